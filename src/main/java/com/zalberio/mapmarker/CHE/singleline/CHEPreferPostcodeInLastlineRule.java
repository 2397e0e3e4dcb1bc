package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * Prefer post addresses that contain a postcode.
 */
public class CHEPreferPostcodeInLastlineRule implements Comparator<IAddressParsing> {

	/**
	 * Returns -1 if o1 should be used...
	 * @param o1 an IAddressParsing.
	 * @param o2 an IAddressParsing.
	 * @return a value as specified in the interface description (X < Y => compare(X,Y) < 0... 
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		// A post address containing a postcode sorts first.
		boolean hasPC1 = hasPostcode(o1.getSplit().getAddress().getPostAddress());
		boolean hasPC2 = hasPostcode(o2.getSplit().getAddress().getPostAddress());

		if (hasPC1 && !hasPC2) return -1;
		if (hasPC2 && !hasPC1) return 1;

		return 0;
	}

	/**
	 * A postcode here is a whitespace-separated token of exactly four numeric characters. "8001
	 * Zurich" is true; "CH-8001 Zurich" is false.
	 */
	private boolean hasPostcode(String s) {
		if (s == null) return false;
		StringTokenizer st = new StringTokenizer(s);
		while (st.hasMoreTokens()) {
			String tok = st.nextToken();
			if (tok.length() == 4 && StringUtilities.isNumeric(tok)) return true;
		}

		return false;
	}

}
