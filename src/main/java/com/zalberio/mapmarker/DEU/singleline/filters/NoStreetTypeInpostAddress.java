package com.zalberio.mapmarker.DEU.singleline.filters;

import com.zalberio.mapmarker.DEU.parser.DEU_ThoroughfareTypes;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

/**
 * Rejects a split whose post address holds a street type word (as in "Berlin Strasse"), since the
 * street then belongs in the main address.
 */
public class NoStreetTypeInpostAddress implements IAddressSplitFilter {

	@Override
	public boolean accept(IAddressSplit addressSplit, IConstraints constraints) {
		String postAddress = addressSplit.getAddress().getPostAddress();
		if (postAddress != null && postAddress.length() > 0) {
			for (String nextToken : postAddress.split(" ")) {
				if (DEU_ThoroughfareTypes.isStreetType(nextToken)) {
					return false;
				}
			}
		}
		return true;
	}
}
