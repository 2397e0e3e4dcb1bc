package com.zalberio.mapmarker.USA.dp.DBQ;

import com.zalberio.mapmarker.USA.dp.DBQ.info.DBQRangeInfo;
import com.zalberio.mapmarker.USA.dp.IUSA_RangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;

/**
 * DBQ specific implementation of <code>IUSA_RangeDataSourceRecord</code>.
 * Range records represent the lowest individual house number on a particular side
 * of a segment and the highest. These records are returned by the <code>DBQ04Index,</code>
 * or by the <code>DBQSegmentDataSourceRecord</code>
 * @see com.zalberio.mapmarker.USA.dp.IUSA_RangeDataSourceRecord
 */
public class DBQRangeDataSourceRecord implements IUSA_RangeDataSourceRecord
{

    //internal representation of a range record
    private DBQRangeInfo m_info;

    /**
     * Constructor
     * @param range a <code>DBQRangeInfo</code> object
     */
    public DBQRangeDataSourceRecord(DBQRangeInfo range)
    {
        // Every accessor reads through to this object at call time.
        m_info = range;
    }

    /**
     * Is this range record on the left side of the segment?
     * @return true if this range record is on the left side of the segment
     */
    public boolean isLeft()
    {
        // 0 means left. Every other value counts as right.
        return m_info.getLeftRight() == 0 ? true : false;
    }

    /**
     * Does this segment range have a low number?
     * @return true if the range information has the lower limit of the range.
     */
    public boolean hasFrom()
    {
        // hasFrom, hasTo and hasStatus return true unconditionally, so callers always go on to the
        // getters.
        return true;
    }

    /**
     * Get the lower limit of the range.
     * @return a <code>String</code> representing the lower limit of the range.
     */
    public String getFrom()
    {
        // The low house number is parsed and returned in its combined form.
        return m_info.getLowHouse().toParsedNumber().getCombinedAddressNumber();
    }

    /**
     * Does this segment range have a high number?
     * @return true if the range information has the upper limit of the range.
     */
    public boolean hasTo()
    {
        return true;
    }

    /**
     * Get the upper limit of the range.
     * @return a <code>String</code> representing the upper limit of the range.
     */
    public String getTo()
    {
        return m_info.getHighHouse().toParsedNumber().getCombinedAddressNumber();
    }

    /**
     * Does this segment range have an odd, even, both status?
     * @return true if the range information has an odd, even, both status.
     */
    public boolean hasStatus()
    {
        return true;
    }

    /**
     * Get the odd/even/both status of this range
     * @return <code>"O"</code> for odd, <code>"E"</code> for even or <code>"B" </code> for both
     */
    public String getStatus() throws DataSourceException
    {
        // Mapping is 0 to odd, 1 to even and 2 to both. Any other value raises DBQ_NO_ODDEVEN
        // rather than falling back to a default.
        switch (m_info.getOddEven())
        {
            case 0                :
                return "O";
            case 1  :
                return "E";
            case 2  :
                return "B";
            default                :
                throw new DBQDataSourceException(DBQDataSourceException.DBQ_NO_ODDEVEN);
        }
    }

    /**
     * Does this segment range have a place name?
     * @return true if this segment range has a place name
     */
    public boolean hasPlaceName()
    {
        return true;
    }

    /**
     * Get the place name for this segment range
     * @return a <code>String</code> representing the place name for this segment range
     */
    public String getPlaceName()
    {
        // Checked first so that a missing place name comes back as null.
        if (m_info.getPlaceName() != null)
            return String.valueOf(m_info.getPlaceName());
        return null;
    }

    /**
     * Get the geographic point of this segment range.
     * @return null
     */
    public DirectPosition getPoint() throws DataSourceException
    {
        // Ranges carry no point, so callers must handle null.
        return null;
    }

    /**
     * Get the additional units of this segment range.
     * @return null
     */
    public ArrayList getUnits()
    {
        // Returns null, not an empty list.
        return null;
    }

    /**
     * Does this segment range have a low range zip plus4 extension?
     * @return true if the range information has a low range zip plus4 extension
     */
    public boolean hasLowZipPlus4()
    {
        // Answers true even though getLowZipPlus4 can still return null.
        return true;
    }

    /**
     * Get the zip plus4 extension for the lower limit of the range.
     * @return a <code>String</code> representing the zip plus4 extension
     * for the lower limit of the range.
     */
    public String getLowZipPlus4()
    {
        //zip code
        if (!m_info.getLowZip4Info().isStr())
        {
            // A numeric value is padded to four digits, for example 12 becomes "0012".
            return StringUtilities.intToLeadingZeroString(4, m_info.getLowZip4Info().getNumber());
        }
        //place name
        else if (m_info.getLowZip4Info().getStr() != null)
        {
            // Otherwise the value was stored as text and is returned as given.
            return String.valueOf(m_info.getLowZip4Info().getStr());
        }
        // Null when the value is flagged as text but none is stored.
        return null;
    }

    /**
     * Does this segment range have a high range zip plus4 extension?
     * @return true if the range information has a highrange zip plus4 extension
     */
    public boolean hasHighZipPlus4()
    {
        return true;
    }

    /**
     * Get the zip plus4 extension for the higher limit of the range.
     * @return a <code>String</code> representing the zip plus4 extension
     * for the higher limit of the range.
     */
    public String getHighZipPlus4()
    {
        //zip code
        if (!m_info.getHighZip4Info().isStr())
        {
            // Same rules as getLowZipPlus4, applied to the high end.
            return StringUtilities.intToLeadingZeroString(4, m_info.getHighZip4Info().getNumber());
        }
        //place name
        else if (m_info.getHighZip4Info().getStr() != null)
        {
            return String.valueOf(m_info.getHighZip4Info().getStr());
        }
        // Null when the value is flagged as text but none is stored.
        return null;
    }
}
