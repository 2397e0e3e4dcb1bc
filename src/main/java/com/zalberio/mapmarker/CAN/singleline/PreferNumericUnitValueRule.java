package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 *  If two addresses are equal in all other ways except one has a primary unit number and the
 * other one has a primary unit name, the one with a primary unit number should win.
*/
class PreferNumericUnitValueRule implements Comparator<IAddressParsing> {

    /**
     * Both numeric, or both not, is a tie. A numeric value beats any non-numeric one, including an
     * empty one.
     */
    public int compare(IAddressParsing o1, IAddressParsing o2) {
       String unitValue1 = o1.getParse()[0].getUnitValue();
        String unitValue2 = o2.getParse()[0].getUnitValue();
        boolean bUnit1Number = StringUtilities.isNumeric(unitValue1);
        boolean bUnit2Number = StringUtilities.isNumeric(unitValue2);
        if (bUnit1Number == bUnit2Number)
            return 0;
        if (bUnit1Number)
            return -1;
        else
            return 1;
    }
}
