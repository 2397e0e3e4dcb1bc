/*
 * Prefers the parsing that has a postcode, but only for two parsings that both have a main address
 * and area name 3 and differ in which one has the address number and which has the postcode.
 */
package com.zalberio.mapmarker.SWE.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

public class SWE_PreferPostcodeOverHouseRule implements
		Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		// Once the guard passes, exactly one parse has a postcode, so the else branch means o2
		// holds it.
		if (!hasSameParsedStreetAndTown(o1, o2))
			return 0;

		boolean bPostCode1 = !StringUtilities.isEmpty(o1.getParse()[0]
				.getPostCode1());
		boolean bPostCode2 = !StringUtilities.isEmpty(o2.getParse()[0]
				.getPostCode1());

		if (bPostCode1 && !bPostCode2) {
			return -1;
		} else {
			return 1;
		}
	}

	protected boolean hasSameParsedStreetAndTown(IAddressParsing o1,
			IAddressParsing o2) {
		Address address1 = o1.getParse()[0];
		Address address2 = o2.getParse()[0];
		// Main address and area name 3 must be non-empty in both parses, and the presence of the
		// address number and of postCode1 must each differ.
		return !(StringUtilities.isEmpty(address1.getMainAddress())
				|| StringUtilities.isEmpty(address2.getMainAddress())
				|| StringUtilities.isEmpty(address1.getAreaName3()) || StringUtilities
					.isEmpty(address2.getAreaName3()))
				&& (StringUtilities.isEmpty(address1.getAddressNumber()) != StringUtilities
						.isEmpty(address2.getAddressNumber()))
				&& (StringUtilities.isEmpty(address1.getPostCode1()) != StringUtilities
						.isEmpty(address2.getPostCode1()));
	}

}
