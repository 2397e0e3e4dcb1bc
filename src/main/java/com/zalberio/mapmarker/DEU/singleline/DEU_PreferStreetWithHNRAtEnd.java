/*
 * Prefers a parsing whose house number appears later than its main address within the main address
 * text of its split. For each side, compare looks up the parsed house number and parsed main
 * address in the split main address with indexOf, sets a flag when both are found and the number
 * comes later, and then orders by the two flags.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Prefers the parse whose house number follows the main address in the input.
 */
public class DEU_PreferStreetWithHNRAtEnd implements
		Comparator<IAddressParsing> {

	public int compare(IAddressParsing o1, IAddressParsing o2) {

		String o1_MA = o1.getParse()[0].getMainAddress();
		String o1_hnr = o1.getParse()[0].getAddressNumber();
		String o1_splitMainAddr = o1.getSplit().getAddress().getMainAddress();
		// A value of -1 means empty or not found; for split "Hauptstr 5", the main address is at 0
		// and "5" is at 9, so the flag is set.
		int o1_hnrIndex = -1;
		if(!StringUtilities.isEmpty(o1_hnr)) {
			// indexOf finds the first occurrence, so in "5er Weg 5" both "5" and "5er Weg" sit at
			// 0 and no flag is set.
			o1_hnrIndex = o1_splitMainAddr.indexOf(o1_hnr);
		}
		int o1_MainIndex = -1;
		if(!StringUtilities.isEmpty(o1_MA)) {
			o1_MainIndex = o1_splitMainAddr.indexOf(o1_MA);
		}
		boolean preferO1Flag = false;
		boolean preferO2Flag = false;
		if (o1_hnrIndex > -1 && o1_MainIndex > -1) {
			if (o1_hnrIndex > o1_MainIndex)
				preferO1Flag = true;
		}

		String o2_MA = o2.getParse()[0].getMainAddress();
		String o2_hnr = o2.getParse()[0].getAddressNumber();
		String o2_splitMainAddr = o2.getSplit().getAddress().getMainAddress();
		int o2_hnrIndex = -1;
		if(!StringUtilities.isEmpty(o2_hnr)) {
			o2_hnrIndex = o2_splitMainAddr.indexOf(o2_hnr);
		}
		int o2_MainIndex = -1;
		if(!StringUtilities.isEmpty(o2_MA)) {
			o2_MainIndex = o2_splitMainAddr.indexOf(o2_MA);
		}
		if (o2_hnrIndex > -1 && o2_MainIndex > -1) {
			if (o2_hnrIndex > o2_MainIndex)
				preferO2Flag = true;
		}
		// Both flags or neither gives 0.
		if (preferO1Flag && !preferO2Flag)
			return -1;
		if (!preferO1Flag && preferO2Flag)
			return 1;

		return 0;
	}
}
