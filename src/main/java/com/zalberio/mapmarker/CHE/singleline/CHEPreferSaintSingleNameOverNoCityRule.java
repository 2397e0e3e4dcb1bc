package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * When both parsings contain a saint in the main address, prefers the one
 * whose city was found.
 */
public class CHEPreferSaintSingleNameOverNoCityRule implements Comparator<IAddressParsing> {

	/**
	 * Returns -1 if o1 should be used...
	 * @param o1 an IAddressParsing.
	 * @param o2 an IAddressParsing.
	 * @return a value as specified in the interface description (X < Y => compare(X,Y) < 0... 
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		// The city is AreaName3 of the first parse result, so getParse() must hold at least one
		// entry.
		boolean hasCity1 = !StringUtilities.isEmpty(o1.getParse()[0].getAreaName3());
		boolean hasCity2 = !StringUtilities.isEmpty(o2.getParse()[0].getAreaName3());
		// If both or neither have a city, the saint test is skipped and the result is 0.
		if (hasCity1 == hasCity2) return 0;

		boolean hasSaint1 = hasSaint(o1);
		boolean hasSaint2 = hasSaint(o2);
		// This applies only when both main addresses contain a saint token in any position; then
		// the one with a city sorts first.
		if (hasSaint1 && hasSaint2) {
			if (hasCity1) {
				return -1;
			} else {
				return 1;
			}
		}

		return 0;
	}

	private boolean hasSaint(IAddressParsing parsing) {
		String main = parsing.getSplit().getAddress().getMainAddress();
		if (!StringUtilities.isEmpty(main)) {
			StringTokenizer st = new StringTokenizer(main);
			while (st.hasMoreTokens()) {
				if (CHESpecialCaseUtils.isSaint(st.nextToken())) return true;
			}
		}
		return false;
	}

}
