package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * Ensures that house numbers will be left on the main line. If there is
 * no other direction to go, will at least put houses at end of main line.
 */
public class CHEAvoidNumericInsideStreetLineRule implements Comparator<IAddressParsing> {

	/**
	 * Returns -1 if o1 should be used...
	 * @param o1 an IAddressParsing.
	 * @param o2 an IAddressParsing.
	 * @return a value as specified in the interface description (X < Y => compare(X,Y) < 0... 
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		boolean hasCentralNumeric1 = hasCentralNumericToken(o1.getSplit().getAddress().getMainAddress());
		boolean hasCentralNumeric2 = hasCentralNumericToken(o2.getSplit().getAddress().getMainAddress());

		if (hasCentralNumeric1 && !hasCentralNumeric2) return 1;
		if (hasCentralNumeric2 && !hasCentralNumeric1) return -1;

		return 0;
	}

	/**
	 * Only tokens strictly between the first and last are tested, so fewer than three tokens is
	 * always false. "Rue 12 de Lausanne" is true; "Bahnhofstrasse 12" is false.
	 */
	private boolean hasCentralNumericToken(String s) {
		if (s == null) return false;
		StringTokenizer st = new StringTokenizer(s);

		int count = st.countTokens();
		if (count < 3) return false;
		
		st.nextToken(); //skip first one
		// This runs count - 2 times, so the last token is never read.
		for (int i=1; i<count-1; i++) {
			if (StringUtilities.isNumeric(st.nextToken())) return true;
		}

		return false;
	}

}
