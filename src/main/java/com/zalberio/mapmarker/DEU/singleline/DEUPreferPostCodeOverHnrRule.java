/*
 * Acts only when the two parsings swap post code and address number, meaning each one's post code
 * equals the other's address number. It then puts first the parsing whose post code has exactly
 * five characters, checking o1 before o2. All other pairs tie.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * 
 * When two parsings have post code and HNR swapped, prefers
 * the one whose post code has five characters.
 *
 */
public class DEUPreferPostCodeOverHnrRule implements Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		
		String postcode1 = o1.getParse()[0].getPostCode1();
		String postcode2 = o2.getParse()[0].getPostCode1();
		String hnr1 = o1.getParse()[0].getAddressNumber();
		String hnr2 = o2.getParse()[0].getAddressNumber();
		if (StringUtilities.equalStrings(postcode1, hnr2)&& StringUtilities.equalStrings(postcode2, hnr1))
		{
			// Example: o1 has post code "10115" and number "12", and o2 has them swapped. This
			// returns -1, so o1 sorts first.
			if ((!StringUtilities.isEmpty(postcode1))&&(postcode1.length()==5))
				return -1;
			if ((!StringUtilities.isEmpty(postcode2))&&(postcode2.length()==5))
				return 1;
			return 0;
		}
		else{
			
			return 0;
		}
	}
	

}
