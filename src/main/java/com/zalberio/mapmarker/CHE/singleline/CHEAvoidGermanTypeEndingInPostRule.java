package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * Makes it more likely that streets that end in 'gasse', etc. will parse to the main line.
 */
public class CHEAvoidGermanTypeEndingInPostRule implements Comparator<IAddressParsing> {

	/**
	 * Returns -1 if o1 should be used...
	 * @param o1 an IAddressParsing.
	 * @param o2 an IAddressParsing.
	 * @return a value as specified in the interface description (X < Y => compare(X,Y) < 0... 
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		// A parsing whose post address has a word ending in a street suffix sorts after one that
		// does not.
		boolean hasType1 = hasStreetTypeInPost(o1);
		boolean hasType2 = hasStreetTypeInPost(o2);

		if (hasType1 && !hasType2) return 1;
		if (!hasType1 && hasType2) return -1;

		return 0;
	}

	private boolean hasStreetTypeInPost(IAddressParsing ap) {
		String post = ap.getSplit().getAddress().getPostAddress();
		// A null or empty post address never counts.
		if (StringUtilities.isEmpty(post)) return false;
		// Tokens are split on whitespace only, so punctuation stays attached to the word being
		// checked.
		StringTokenizer st = new StringTokenizer(post);
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();
			if (CHESpecialCaseUtils.endsInStreetSuffix(tok)) return true;
		}
		return false;
	}

}
