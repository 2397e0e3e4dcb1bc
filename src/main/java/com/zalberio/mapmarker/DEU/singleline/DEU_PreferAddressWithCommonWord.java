/*
 * Sorts first a parsing whose first address carries an input_street_commonterm entry in its
 * additional fields, unless that parsing's split came from a reverse split.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;
import java.util.Map;

/**
 * RefinerRule to prefer address if it has common word field in additional
 * fields, unless it comes from a reverse split.
 */

public class DEU_PreferAddressWithCommonWord implements
				Comparator<IAddressParsing> {

	public int compare(IAddressParsing o1, IAddressParsing o2) {
		// The map is raw, and a null map counts as having no common word.
		Map o1Map = o1.getParse()[0].getAdditionalFields();
		Map o2Map = o2.getParse()[0].getAdditionalFields();
		String o1CommonWord = null, o2CommonWord = null;
		if (o1Map != null)
			o1CommonWord = o1Map.get("input_street_commonterm") != null ? o1Map
							.get("input_street_commonterm").toString()
							: null;
		if (o2Map != null)
			o2CommonWord = o2Map.get("input_street_commonterm") != null ? o2Map
							.get("input_street_commonterm").toString()
							: null;

		// The reverse-split check applies only to the side that would win, so a reverse-split
		// winner yields 0 rather than the opposite order.
		if (o1CommonWord != null && o2CommonWord == null
						&& !o1.getSplit().isFromReverseSplit()) {
			return -1;
		}
		if (o1CommonWord == null && o2CommonWord != null
						&& !o2.getSplit().isFromReverseSplit()) {
			return 1;
		}
		return 0;
	}
}
