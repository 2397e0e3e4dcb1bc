package com.zalberio.mapmarker.USA.dp.DBQ;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IGeographicSegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.ICompressedSegment;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * DBQ specific implementation of <code>IGeographicSegmentDataSourceRecord</code>.
 * These records are returned by the <code>DBQ04Index</code>,
 * or individual street level records (low and high house numbers).
 * @see com.zalberio.mapmarker.common.dp.IGeographicSegmentDataSourceRecord
 */
public class DBQGeographicSegmentDataSourceRecord implements IGeographicSegmentDataSourceRecord
{
    //temporary internal representation of record
    private ICompressedSegment m_segment;

    /**
     * Constructor
     * @param segment the <code>ICompressedSegment</code> representation of this record
     */
    public DBQGeographicSegmentDataSourceRecord(ICompressedSegment segment)
    {
        // Only the compressed form is kept. Points are decoded when getPoints is called.
        m_segment = segment;
    }

    /**
     * Get the geographic <code>DirectPosition</code> points for this record.
     * Because this <code>ArrayList</code> could be very big,
     * recalculate it on each invocation rather than store it in memory.
     * @return an <code>ArrayList</code> of <code>DirectPosition</code>
     * The first <code>DirectPosition</code> is the start point,
     * the last is the endpoint.
     * @throws DataSourceException
     */
    public ArrayList getPoints() throws DataSourceException
    {
        // Decoded again on every call, so repeated calls repeat the work.
        DirectPosition[] pts = m_segment.convert();
        if (pts != null)
        {
            // Copied into a new ArrayList because Arrays.asList is fixed-size. Callers get a list
            // they can grow that does not write through to the array.
            return new ArrayList(Arrays.asList(pts));
        }
        //return an empty ArrayList, not a null one
        return new ArrayList();
    }

}
