/*
 * Rejects a split when any space-separated token of its main address is numeric and at least five
 * characters long; a null or empty main address is accepted.
 */
package com.zalberio.mapmarker.SWE.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Postcode should not be present in mainAddress
 */
public class NoPostCodeInMainAddress implements IAddressSplitFilter {

	@Override
	public boolean accept(IAddressSplit split, IConstraints constraints) {
		boolean accept = true;
		String mainAddress = split.getAddress().getMainAddress();
		if (mainAddress == null || mainAddress.length() <= 0) {
			return accept;
		}

		// Example: "STORGATAN 12345" is rejected, while "STORGATAN 12" passes. The loop stops at
		// the first long numeric token.
		String token[] = mainAddress.split(" ");
		for (String str : token) {
			if (StringUtilities.isNumeric(str) && str.length() >= 5) { // five or more digits
				accept = false;
				break;
			}
		}
		return accept;
	}
}
