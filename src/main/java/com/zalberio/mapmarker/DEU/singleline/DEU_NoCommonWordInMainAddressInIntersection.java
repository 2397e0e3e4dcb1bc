/*
 * Orders two parsings so that one whose first two parsed addresses form a bare intersection with a
 * common word in either main address sorts after one without. compare reduces each side to a flag
 * through hasCommonWordInMainStreet, which tests words only after checkStreetParts confirms the
 * shape.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.DEU.parser.DEU_AddressTerm;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * PrefferNon-CommonWord in Main Address only In Intersection Scenario
 * 
 * {@link DEU_AddressTerm#isCommonWord(String)} for more details
 *
 */
public class DEU_NoCommonWordInMainAddressInIntersection
		implements Comparator<IAddressParsing> {

	/**
	 * Returns 1 (o1 later) when only o1 has a common word, -1 when only o2 has one, and 0 when
	 * both or neither do.
	 */
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		boolean hasCommonWord1 = hasCommonWordInMainStreet(o1);
		boolean hasCommonWord2 = hasCommonWordInMainStreet(o2);
		if (hasCommonWord1 && !hasCommonWord2)
			return 1;
		if (!hasCommonWord1 && hasCommonWord2)
			return -1;

		return 0;
	}

	private boolean hasCommonWordInMainStreet(IAddressParsing parsing) {
		boolean isCommonWordPresent = false;
		Address[] parseResult = parsing.getParse();
		// Only parses with at least two addresses are examined; a single-address parse always
		// yields false.
		if (parseResult.length > 1) {
			String mainAddress1 = parseResult[0].getMainAddress();
			String mainAddress2 = parseResult[1].getMainAddress();

			// Common words are tested only when neither street carries a pre-address or a post
			// thoroughfare type.
			if (checkStreetParts(parseResult)) {

				isCommonWordPresent = DEU_AddressTerm.isCommonWord(mainAddress1);

				// The second main address is checked only if the first is not a common word.
				if (!isCommonWordPresent) {
					isCommonWordPresent = DEU_AddressTerm.isCommonWord(mainAddress2);
				}

			}

		}
		return isCommonWordPresent;
	}

	private boolean checkStreetParts(Address[] parseResult) {
		// True only when all four fields are empty on both addresses.
		return StringUtilities.isEmpty(parseResult[0].getPreAddress())
						&& StringUtilities.isEmpty(parseResult[0].getPostThoroughfareType())
						&& StringUtilities.isEmpty(parseResult[1].getPreAddress())
						&& StringUtilities.isEmpty(parseResult[1].getPostThoroughfareType()) ?
								true : false;
	}

}
