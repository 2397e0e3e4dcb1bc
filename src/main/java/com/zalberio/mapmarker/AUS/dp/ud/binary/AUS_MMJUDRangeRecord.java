package com.zalberio.mapmarker.AUS.dp.ud.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;

/**
 * A range of an Australian user dictionary, with the original coordinates of its address as the
 * user gave them, which AUS_UDStreetBuilder writes into the range.
 */
public class AUS_MMJUDRangeRecord extends MMJRangeRecord
{
    private String m_originalLatitude;
    private String m_originalLongitude;

    public String getOriginalLatitude()
    {
        return m_originalLatitude;
    }

    public String getOriginalLongitude()
    {
        return m_originalLongitude;
    }
}
