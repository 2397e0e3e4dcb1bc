package com.zalberio.mapmarker.USA.dp.DBQ;

import com.zalberio.mapmarker.common.dp.ISacDataSourceRecord;

/**
 * DBQ specific implementation of <code>ISacDataSourceRecord</code>.
 *
 * A segment record represents a Standard Address Coding aspect of a
 * postal segment. This interface provides type-specific information for a
 * postal segment for the <code>DBQSegmentDataSourceRecord</code>
 * @see com.zalberio.mapmarker.common.dp.ISacDataSourceRecord
 */
public class DBQSacDataSourceRecord implements ISacDataSourceRecord
{
    // the sac code
    private int m_sac;

    /**
     * Constructor
     * @param sac the 3 digit numeric part of the SAC area code.
     */
    public DBQSacDataSourceRecord(int sac)
    {
        // Only the numeric part is held. Callers prepend the alphabetic prefix themselves.
        m_sac = sac;
    }

    /**
     * Does this segment have a SAC?
     * @return true
     */
    public boolean hasSac()
    {
        // Returns true unconditionally, since the constructor always receives a value.
        return true;
    }

    /**
     * The SAC 3 digit numeric part is output as an integer. The alphabetic prefix of the SAC code must be prepended to this number.
     * @return the 3 digit numeric part of the SAC code.
     */
    public int getSac()
    {
        return m_sac;
    }
}
