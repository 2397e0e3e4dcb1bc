package com.zalberio.mapmarker.USA.dp.DBQ;

/**
 * The internal representation of a LastLine.mmp record.
 */
public class DBQLastLineRecord
{
    /** The municipality state name */
    private String m_state;

    /** The municipality city name */
    private String m_cityName;

    /** The municipality city abbreviation */
    private String m_cityAbbr;

    /**
     * <code>DBQLastLineRecord</code> constructor
     */
    public DBQLastLineRecord()
    {
    }

    /**
     * Set the municipality state name
     * @param state the municipality state name
     */
    public void setState(String state)
    {
        // Set from the 2-character prefix of the decoded city string.
        m_state = state;
    }

    /**
     * Get the municipality state name
     * @return the municipality state name
     */
    public String getState()
    {
        return m_state;
    }

    /**
     * Set the municipality city name
     * @param cityName the municipality city name
     */
    public void setCityName(String cityName)
    {
        m_cityName = cityName;
    }

    /**
     * Get the municipality city name
     * @return the municipality city name
     */
    public String getCityName()
    {
        return m_cityName;
    }

    /**
     * Set the municipality city abbreviation
     * @param cityAbbr the municipality city abbreviation
     */
    public void setCityAbbr(String cityAbbr)
    {
        // Left unset, and therefore null, when the decoded abbreviation holds only the state
        // prefix.
        m_cityAbbr = cityAbbr;
    }

    /**
     * Get the municipality city abbreviation
     * @return the municipality city abbreviation
     */
    public String getCityAbbr()
    {
        // May return null; see setCityAbbr.
        return m_cityAbbr;
    }
}
