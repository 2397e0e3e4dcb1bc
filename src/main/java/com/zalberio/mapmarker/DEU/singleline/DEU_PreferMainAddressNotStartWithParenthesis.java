/*
 * Orders parsings by the main address of their split's address, placing one that starts with "("
 * after one that does not.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * PrefferNot starting with parenthesis in Main Address.
 */
public class DEU_PreferMainAddressNotStartWithParenthesis implements
				Comparator<IAddressParsing> {

	public int compare(IAddressParsing o1, IAddressParsing o2) {

		String o1_MA = o1.getSplit().getAddress().getMainAddress();
		String o2_MA = o2.getSplit().getAddress().getMainAddress();

		// If either main address is empty, the result is 0, so the parenthesis test runs only when
		// both are non-empty.
		if (!StringUtilities.isEmpty(o1_MA) && !StringUtilities.isEmpty(o2_MA)) {

			boolean b1Starts = mainAddressStartsWithParenthesis(o1_MA);
			boolean b2Starts = mainAddressStartsWithParenthesis(o2_MA);

			if (b1Starts && !b2Starts)
				return 1;
			if (!b1Starts && b2Starts)
				return -1;
		}

		return 0;
	}

	private boolean mainAddressStartsWithParenthesis(String mainAddString) {
		return mainAddString.startsWith("(") ? true : false;
	}

}
