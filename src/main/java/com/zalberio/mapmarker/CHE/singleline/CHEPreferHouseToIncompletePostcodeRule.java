package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * Prefer main lines that have a potential house number but lines in the post address
 * that don't have what we'd consider a valid post code (four digits).
 */
public class CHEPreferHouseToIncompletePostcodeRule implements Comparator<IAddressParsing> {

	/**
	 * Returns -1 if o1 should be used...
	 * @param o1 an IAddressParsing.
	 * @param o2 an IAddressParsing.
	 * @return a value as specified in the interface description (X < Y => compare(X,Y) < 0... 
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		boolean hasNum1 = hasNumericTokenNotPostcodeLen(o1.getSplit().getAddress().getMainAddress());
		boolean hasNum2 = hasNumericTokenNotPostcodeLen(o2.getSplit().getAddress().getMainAddress());
		boolean hasNumLast1 = hasNumericTokenNotPostcodeLen(o1.getSplit().getAddress().getPostAddress());
		boolean hasNumLast2 = hasNumericTokenNotPostcodeLen(o2.getSplit().getAddress().getPostAddress());

		// o1 wins only when all four hold. o1's main has a non-four-digit number and o2's main
		// does not. o2's post has one and o1's post does not. The mirror case gives 1, and
		// anything else gives 0.
		if (hasNum1 && !hasNum2 && !hasNumLast1 && hasNumLast2) return -1;
		if (hasNum2 && !hasNum1 && !hasNumLast2 && hasNumLast1) return 1;

		return 0;
	}

	private boolean hasNumericTokenNotPostcodeLen(String s) {
		if (s == null) return false;
		// Hyphens split tokens, so "12-14" yields "12" and "14". "CH-8001" yields "CH" and "8001",
		// and neither counts.
		StringTokenizer st = new StringTokenizer(s, "- ");
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();
			if (tok.length() != 4 && StringUtilities.isNumeric(tok)) return true;
		}

		return false;
	}

}
