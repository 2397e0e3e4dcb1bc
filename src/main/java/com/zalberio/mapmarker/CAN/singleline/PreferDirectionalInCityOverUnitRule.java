/*
 * Returns 1 when only o1's first parsed address has a unit value ending in a directional word, -1
 * when only o2's does, and 0 otherwise.
 */
package com.zalberio.mapmarker.CAN.singleline;

import com.zalberio.mapmarker.CAN.parser.CAN_Directionals;
import com.zalberio.mapmarker.CAN.parser.CAN_UnitType;
import com.zalberio.mapmarker.CAN.parser.CAN_UnitTypes;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;

/**
 * If the unit value ends in a directional then it is not allowed to be
 * better than equal to another address that does not.
 */
class PreferDirectionalInCityOverUnitRule implements Comparator<IAddressParsing> {

    @Override
    public int compare(IAddressParsing o1, IAddressParsing o2) {
        boolean unitValueEndInDir1 = unitValueEndInDir(o1);
        boolean unitValueEndInDir2 = unitValueEndInDir(o2);

        if (unitValueEndInDir1 && !unitValueEndInDir2)
            return 1;

        if (!unitValueEndInDir1 && unitValueEndInDir2)
            return -1;

        return 0;
    }

    private boolean unitValueEndInDir(IAddressParsing parsing) {
        String unitValue = parsing.getParse()[0].getUnitValue();
        // With no unit value or no unit type, nothing is counted, so this rule never pushes such a
        // parsing back.
        if (StringUtilities.isEmpty(unitValue))
            return false;

        String typeString = parsing.getParse()[0].getUnitType();
        if (StringUtilities.isEmpty(typeString))
            return false;

        final int lastIdx =  unitValue.lastIndexOf(' ');

        // A space at index 0 is treated as no space, so the whole value becomes the word tested.
        final String lastWord = (lastIdx > 0) ?
            unitValue.substring(lastIdx + 1) : unitValue;

        boolean isDirectional = CAN_Directionals.isDirectional(lastWord);

        boolean requiresValue = false;
        CAN_UnitType ut = CAN_UnitTypes.getUnitType(typeString);
        if (ut != null)
            requiresValue = ut.mustHaveUnitValue();

        // A one-word value that the unit type requires stays the unit. With a type that must have
        // a value, "N" alone returns false, while "12 N" returns true if CAN_Directionals counts
        // "N" as a directional.
        if (lastIdx <= 0 && requiresValue)
             return false;

        return isDirectional;
    }
}
