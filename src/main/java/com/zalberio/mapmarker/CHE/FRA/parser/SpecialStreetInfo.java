package com.zalberio.mapmarker.CHE.FRA.parser;

import java.util.Set;

/**
 * We need to know for which special streets special handling is supported
 */
public class SpecialStreetInfo
{

    /**
     * When built by SpecialStreetInfoParser, the name and values are trimmed and upper-cased.
     */
    private String m_name;

    private Set m_values;

    /**
     * Construct object
     * 
     * @param streetName
     *            The name of the street
     * @param values
     *            Possible base info for the street
     */
    public SpecialStreetInfo(String streetName, Set values)
    {
        m_name = streetName;
        // The set is held as given, so later changes by the caller show through getValues.
        m_values = values;
    }

    /**
     * Get the name of the street
     * 
     * @return street name
     */
    public String getName()
    {
        return m_name;
    }

    /**
     * Get the values
     * 
     * @return values
     */
    public Set getValues()
    {
        return m_values;
    }

}
