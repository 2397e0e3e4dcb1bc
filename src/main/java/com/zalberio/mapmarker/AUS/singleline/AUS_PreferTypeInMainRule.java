package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.AUS.parser.AUS_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Prefers parse with a street type word in the main. Presence of street
 * type indicates a better parse then one with the word stuffed into
 * either out-territory or locality.
 * 
 * (ex: 'Road' in 'Prospect Road Rd')
 *
 */
public class AUS_PreferTypeInMainRule implements Comparator<IAddressParsing> {

    public AUS_PreferTypeInMainRule() {
        //Nothing needed here.
    }
    
    /**
     * Negative puts o1 first. It ties when both or neither have a type.
     */
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        
        boolean hasType1 = hasStreetType(o1); 
        boolean hasType2 = hasStreetType(o2);
		if (hasType1 && !hasType2) {
		    return -1;
		} else if (!hasType1 && hasType2) {
		    return 1;
		} else {
		    return 0;
		}
    }

	/**
	 * The pre- and post-thoroughfare type fields count when non-empty. The pre-address counts only
	 * when it is the exact proper spelling.
	 */
	private boolean hasStreetType(IAddressParsing o1) {
		Address parse1 = SingleLineUtils.getFirstParsedAddress(o1);
		
		//If any of the three possible locations have a thoroughfare type, we're good.
        if (!StringUtilities.isEmpty(parse1.getPreThoroughfareType())) {
            return true;
        } 
        if (!StringUtilities.isEmpty(parse1.getPostThoroughfareType())) {
            return true;
        }
        if (elementIsProperStreetType(parse1.getPreAddress())) {
            return true;
        }
        
		return false;
	}
	
    private boolean elementIsProperStreetType(String element) {
        /*
         * Get the token and verify that it is equivalent to the
         * full spelling of the street type. That way we avoid
         * misparsings that may leave a number or direction high.
         */
        AUS_ThoroughfareTypes.KeyInfo info = AUS_ThoroughfareTypes.lookupType(element);
        if ( info != null ) {
            // The match is case-sensitive against the proper name, so an abbreviation or other
            // spelling that lookupType finds still fails. An unknown word fails too.
            return element.equals(info.getProperTypeName());
        }
        return false;
    }
}
