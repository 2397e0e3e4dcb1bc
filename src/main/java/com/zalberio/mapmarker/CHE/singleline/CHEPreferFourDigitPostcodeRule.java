package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * Ensures that four digit postcodes will be parsed to the post line.
 */
public class CHEPreferFourDigitPostcodeRule implements Comparator<IAddressParsing> {

	/**
	 * Returns -1 if o1 should be used...
	 * @param o1 an IAddressParsing.
	 * @param o2 an IAddressParsing.
	 * @return a value as specified in the interface description (X < Y => compare(X,Y) < 0... 
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		// Unlike the avoid rules, this sign is reversed: a post address containing a four-digit
		// token sorts first.
		boolean hasNum1 = hasFourDigitPostcode(o1.getSplit().getAddress().getPostAddress());
		boolean hasNum2 = hasFourDigitPostcode(o2.getSplit().getAddress().getPostAddress());

		if (hasNum1 && !hasNum2) return -1;
		if (hasNum2 && !hasNum1) return 1;

		return 0;
	}

	private boolean hasFourDigitPostcode(String s) {
		if (s == null) return false;
		StringTokenizer st = new StringTokenizer(s);
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();
			// The token must be exactly four numeric characters split on whitespace. "8001"
			// passes; "800", "80012" and "CH-8001" (seven characters) do not.
			if (tok.length() == 4 && StringUtilities.isNumeric(tok)) return true;
		}

		return false;
	}

}
