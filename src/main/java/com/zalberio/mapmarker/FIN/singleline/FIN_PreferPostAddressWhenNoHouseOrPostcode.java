/*
 * When the input has no postcode and no house number, prefers the split that puts the whole input
 * into the post address.
 */
package com.zalberio.mapmarker.FIN.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * When there's no postcode and no house number then put everything into the post address
 */
public class FIN_PreferPostAddressWhenNoHouseOrPostcode implements Comparator<IAddressParsing>{

	 public int compare(IAddressParsing ap1, IAddressParsing ap2) {
		
		 // A parsing qualifies only when its first parse has no postcode and no usable house
		 // number, and its split left the main address empty but the post address non-empty.
		 boolean bgoodAp1=(StringUtilities.isEmpty(ap1.getParse()[0].getPostCode1())&&!hasHN(ap1)&&StringUtilities.isEmpty(ap1.getSplit().getAddress().getMainAddress())&&!StringUtilities.isEmpty(ap1.getSplit().getAddress().getPostAddress()));
		 boolean bgoodAp2=(StringUtilities.isEmpty(ap2.getParse()[0].getPostCode1())&&!hasHN(ap2)&&StringUtilities.isEmpty(ap2.getSplit().getAddress().getMainAddress())&&!StringUtilities.isEmpty(ap2.getSplit().getAddress().getPostAddress()));
		 
		 if (bgoodAp1&&!bgoodAp2)
			 return -1;
		 if (bgoodAp2&&!bgoodAp1)
			 return 1;
		 
	return 0;
	 }

	/**
	 * Uses the same house-number test as the area-name-3 rule. An address number that is empty or
	 * starts with "0" still counts if unparsed_hnr is non-empty and does not start with " 0".
	 */
	private boolean hasHN(IAddressParsing ap) {
		//check HN
		String HN = ap.getParse()[0].getAddressNumber();
		
		//check that the house number or unparsed house number fields have content
         if ( (StringUtilities.isEmpty(HN) || HN.startsWith("0")) &&
                     (ap.getParse()[0].getAdditionalFields().isEmpty()  || ((StringUtilities.isEmpty((String)ap.getParse()[0].getAdditionalFields().get("unparsed_hnr")) || ((String)ap.getParse()[0].getAdditionalFields().get("unparsed_hnr")).startsWith(" 0")))
         ))
        	 return false;
             return true;
	}

}
