package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IPostInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord;

/**
 * A postinfo row of a tab table: the postal codes mapped by postInfo_postCode1 and 2, the area
 * names mapped by the postInfo_ properties, the point of the row as its centroid and the
 * precision mapped by postInfo_precision.
 */
public class TabPostInfoDataSourceRecord extends TabGeoInfoDataSourceRecord implements IPostInfoDataSourceRecord {

	private final IPostalDataSourceRecord m_postalRecord;

	public TabPostInfoDataSourceRecord(TabDataSourceRecordObjects recordObjects) {
		super(recordObjects, "postInfo");
		m_postalRecord = new TabPostalDataSourceRecordImpl(recordObjects, "postInfo_postCode1", "postInfo_postCode2");
	}

	public boolean hasPostCode1() throws DataSourceException { return m_postalRecord.hasPostCode1(); }
	public String getPostCode1() throws DataSourceException { return m_postalRecord.getPostCode1(); }
	public boolean hasPostCode2() throws DataSourceException { return m_postalRecord.hasPostCode2(); }
	public String getPostCode2() throws DataSourceException { return m_postalRecord.getPostCode2(); }
}
