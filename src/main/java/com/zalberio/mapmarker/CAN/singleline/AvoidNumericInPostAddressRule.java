/*
 * Ranks a parse with a numeric word in its split's post address after one without. A null post
 * address counts as having none, and equal cases tie.
 */
package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.StringTokenizer;

/**
 * This rule avoids a parse that has a numeric in the post address. 
 */
class AvoidNumericInPostAddressRule implements Comparator<IAddressParsing>{
	
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		boolean hasNumeric1 = hasNumeric(o1);
		boolean hasNumeric2 = hasNumeric(o2);

		if(hasNumeric1 == hasNumeric2){
			return 0;
		}

		if(hasNumeric1){
			return 1;
		}

		return -1;
	}
	
	private boolean hasNumeric(IAddressParsing parsing){
		String postAddress = parsing.getSplit().getAddress().getPostAddress();
		if (postAddress != null){
			// Words are split on StringTokenizer's default whitespace, and the loop stops at the
			// first numeric word.
			StringTokenizer stringTokenizer = new StringTokenizer(postAddress);
			while(stringTokenizer.hasMoreTokens()) {
				String s = stringTokenizer.nextToken();
				if(StringUtilities.isNumeric(s)){
					return true;
				}
			}
		}
		return false;
	}
}
