package com.zalberio.mapmarker.USA.dp.DBQ;

/**
 * The internal representation of a Finance.mmp record.
 */
public class DBQFinanceRecord
{
    /** Contains the 1st house number for this municipality on its place section*/
    private long m_placeBeg;

    /** Contains the 2nd house number for this municipality on its place section */
    private long m_placeEnd;

    /** Contains the 3rd house number for this municipality on its place section */
    private long m_streetBeg;

    /** Contains the 4th house number for this municipality on its place section */
    private long m_streetEnd;

    /** Contains the municipality reference/lookup number */
    private String m_financeNo;

    /**
     * <code>DBQFinanceRecord</code> constructor
     */
    public DBQFinanceRecord()
    {
    }

    /**
     * Set the first house number for this municipality on its place section.
     * @param placeBeg the first house number for this municipality on its place section.
     */
    public void setPlaceBegin(long placeBeg)
    {
        // Stored as long, although DBQFinanceFile supplies 32-bit values from readInt.
        m_placeBeg = placeBeg;
    }

    /**
     * Get the first house number for this municipality on its place section.
     * @return the first house number for this municipality on its place section
     */
    public long getPlaceBegin()
    {
        return m_placeBeg;
    }

    /**
     * Set the 2nd house number for this municipality on its place section.
     * @param placeEnd the 2nd house number for this municipality on its place section.
     */
    public void setPlaceEnd(long placeEnd)
    {
        m_placeEnd = placeEnd;
    }

    /**
     * Get the 2nd house number for this municipality on its place section.
     * @return the 2nd house number for this municipality on its place section
     */
    public long getPlaceEnd()
    {
        return m_placeEnd;
    }

    /**
     * Set the 3rd house number for this municipality on its place section.
     * @param streetBeg the 3rd house number for this municipality on its place section.
     */
    public void setStreetBeg(long streetBeg)
    {
        // The setter is named setStreetBeg while the matching getter is getStreetBegin.
        m_streetBeg = streetBeg;
    }

    /**
     * Get the 3rd house number for this municipality on its place section.
     * @return the 3rd house number for this municipality on its place section
     */
    public long getStreetBegin()
    {
        return m_streetBeg;
    }

    /**
     * Set the 4th house number for this municipality on its place section.
     * @param streetEnd the 4th house number for this municipality on its place section.
     */
    public void setStreetEnd(long streetEnd)
    {
        m_streetEnd = streetEnd;
    }

    /**
     * Get the 4th house number for this municipality on its place section.
     * @return the 4th house number for this municipality on its place section
     */
    public long getStreetEnd()
    {
        return m_streetEnd;
    }

    /**
     * Set the municipality reference number.
     * @param financeNumber the municipality reference number
     */
    public void setFinanceNumber(String financeNumber)
    {
        // Holds the 6-character string read by DBQFinanceFile. No length check is made here.
        m_financeNo = financeNumber;
    }

    /**
     * Get the municipality reference number.
     * @return the municipality reference number
     */
    public String getFinanceNUmber()
    {
        // The getter is spelled getFinanceNUmber, and callers must use that exact name.
        return m_financeNo;
    }
}
