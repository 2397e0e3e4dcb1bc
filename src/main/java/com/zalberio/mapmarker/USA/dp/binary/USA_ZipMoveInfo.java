package com.zalberio.mapmarker.USA.dp.binary;

/**
 * This class is needed to encapsulate the information about the zip move info.
 */
public class USA_ZipMoveInfo
{
    /** the new zip. */
    private final String  m_zipMoveZip;    
    /** the new city. */
    private final String  m_zipMoveCity;    
    /** whether or not this found the new zip city. */
    private final boolean m_zipMoveFound;    

    
    /**
     * Creates the zip move info.
     */
    public USA_ZipMoveInfo(String zip, String city, boolean found)
    {
        // All fields are final and String is immutable, so an instance cannot change after
        // construction.
        m_zipMoveZip  = zip;
        m_zipMoveCity = city;
        m_zipMoveFound = found;
    }
    
    /** @return the zip. */
    public String getZip()
    {
        return m_zipMoveZip;
    }
    
    /** @return the city. */
    public String getCity()
    {
        return m_zipMoveCity;
    }
    
    /** @return whether or not this zip move info was found. */
    public boolean isFound()
    {
        return m_zipMoveFound;
    }
}
