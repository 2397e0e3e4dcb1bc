package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Prevents house numbers from being the sole string in the main address.
 */
public class CHEAvoidSoleNumericInMainSplitRule implements Comparator<IAddressParsing> {

	/**
	 * Returns -1 if o1 should be used...
	 * @param o1 an IAddressParsing.
	 * @param o2 an IAddressParsing.
	 * @return a value as specified in the interface description (X < Y => compare(X,Y) < 0... 
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		// A parsing whose whole main address is numeric sorts after one that is not.
		boolean hasNumMain1 = hasNumericAsMainAddress(o1);
		boolean hasNumMain2 = hasNumericAsMainAddress(o2);

		if (hasNumMain1 && !hasNumMain2) return 1;
		if (!hasNumMain1 && hasNumMain2) return -1;

		return 0;
	}

	private boolean hasNumericAsMainAddress(IAddressParsing ap) {
		// The whole main address must be numeric, so "12" counts but "Bahnhofstrasse 12" does not.
		return StringUtilities.isNumeric(ap.getSplit().getAddress().getMainAddress());
	}

}
