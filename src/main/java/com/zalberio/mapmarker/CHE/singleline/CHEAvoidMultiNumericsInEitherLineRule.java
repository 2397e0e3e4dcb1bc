package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * Ensures that ambiguous zip codes will be parsed to the post line.
 */
public class CHEAvoidMultiNumericsInEitherLineRule implements Comparator<IAddressParsing> {

	/**
	 * Returns -1 if o1 should be used...
	 * @param o1 an IAddressParsing.
	 * @param o2 an IAddressParsing.
	 * @return a value as specified in the interface description (X < Y => compare(X,Y) < 0... 
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		// The post address is tested first. The main address only decides when both post addresses
		// agree.
		boolean multiNumericTokens1 = hasMultipleNumericTokens(o1.getSplit().getAddress().getPostAddress());
		boolean multiNumericTokens2 = hasMultipleNumericTokens(o2.getSplit().getAddress().getPostAddress());
		if (multiNumericTokens1 && !multiNumericTokens2) return 1;
		if (multiNumericTokens2 && !multiNumericTokens1) return -1;

		multiNumericTokens1 = hasMultipleNumericTokens(o1.getSplit().getAddress().getMainAddress());
		multiNumericTokens2 = hasMultipleNumericTokens(o2.getSplit().getAddress().getMainAddress());
		if (multiNumericTokens1 && !multiNumericTokens2) return 1;
		if (multiNumericTokens2 && !multiNumericTokens1) return -1;

		return 0;
	}

	/**
	 * Tokens are split on whitespace, and the method returns true at the second numeric token. For
	 * example, "Bahnhofstrasse 12 8001" is true and "Bahnhofstrasse 12" is false.
	 */
	private boolean hasMultipleNumericTokens(String s) {
		if (s == null) return false;
		StringTokenizer st = new StringTokenizer(s);
		boolean foundFirst = false;
		while (st.hasMoreTokens()) {
			if (StringUtilities.isNumeric(st.nextToken())) {
				if (foundFirst) return true;

				foundFirst = true;
			}
		}
		return false;
	}

}
