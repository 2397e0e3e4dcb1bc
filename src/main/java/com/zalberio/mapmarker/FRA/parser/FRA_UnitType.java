package com.zalberio.mapmarker.FRA.parser;

/**
 * A French unit type: its abbreviation and whether a unit value must follow it.
 */
public class FRA_UnitType
{
    private final String m_abbreviation;

    private final boolean m_mustHaveUnitValue;

    public FRA_UnitType(String abbreviation, boolean mustHaveUnitValue)
    {
        m_abbreviation = abbreviation;
        m_mustHaveUnitValue = mustHaveUnitValue;
    }

    public String getAbbreviation()
    {
        return m_abbreviation;
    }

    public boolean mustHaveUnitValue()
    {
        return m_mustHaveUnitValue;
    }
}
