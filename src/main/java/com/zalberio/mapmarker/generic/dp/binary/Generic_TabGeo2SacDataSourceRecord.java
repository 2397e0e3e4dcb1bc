/*
 * Builds a tab geo2sac record whose geo part reads four area-name fields plus the geo2sac_flag
 * field, and forwards flag queries to that geo part.
 */
package com.zalberio.mapmarker.generic.dp.binary;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabGeo2SacDataSourceRecord;
import com.zalberio.mapmarker.generic.dp.Generic_TabGeoDataSourceRecordImpl;
import com.zalberio.mapmarker.generic.dp.IGeneric_FlagDataSourceRecord;

/**
 * Data source record for tab geo2sac records with a flag field.
 *
 * @see com.zalberio.mapmarker.generic.dp.Generic_TabGeoDataSourceRecordImpl 
 */
public class Generic_TabGeo2SacDataSourceRecord extends TabGeo2SacDataSourceRecord 
		implements IGeneric_FlagDataSourceRecord {
	
	/**
	 * The same key the provider looks up in its properties before it builds a geo2sac handler at
	 * all.
	 */
	protected final static String FLAG_FIELD_KEY = "geo2sac_flag";	

	public Generic_TabGeo2SacDataSourceRecord(TabDataSourceRecordObjects recordData) {
		super(recordData);
		// Assigned after super(recordData) so this field holds the generic geo record, which
		// hasFlag and getFlag cast to.
		m_geoRecord = new Generic_TabGeoDataSourceRecordImpl(
			recordData,
			"geo2sac_areaName1",
			"geo2sac_areaName2",
			"geo2sac_areaName3",
			"geo2sac_areaName4",
			FLAG_FIELD_KEY);
	}	
	
	@Override
	public boolean hasFlag() throws DataSourceException {
		// The cast relies on the constructor's assignment of m_geoRecord.
		return ((Generic_TabGeoDataSourceRecordImpl) m_geoRecord).hasFlag();
	}

	@Override
	public int getFlag() throws DataSourceException {
		return ((Generic_TabGeoDataSourceRecordImpl) m_geoRecord).getFlag();
	}
	

}
