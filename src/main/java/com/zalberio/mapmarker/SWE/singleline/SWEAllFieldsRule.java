/*
 * Orders address parsings so that the one with more filled-in fields in its first parse comes
 * first. count adds one for each of nine non-empty fields, and compare turns the two tallies into
 * a descending order.
 */
package com.zalberio.mapmarker.SWE.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

public class SWEAllFieldsRule implements Comparator<IAddressParsing> {

    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        // Both counts read getParse()[0], so each parsing must hold at least one parse. Example:
        // counts 5 and 3 give -1, putting o1 first; counts 3 and 5 give 1.
        int o1fldCnt = count(o1);
        int o2fldCnt = count(o2);
        
        if(o1fldCnt == o2fldCnt){
            return 0;
        } else if(o1fldCnt < o2fldCnt){
            return 1;
        } else {
            return -1;
        }

    }

    private int count(IAddressParsing parsing) {
        int result = 0;
        Address parse = parsing.getParse()[0];
        
        result += getStreetFieldCount(parse.getMainAddress());
        result += getStreetFieldCount(parse.getPostThoroughfareType());
        result += getStreetFieldCount(parse.getAddressNumber());
        result += getStreetFieldCount(parse.getAreaName1());
        result += getStreetFieldCount(parse.getAreaName2());
        result += getStreetFieldCount(parse.getAreaName3());
        result += getStreetFieldCount(parse.getAreaName4());
        result += getStreetFieldCount(parse.getPostCode1());
        result += getStreetFieldCount(parse.getPostAddress());
        
        return result;
    }
    
    /**
     * Null and empty strings both score zero, as judged by StringUtilities.isEmpty.
     */
    private int getStreetFieldCount(String addressElement) {
        return StringUtilities.isEmpty(addressElement)?0:1;
    }
    

}
