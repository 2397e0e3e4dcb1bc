/*
 * Defines integer slot indices for the CHE intermediate data format, adding to the common
 * constants it extends. The street format handler stores twelve extra address strings at indices
 * 11 through 22 and 50. The AP handler stores position accuracy as a byte at 3 and a point id as a
 * long at 4, both in range data items.
 */
package com.zalberio.mapmarker.CHE.dp.intermediate;

import com.zalberio.mapmarker.common.dp.intermediate.IntermediateDataFileConstants;

public interface CHE_IntermediateDataFileConstants extends IntermediateDataFileConstants
{
    /**
     * Indices 11 to 14 hold address-boundary and common-text strings; the same index must be used
     * when writing and when reading a field, or values come back under the wrong key.
     */
    static final int STREET_STRING_ADDRESS_START          = 11;
    static final int STREET_STRING_ADDRESS_END            = 12;
    static final int STREET_STRING_PRE_MAIN_ADDRESS_COMMON = 13;
    static final int STREET_STRING_POST_STREET_TYPE_COMMON = 14;

    static final int STREET_STRING_IS_MAJOR_ROAD           = 15;

    static final int PRE_ADDR_COMMON                       = 16;
    static final int POST_ADDR_COMMON                      = 17;

    static final int POST_MAIN_SEPARATOR                   = 18;
    static final int POST_TT_SEPARATOR                     = 19;
    static final int PRE_TT_SEPARATOR                      = 20;
    static final int PRE_DIRECTIONAL_SEPARATOR             = 21;

    static final int STREET_STRING_PRE_STREET_TYPE_COMMON  = 22;

    /**
     * Kept apart from the 11–22 block at 50.
     */
    static final int ORIGINAL_STREET_NAME                  = 50;
    
    /**
     * Used only with putByte/getByte on range items, so it sits in a different slot family than
     * the street strings.
     */
    static final int INPUT_RANGE_POSITIONACCURACY = 3;
    
    static final int INPUT_STREET_POINTID = 4;
}
