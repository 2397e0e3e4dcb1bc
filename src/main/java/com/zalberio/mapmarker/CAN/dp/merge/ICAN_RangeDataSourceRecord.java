/*
 * Extends a range record with optional LDU, province, municipality, route service type and number,
 * and pbkey values. Each value is paired with a presence check to call before its getter, and only
 * the pbkey pair can throw DataSourceException.
 */
package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;

public interface ICAN_RangeDataSourceRecord extends IRangeDataSourceRecord {
	
	boolean hasLDU();
	String getLDU();
		 
	boolean hasProvince();
	String getProvince();

	boolean hasMunicipality();
	String getMunicipality();

	boolean hasRouteServiceType();	
	String getRouteServiceType();

	boolean hasRouteServiceNumber();
	short getRouteServiceNumber();

	boolean hasPbkey() throws DataSourceException;
	String getPbkey() throws DataSourceException;
}
