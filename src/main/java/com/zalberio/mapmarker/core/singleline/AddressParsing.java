/*
 * Holds one split with the addresses parsed from it, fixed at construction; the array is stored as
 * given, not copied.
 */
package com.zalberio.mapmarker.core.singleline;

import com.zalberio.mapmarker.common.Address;

/**
 * A split and its parsed addresses.
 */
public class AddressParsing implements IAddressParsing
{
    private final IAddressSplit m_split;
    /**
     * May be null or empty; SingleLineUtils then gives null as the first and last parsed address.
     */
    private final Address[] m_parse;

    public AddressParsing(IAddressSplit split, Address[] parse)
    {
        m_split = split;
        m_parse = parse;
    }

    public IAddressSplit getSplit()
    {
        return m_split;
    }

    public Address[] getParse()
    {
        return m_parse;
    }
}
