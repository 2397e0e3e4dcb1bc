/*
 * Sorts a parsing whose first parsed address has a non-empty area name 3 before one where it is
 * empty, reading only the first Address of each parse.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

public class DEU_PreferAN3 implements Comparator<IAddressParsing> {

	public int compare(IAddressParsing o1, IAddressParsing o2) {

		String o1_An3 = o1.getParse()[0].getAreaName3();
		String o2_An3 = o2.getParse()[0].getAreaName3();

		// Both set or both empty gives 0.
		if (!StringUtilities.isEmpty(o1_An3)
				&& StringUtilities.isEmpty(o2_An3)) {
			return -1;
		} else if (StringUtilities.isEmpty(o1_An3)
						&& !StringUtilities.isEmpty(o2_An3)) {
			return 1;
		}

		return 0;
	}
}
