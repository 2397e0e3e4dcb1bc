/*
 * Stand-in for com.zalberio.unit.UnitFactory of the older geometry library (not available).
 * Units by their unit index, looked up in the project's com.zalberio.midev.unit.LinearUnitUtil.
 */
package com.zalberio.unit;

import com.zalberio.midev.unit.LinearUnitUtil;

public final class UnitFactory {

    private UnitFactory() {
    }

    /**
     * @return the linear unit with the unit index (7 is meters), or null when the index names
     *         no linear unit (13 is degrees)
     */
    public static LinearUnit createLinearUnit(int index) {
        return LinearUnit.valueOf(LinearUnitUtil.getFromMapInfoProIndex(index));
    }
}
