package com.zalberio.mapmarker.AUS.dp.ud;

import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;

/**
 * A user dictionary range source record that can also carry the original coordinates of the
 * range.
 */
public interface IAUS_UDRangeDataSourceRecord extends IRangeDataSourceRecord
{
    /**
     * @return null when the range has no original coordinates
     */
    IAUS_OriginalCoordsDataSourceRecord getOriginalCoordsRecord();
}
