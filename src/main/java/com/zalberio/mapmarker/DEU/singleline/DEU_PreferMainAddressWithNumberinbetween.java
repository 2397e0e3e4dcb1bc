/*
 * Prefers a parsing whose first parsed main address has several words and passes
 * StringUtilities.hasNumeric, but only when the other parsing's first address has a null post
 * thoroughfare type.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Prefer a multi-word Main Address that contains a number.
 */
public class DEU_PreferMainAddressWithNumberinbetween implements
		Comparator<IAddressParsing> {

	public int compare(IAddressParsing o1, IAddressParsing o2) {

		// The split main addresses of both sides must be non-empty; otherwise the result is 0.
		if (!StringUtilities.isEmpty(o1.getSplit().getAddress().getMainAddress())
				&& !StringUtilities.isEmpty(o2.getSplit().getAddress().getMainAddress())) {

			String mainAddr1 = o1.getParse()[0].getMainAddress();
			String mainAddr2 = o2.getParse()[0].getMainAddress();

			// "Weg 12" splits into two tokens, so hasNumeric decides the flag, while a single
			// token such as "B12" gives false.
			boolean b1Starts = !StringUtilities.isEmpty(mainAddr1)
					&& mainAddr1.trim().split(" ").length > 1 ? StringUtilities
					.hasNumeric(mainAddr1) : false;
			boolean b2Starts = !StringUtilities.isEmpty(mainAddr2)
					&& mainAddr2.trim().split(" ").length > 1 ? StringUtilities
					.hasNumeric(mainAddr2) : false;

			if (b1Starts && !b2Starts) {
				// The null test means an empty-string thoroughfare type on the loser still lets
				// the winner win.
				if (o2.getParse()[0].getPostThoroughfareType() == null)
					return -1;
			} else if (!b1Starts && b2Starts) {
				if (o1.getParse()[0].getPostThoroughfareType() == null)
					return 1;
			}
		}

		return 0;
	}

}
