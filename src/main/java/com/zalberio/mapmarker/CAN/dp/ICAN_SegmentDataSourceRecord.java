/*
 * Declares a segment source record that, besides the generic segment fields, gives the
 * dissemination area, metropolitan area, subdivision, tract and division codes of each side of the
 * segment. Every code comes as a has/get pair, and every method may throw DataSourceException.
 */
package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;

/**
 * A segment source record with the census areas of each side.
 */
public interface ICAN_SegmentDataSourceRecord extends ISegmentDataSourceRecord
{
	/**
	 * The left-side codes, in the order DA, CMA, CSD, CT, CD, which the right side repeats below.
	 */
	boolean hasLeftDA() throws DataSourceException;
	String getLeftDA() throws DataSourceException;
	boolean hasLeftCMA() throws DataSourceException;
	String getLeftCMA() throws DataSourceException;
	boolean hasLeftCSD() throws DataSourceException;
	String getLeftCSD() throws DataSourceException;
	boolean hasLeftCT() throws DataSourceException;
	String getLeftCT() throws DataSourceException;
	boolean hasLeftCD() throws DataSourceException;
	String getLeftCD() throws DataSourceException;

	/**
	 * The right-side codes, one has/get pair per area, in the same order as the left side.
	 */
	boolean hasRightDA() throws DataSourceException;
	String getRightDA() throws DataSourceException;
	boolean hasRightCMA() throws DataSourceException;
	String getRightCMA() throws DataSourceException;
	boolean hasRightCSD() throws DataSourceException;
	String getRightCSD() throws DataSourceException;
	boolean hasRightCT() throws DataSourceException;
	String getRightCT() throws DataSourceException;
	boolean hasRightCD() throws DataSourceException;
	String getRightCD() throws DataSourceException;
}
