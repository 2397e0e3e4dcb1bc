package com.zalberio.mapmarker.FRA.parser;

/**
 * A street type found in a list of tokens: its preferred name, how many tokens it took and
 * whether it was found at the start or at the end of the tokens.
 */
public class FRA_ThoroughfareType
{
    private final FRA_ThoroughfareTypes.KeyInfo m_key;

    private final int m_numTokens;

    private final boolean m_foundAtStart;

    private final boolean m_foundAtEnd;

    FRA_ThoroughfareType(FRA_ThoroughfareTypes.KeyInfo key, int numTokens, boolean foundAtStart, boolean foundAtEnd)
    {
        m_key = key;
        m_numTokens = numTokens;
        m_foundAtStart = foundAtStart;
        m_foundAtEnd = foundAtEnd;
    }

    public String getPreferredTypeName()
    {
        return m_key.getPreferredTypeName();
    }

    public boolean canEnd()
    {
        return m_key.canEnd();
    }

    public int getNumTokens()
    {
        return m_numTokens;
    }

    public boolean foundAtStart()
    {
        return m_foundAtStart;
    }

    public boolean foundAtEnd()
    {
        return m_foundAtEnd;
    }
}
