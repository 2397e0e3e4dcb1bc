/*
 * Ranks parsings by how many main address and post thoroughfare type fields are filled across
 * their first two addresses, with the higher count sorting first.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Refinement Rule to prefer record with more non-empty Main address and Post thoroughfare type fields across the addresses in intersection case.
 */

public class DEU_PreferIntersectionRule implements Comparator<IAddressParsing> {

	public int compare(IAddressParsing o1, IAddressParsing o2) {
		int o1fldCnt = CheckStreetParts(o1);
		int o2fldCnt = CheckStreetParts(o2);
		// The inner expression compares the counts in ascending order, and negating it puts the
		// larger count first; counts 3 and 2 give -(1) = -1, so o1 comes first.
		return -(o1fldCnt < o2fldCnt ? -1 : (o1fldCnt == o2fldCnt ? 0 : 1));
	}

	private int CheckStreetParts(IAddressParsing parsing) {
		Address[] parseResult = parsing.getParse();
		int result = 0;

		// Each score runs from 0 to 4, and parses with fewer than two addresses score 0.
		if (parseResult.length > 1) {

			if (!StringUtilities.isEmpty(parseResult[0].getMainAddress()))
				result++;
			if (!StringUtilities.isEmpty(parseResult[0]
							.getPostThoroughfareType()))
				result++;
			if (!StringUtilities.isEmpty(parseResult[1].getMainAddress()))
				result++;
			if (!StringUtilities.isEmpty(parseResult[1]
							.getPostThoroughfareType()))
				result++;
		}
		return result;
	}

}
