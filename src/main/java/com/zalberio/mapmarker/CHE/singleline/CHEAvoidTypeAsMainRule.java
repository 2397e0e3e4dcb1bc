/*
 * Sorts a parsing after the other one when only its first parse's main address is a bare
 * thoroughfare type with no pre-address. If neither or both parsings match, they compare equal.
 */
package com.zalberio.mapmarker.CHE.singleline;

import com.zalberio.mapmarker.CHE.parser.CHE_ThoroughFareTypes;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Avoids parsings whose main address is only a thoroughfare type.
 */
public class CHEAvoidTypeAsMainRule implements Comparator<IAddressParsing> {

	/** 
	 * @see Comparator#compare(Object, Object)
	 */
	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {
		boolean hasType1 = hasStreetTypeAsMainAddress(o1);
		boolean hasType2 = hasStreetTypeAsMainAddress(o2);

		if (hasType1 && !hasType2) return 1;
		if (!hasType1 && hasType2) return -1;

		return 0;
	}

	private boolean hasStreetTypeAsMainAddress(IAddressParsing ap) {
		String main = ap.getParse()[0].getMainAddress();
		// "GRAND RUE" is exempt, so it is never counted as a bare type even if the type list
		// contains it.
		return (! StringUtilities.isEmpty(main) &&
			StringUtilities.isEmpty(ap.getParse()[0].getPreAddress()) &&
			! "GRAND RUE".equals(main) &&
			CHE_ThoroughFareTypes.isThoroughfareType(main));
	}

}
