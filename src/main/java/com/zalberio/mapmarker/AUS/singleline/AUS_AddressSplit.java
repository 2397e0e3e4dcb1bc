package com.zalberio.mapmarker.AUS.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.AddressSplit;

/**
 * A split of an Australian single-line input into main and post address.
 */
public class AUS_AddressSplit extends AddressSplit
{
    public AUS_AddressSplit(Address split, boolean fromDelimited, boolean fromReverseSplit)
    {
        super(split, fromDelimited, fromReverseSplit);
    }
}
