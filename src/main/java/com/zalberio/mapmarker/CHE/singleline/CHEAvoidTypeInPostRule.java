package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.CHE.parser.CHE_ThoroughFareTypes;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * Makes it less likely that a thoroughfare type ends up in the post address.
 */
public class CHEAvoidTypeInPostRule implements Comparator<IAddressParsing> {

	/**
	 * Returns -1 if o1 should be used...
	 * @param o1 an IAddressParsing.
	 * @param o2 an IAddressParsing.
	 * @return a value as specified in the interface description (X < Y => compare(X,Y) < 0... 
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		boolean hasType1 = hasStreetTypeInPost(o1);
		boolean hasType2 = hasStreetTypeInPost(o2);

		if (hasType1 && !hasType2) return 1;
		if (!hasType1 && hasType2) return -1;

		return 0;
	}

	private boolean hasStreetTypeInPost(IAddressParsing ap) {
		String post = ap.getSplit().getAddress().getPostAddress();
		if (StringUtilities.isEmpty(post)) return false;
		// Punctuation, hyphens, spaces, tabs and apostrophes all split tokens, so each part of a
		// hyphenated or dotted word is tested on its own.
		StringTokenizer st = new StringTokenizer(post, ".,; -\t'");
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();
			// "ST" in any letter case is never counted, even if it is listed as a thoroughfare
			// type.
			if (!("ST".equalsIgnoreCase(tok)) &&
					CHE_ThoroughFareTypes.isThoroughfareType(tok)) return true;
		}
		return false;
	}

}
