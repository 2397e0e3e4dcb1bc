/*
 * Drops a split whose main address contains a numeric token of five or more characters, unless
 * that token comes after the word Postfach.
 */
package com.zalberio.mapmarker.DEU.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;
import com.zalberio.mapmarker.utils.StringUtilities;

public class NoPostCodeInMainAddress implements IAddressSplitFilter {

	@Override
	public boolean accept(IAddressSplit addressSplit, IConstraints constraints) {
		boolean retVal = true;
		String mainAddress = addressSplit.getAddress().getMainAddress();
		if (mainAddress != null && mainAddress.length() > 0) {
			String[] mainAddressArray = mainAddress.split(" ");
			// Because prevToken starts empty, the first token is always checked.
			String prevToken = "";
			for(String nextToken : mainAddressArray) {
				if(!prevToken.equalsIgnoreCase("Postfach")){
					if(StringUtilities.isNumeric(nextToken)) {
						if(nextToken.length() >= 5){
							retVal = false;
							break;
						}
					}
					// prevToken only advances while the previous token is not Postfach. Once
					// Postfach is seen, every later token is skipped: "Postfach 12345 10115"
					// passes, while "Hauptstr 10115" fails.
					prevToken = nextToken;
				}
			}
		}
		return retVal;
	}
}
