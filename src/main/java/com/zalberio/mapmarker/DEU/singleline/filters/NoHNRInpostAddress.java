/*
 * Drops a split when its post address holds a numeric token shorter than four characters, while
 * longer numbers pass.
 */
package com.zalberio.mapmarker.DEU.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

public class NoHNRInpostAddress implements IAddressSplitFilter {

	@Override
	public boolean accept(IAddressSplit addressSplit, IConstraints constraints) {
		boolean retVal = true;
		String postAddress = addressSplit.getAddress().getPostAddress();
			if (postAddress != null && postAddress.length() > 0) {
			// Tokens come from splitting on a single space, so other whitespace stays inside a
			// token.
			String[] postAddressArray = postAddress.split(" ");
			for(String nextToken : postAddressArray) {
				if(StringUtilities.isNumeric(nextToken)) {
					// For example, "10115 Berlin" passes because 10115 has five characters, while
					// "Berlin 12" fails on 12.
					if(nextToken.length() < 4){
						retVal = false;
						break;
					}
				}
			}
		}
		return retVal;
	}
}
