package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.AddressSplit;

/**
 * An address split that carries the FRA_SplitHelper with the tagged tokens of its two parts,
 * set by FRASingleLineParser before the split filters and rules read it.
 */
public class FRA_AddressSplit extends AddressSplit
{
    private FRA_SplitHelper m_helper;

    public FRA_AddressSplit(Address split, boolean fromDelimited, boolean fromReverseSplit)
    {
        super(split, fromDelimited, fromReverseSplit);
    }

    public FRA_SplitHelper getHelper()
    {
        return m_helper;
    }

    public void setHelper(FRA_SplitHelper helper)
    {
        m_helper = helper;
    }
}
