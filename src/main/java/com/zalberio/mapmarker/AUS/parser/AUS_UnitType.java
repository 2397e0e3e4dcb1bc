package com.zalberio.mapmarker.AUS.parser;

/**
 * One Australian unit type, as read by AUS_UnitTypes: its name (e.g. APARTMENT), its abbreviation
 * (APT), whether a value must follow it, and whether it names a level, a building or a regular
 * unit.
 */
public class AUS_UnitType
{
    /**
     * The kinds of unit type.
     */
    public static final class SecondaryType
    {
        private final String m_name;

        private SecondaryType(String name)
        {
            m_name = name;
        }

        public String toString()
        {
            return m_name;
        }
    }

    public static final SecondaryType REGULAR = new SecondaryType("REGULAR");
    public static final SecondaryType LEVEL = new SecondaryType("LEVEL");
    public static final SecondaryType BUILDING = new SecondaryType("BUILDING");

    private final String m_description;
    private final String m_abbreviation;
    private final boolean m_mustFollowByValue;
    private final SecondaryType m_secondaryType;

    public AUS_UnitType(String description, String abbreviation, Boolean mustFollowByValue, SecondaryType secondaryType)
    {
        m_description = description;
        m_abbreviation = abbreviation;
        m_mustFollowByValue = mustFollowByValue.booleanValue();
        m_secondaryType = secondaryType;
    }

    public String getUnitTypeDescription()
    {
        return m_description;
    }

    public String getAbbreviation()
    {
        return m_abbreviation;
    }

    public boolean mustFollowByValue()
    {
        return m_mustFollowByValue;
    }

    public SecondaryType getSecondaryType()
    {
        return m_secondaryType;
    }
}
