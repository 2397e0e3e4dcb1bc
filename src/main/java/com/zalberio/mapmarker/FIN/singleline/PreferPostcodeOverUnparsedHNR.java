/*
 * Ranks later a parsing whose first parse has no postcode and no address number, but has a numeric
 * unparsed_hnr additional field. In that case the leftover digits were taken as neither a house
 * number nor a postcode.
 */
package com.zalberio.mapmarker.FIN.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

public class PreferPostcodeOverUnparsedHNR implements Comparator<IAddressParsing> {

    public int compare(IAddressParsing p1, IAddressParsing p2) {
       
    	boolean bP1meetsCondition = ( checkForUnparsedHNR(p1) && StringUtilities.isEmpty(p1.getParse()[0].getPostCode1()));
    	boolean bP2meetsCondition = ( checkForUnparsedHNR(p2) && StringUtilities.isEmpty(p2.getParse()[0].getPostCode1()));
    	
    	// If both parsings match or neither does, the result is 0. Otherwise, the one that does
    	// not match sorts first.
    	if (bP1meetsCondition==bP2meetsCondition)
    		return 0;
    	if (!bP1meetsCondition &&bP2meetsCondition)
    		return -1;
    	
    	return 1;
    }
    
    private boolean checkForUnparsedHNR(IAddressParsing ap){ 
    	// The additional fields are read only after hasAdditionalFields confirms that some are
    	// present. An absent or null unparsed_hnr then fails the null check.
    	if (!ap.getParse()[0].hasAdditionalFields())
    		return false;
    	
        String unparsedHnr= (String) ap.getParse()[0].getAdditionalFields().get("unparsed_hnr");
    	if ( (StringUtilities.isEmpty(ap.getParse()[0].getAddressNumber())&&unparsedHnr!=null && StringUtilities.isNumeric(unparsedHnr) ))
    		return true;
    	
    	return false;
    }
}
