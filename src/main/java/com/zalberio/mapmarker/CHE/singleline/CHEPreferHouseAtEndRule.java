package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Prefers parsings whose main address ends in a house number.
 */
public class CHEPreferHouseAtEndRule implements Comparator<IAddressParsing> {

	/**
	 * Returns -1 if o1 should be used...
	 * @param o1 an IAddressParsing.
	 * @param o2 an IAddressParsing.
	 * @return a value as specified in the interface description (X < Y => compare(X,Y) < 0... 
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		// A main address whose last word is numeric sorts first.
		boolean hasNum1 = numericAtEnd(o1.getSplit().getAddress().getMainAddress());
		boolean hasNum2 = numericAtEnd(o2.getSplit().getAddress().getMainAddress());

		if (hasNum1 && !hasNum2) return -1;
		if (hasNum2 && !hasNum1) return 1;

		return 0;
	}

	private boolean numericAtEnd(String s) {
		// Only the last word is tested. "Bahnhofstrasse 12" is true; "12 Bahnhofstrasse" is false.
		return StringUtilities.isNumeric(CHESpecialCaseUtils.getLastWord(s));
	}

}
