package com.zalberio.mapmarker.core.singleline;

import com.zalberio.mapmarker.common.Address;

/**
 * A plain split of a single line.
 */
public class AddressSplit implements IAddressSplit
{
    private final Address m_address;
    private final boolean m_fromDelimited;
    private final boolean m_fromReverseSplit;

    /**
     * @param split the address holding the main and post address of the split
     * @param fromDelimited split on delimiters
     * @param fromReverseSplit split from reverse splitting
     */
    public AddressSplit(Address split, boolean fromDelimited, boolean fromReverseSplit)
    {
        m_address = split;
        m_fromDelimited = fromDelimited;
        m_fromReverseSplit = fromReverseSplit;
    }

    public Address getAddress()
    {
        return m_address;
    }

    public boolean isFromDelimited()
    {
        return m_fromDelimited;
    }

    public boolean isFromReverseSplit()
    {
        return m_fromReverseSplit;
    }
}
