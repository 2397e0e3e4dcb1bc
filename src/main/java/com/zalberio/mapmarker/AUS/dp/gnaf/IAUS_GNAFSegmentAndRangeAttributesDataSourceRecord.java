/*
 * Exposes the GNAF attributes that a segment and its house ranges share in one source record. Each
 * getter is paired with a has method that tells whether the record carries that value.
 */
package com.zalberio.mapmarker.AUS.dp.gnaf;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * The G-NAF attributes that a segment and its ranges share in a source record.
 */
public interface IAUS_GNAFSegmentAndRangeAttributesDataSourceRecord
{
    boolean hasReliability() throws DataSourceException;

    /**
     * Returned as an int, while AUS_GNAFMMJSegmentRecord stores reliability as a byte.
     */
    int getReliability() throws DataSourceException;

    boolean hasOriginalLongitude() throws DataSourceException;

    /**
     * Original coordinates come back as source text, not numbers; the caller parses them.
     */
    String getOriginalLongitude() throws DataSourceException;

    boolean hasOriginalLatitude() throws DataSourceException;

    String getOriginalLatitude() throws DataSourceException;

    boolean hasGeoContainment() throws DataSourceException;

    /**
     * Paired with hasGeoContainment to separate a false value from a missing one.
     */
    boolean getGeoContainment() throws DataSourceException;

    boolean hasGeoFeature() throws DataSourceException;

    String getGeoFeature() throws DataSourceException;
}
