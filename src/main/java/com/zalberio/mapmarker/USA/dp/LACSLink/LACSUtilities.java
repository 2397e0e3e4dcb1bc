/*
 * Builds the text of one address number from a ParsedRange. The low endpoint supplies every
 * component except the one named by the range's varying field, which takes the given number or
 * string instead, and the parts are then joined in a fixed order.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.ParsedRange;

public class LACSUtilities {

	/**
	 * Constructs a postal address number from the given ParsedRange
     * and replacement number/string for its varying field.
     * 
	 * @param rng The parsed range
	 * @param num Replacement number
	 * @param suffix Replacement string
     */
	public static String makeOutputAddressNumber(ParsedRange rng, int num, String suffix)
	{
		int addrNumber = 0;
		int addrSuffixNumber = 0;
		String addrPrefix = null;
		String addrSuffix = null;
		String addrTrailer = null;
		 
		ParsedNumber pn = rng.getLowEndpoint();
		// Fields 1, 3 and 5 replace the prefix, the suffix and the trailer with the string
		// argument, and fields 2 and 4 replace the number and the suffix number with num. Any
		// other value leaves every component at its default of 0 or null.
		switch (rng.getVaryingField()) {
			case 1 :
			addrNumber = (int)pn.getAddressNumber();
			addrSuffixNumber = (int)pn.getSuffixNumber();
			addrPrefix = suffix;
			addrSuffix = pn.getAddressSuffix();
			addrTrailer = pn.getAddressTrailer();
			break;
			
			case 2 :
			addrNumber = num;
			addrSuffixNumber = (int)pn.getSuffixNumber();
			addrPrefix = pn.getAddressPrefix();
			addrSuffix = pn.getAddressSuffix();
			addrTrailer = pn.getAddressTrailer();
			break;
		
			case 3 :
			addrNumber = (int)pn.getAddressNumber();
			addrSuffixNumber = (int)pn.getSuffixNumber();
			addrPrefix = pn.getAddressPrefix();
			addrSuffix = suffix;
			addrTrailer = pn.getAddressTrailer();
			break;
		
			case 4 :
			addrNumber = (int)pn.getAddressNumber();
			addrSuffixNumber = num;
			addrPrefix = pn.getAddressPrefix();
			addrSuffix = pn.getAddressSuffix();
			addrTrailer = pn.getAddressTrailer();
			break;
		
			case 5 :
			addrNumber = (int)pn.getAddressNumber();
			addrSuffixNumber = (int)pn.getSuffixNumber();
			addrPrefix = pn.getAddressPrefix();
			addrSuffix = pn.getAddressSuffix();
			addrTrailer = suffix;
			break;
		}
				
		// The order is prefix, number, suffix, suffix number, trailer; null strings are skipped,
		// and a number appears only when the range flags it. For example, field 2 with num 125,
		// prefix N, suffix A and no suffix number gives N125A.
		StringBuffer buf = new StringBuffer();
		if (addrPrefix != null) {
			buf.append(addrPrefix);
		}
		if (rng.isHasNumber()) {
			buf.append(addrNumber);
		}
		if (addrSuffix != null) {
			buf.append(addrSuffix);
		}
		if (rng.isHasSuffixNumber()) {
			buf.append(addrSuffixNumber);
		}
		if (addrTrailer != null) {
			buf.append(addrTrailer);
		}
		return buf.toString();
	}
}
