package com.zalberio.mapmarker.USA.dp.fast;

/**
 * This class contains zip code centroid information.
 */
public class Zip4CentroidInfo
{
    /**
     * When filled by Zip4CentroidDataReader, highZip4 is never below lowZip4, because the high is
     * the low plus an unsigned delta.
     */
    private int m_lowZip4;
    private int m_highZip4;

    // FIPS - Federal Information Processing Standards County Code
    private int m_countyFIPS;

    /**
     * Tract and block are running sums of signed deltas from earlier records, so a wrong starting
     * record carries into every later one.
     */
    private int m_censusTract;

    private int m_censusBlock;

    /**
     * Zip4CentroidDataReader sets this to 5, 4, 3 or 0 only.
     */
    private int m_precision;

    /**
     * The offsets are packed ints summed from deltas of up to four bytes; int addition wraps on
     * overflow.
     */
    private int m_latOffset;
    private int m_longOffset;

    /**
     * Constructor.
     */
    public Zip4CentroidInfo()
    {
    }

    /**
     * Set the low zip4 of the delivery point
     * @param lowZip4 low zip4 value
     */
    public void setLowZip4(int lowZip4)
    {
        // None of the setters check ranges or the low/high order.
        m_lowZip4 = lowZip4;
    }

    /**
     * Get the low zip4 of the delivery point
     * @return low zip4 value
     */
    public int getLowZip4()
    {
        return m_lowZip4;
    }

    /**
     * Set the high zip4 of the delivery point
     * @param highZip4 high zip4 value
     */
    public void setHighZip4(int highZip4)
    {
        m_highZip4 = highZip4;
    }

    /**
     * Get the high zip4 of the delivery point
     * @return high zip4 value
     */
    public int getHighZip4()
    {
        return m_highZip4;
    }

    /**
     * Set the US standard county FIPS code
     * @param countyFIPS county FIPS code
     */
    public void setCountyFIPS(int countyFIPS)
    {
        m_countyFIPS = countyFIPS;
    }

    /**
     * Get the US standard county FIPS code
     * @return county FIPS code
     */
    public int getCountyFIPS()
    {
        return m_countyFIPS;
    }

    /**
     * Set the census tract number.
     * @param censusTract census tract number
     */
    public void setCensusTract(int censusTract)
    {
        m_censusTract = censusTract;
    }

    /**
     * Get the census tract number.
     * @return census tract number
     */
    public int getCensusTract()
    {
        return m_censusTract;
    }

    /**
     * Set the census block number.
     * @param censusBlock census block number
     */
    public void setCensusBlock(int censusBlock)
    {
        m_censusBlock = censusBlock;
    }

    /**
     * Get the census block number.
     * @return census block number
     */
    public int getCensusBlock()
    {
        return m_censusBlock;
    }

    /**
     * Set the precision of this centroid.
     * @param precision precision of the centroid
     */
    public void setPrecision(int precision)
    {
        m_precision = precision;
    }

    /**
     * Get the precision of this centroid.
     * @return precision number
     */
    public int getPrecision()
    {
        return m_precision;
    }

    /**
     * Set the latitude offset.
     * @param latOffset packed latitude offset
     */
    public void setLatitudeOffset(int latOffset)
    {
        m_latOffset = latOffset;
    }

    /**
     * Get the latitude offset.
     * @return packed latitude offset
     */
    public int getLatitudeOffset()
    {
        return m_latOffset;
    }

    /**
     * Set the longitude offset.
     * @param lngOffset packed longitude offset
     */
    public void setLongitudeOffset(int lngOffset)
    {
        m_longOffset = lngOffset;
    }

    /**
     * Get the longitude offset.
     * @return packed longitude offset
     */
    public int getLongitudeOffset()
    {
        return m_longOffset;
    }
}
