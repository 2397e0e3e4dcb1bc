package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * Prefers the parse that has both a unit type and a main address.
 *
 */
public class AUS_PreferUnitInMainRule implements Comparator<IAddressParsing> {

    /**
     * Negative puts o1 first. It ties when both or neither qualify.
     */
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        boolean hasType1 = hasUnitTypeAndMainAddress(o1); 
        boolean hasType2 = hasUnitTypeAndMainAddress(o2);
		if (hasType1 && !hasType2) {
		    return -1;
		} else if (!hasType1 && hasType2) {
		    return 1;
		} else {
		    return 0;
		}
    }

	/**
	 * A unit type alone is not enough, because the main must also be non-empty. Only emptiness is
	 * checked, not content.
	 */
	private boolean hasUnitTypeAndMainAddress(IAddressParsing o1) {
		Address parse1 = SingleLineUtils.getFirstParsedAddress(o1);
		// check only for the presence of the UnitType and parsed main addr
		return (!StringUtilities.isEmpty(parse1.getUnitType()) 
				&& !StringUtilities.isEmpty(parse1.getMainAddress()));
	}


}
