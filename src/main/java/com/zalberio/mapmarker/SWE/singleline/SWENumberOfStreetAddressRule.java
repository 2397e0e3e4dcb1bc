/*
 * Orders parsings so that the one with more street fields set in its first parse comes first: main
 * address, post thoroughfare type and, under a condition, the address number.
 */
package com.zalberio.mapmarker.SWE.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

public class SWENumberOfStreetAddressRule implements Comparator<IAddressParsing> {

    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        int o1fldCnt = count(o1);
        int o2fldCnt = count(o2);
        // Negates the ascending comparison, so counts 2 and 3 give 1 and o1 sorts after o2.
        return -(o1fldCnt<o2fldCnt ? -1 : (o1fldCnt==o2fldCnt ? 0 : 1));

    }

    private int count(IAddressParsing parsing) {
        int result = 0;
        Address parse = parsing.getParse()[0];
        
        result += getStreetFieldCount(parse.getMainAddress());
        result += getStreetFieldCount(parse.getPostThoroughfareType());
		// A five-character address number counts only when a postcode is also parsed. For example,
		// "12" counts, but "12345" without postCode1 does not.
		if (!StringUtilities.isEmpty(parse.getPostCode1())
				|| (parse.getAddressNumber() != null && parse
						.getAddressNumber().length() != 5)) {
			result += getStreetFieldCount(parse.getAddressNumber());
        }
        
        return result;
    }
    
    private int getStreetFieldCount(String addressElement) {
        return StringUtilities.isEmpty(addressElement)?0:1;
    }
    

}
