/*
 * Scans post-address tokens, and the first token that looks like a house number decides: the split
 * passes only if that token is followed by a two-digit numeric token. A null or empty address, or
 * one with no such token, passes.
 */
package com.zalberio.mapmarker.SWE.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

public class NoSpiltedHNRInpostAddress implements IAddressSplitFilter {

	@Override
	public boolean accept(IAddressSplit split, IConstraints constraints) {
		String postAddress = split.getAddress().getPostAddress();

		if (postAddress == null || postAddress.length() <= 0) {
			return true;
		}

		String token[] = postAddress.split(" ");
		// Numeric tokens of five or more characters are skipped. Example: "STORGATAN 12 34"
		// passes, while "STORGATAN 12" fails.
		for (int i = 0; i < token.length; i++) {
			if (StringUtilities.isNumeric(token[i])) {
				if (token[i].length() < 5) { // may be hnr1
					return ((i + 1) < token.length)
							&& StringUtilities.isNumeric(token[i + 1])
							&& token[i + 1].length() == 2; // may be hnr2
				}
			} else if (StringUtilities.hasNumeric(token[i])) {
				int len = token[i].length();
				// A mixed token of five or six characters whose range from len-3 to len is
				// numeric, such as "ABC123", is treated like a short number.
				if ((len > 4) && (len < 7)
						&& StringUtilities.isNumeric(token[i], len - 3, len)) { // last 3 digit may be hnr1
					return ((i + 1) < token.length)
							&& StringUtilities.isNumeric(token[i + 1])
							&& token[i + 1].length() == 2; // may be hnr2
				}
			}
		}

		return true;
	}

}
