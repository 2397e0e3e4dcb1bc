/*
 * Only the segment's geometry points, as a raw list.
 */
package com.zalberio.mapmarker.common.dp;

import java.util.ArrayList;

public interface IGeographicSegmentDataSourceRecord
{

    ArrayList getPoints() throws DataSourceException;
}
