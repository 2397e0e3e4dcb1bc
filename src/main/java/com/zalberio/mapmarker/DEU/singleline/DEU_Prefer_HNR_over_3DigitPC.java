package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Where a short postcode in one parse is the house number in the other,
 * prefer HNR over PC.
 */

public class DEU_Prefer_HNR_over_3DigitPC implements
				Comparator<IAddressParsing> {

	public int compare(IAddressParsing o1, IAddressParsing o2) {

		String o1_PC = o1.getParse()[0].getPostCode1();
		String o1_hnr = o1.getParse()[0].getAddressNumber();

		String o2_PC = o2.getParse()[0].getPostCode1();
		String o2_hnr = o2.getParse()[0].getAddressNumber();

		// A postcode shorter than five characters counts as short. If o1 has one, the o2 case is
		// not checked.
		if (!StringUtilities.isEmpty(o1_PC) && o1_PC.length() < 5) {
			// For example, o1 postcode "123" against an o2 with no postcode and house number "123"
			// returns 1, which ranks o2 first.
			if (StringUtilities.isEmpty(o2_PC) && o1_PC.equals(o2_hnr))
				return 1;
		} else if (!StringUtilities.isEmpty(o2_PC) && o2_PC.length() < 5
						&& StringUtilities.isEmpty(o1_PC) && o2_PC.equals(o1_hnr)) {

			return -1;
		}

		return 0;

	}

}
