package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * The census areas of a street source record: dissemination area (DA),
 * metropolitan area (CMA), subdivision (CSD), tract (CT) and division (CD).
 */
public interface ICAN_StreetCensusDataSourceRecord
{
	boolean hasDA() throws DataSourceException;
	String getDA() throws DataSourceException;

	boolean hasCMA() throws DataSourceException;
	String getCMA() throws DataSourceException;

	boolean hasCSD() throws DataSourceException;
	String getCSD() throws DataSourceException;

	boolean hasCT() throws DataSourceException;
	String getCT() throws DataSourceException;

	boolean hasCD() throws DataSourceException;
	String getCD() throws DataSourceException;
}
