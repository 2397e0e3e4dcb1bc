package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IGeo2SacDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord;

/**
 * A geo2sac row of a tab table: the area names, mapped by the properties geo2sac_areaName1 to 4,
 * and the alternate area names, mapped by geo2sac_altAreaName1 to 4.
 */
public class TabGeo2SacDataSourceRecord extends TabDataSourceRecord implements IGeo2SacDataSourceRecord {

	/** Gives the area names; subclasses may replace it to map other properties. */
	protected IGeoDataSourceRecord m_geoRecord;

	/** The prefix of the properties that map the alternate area names. */
	private final String m_prefix;

	public TabGeo2SacDataSourceRecord(TabDataSourceRecordObjects recordObjects) {
		this(recordObjects, "geo2sac");
	}

	/**
	 * @param prefix the data set the properties belong to, for example "geoInfo".
	 */
	protected TabGeo2SacDataSourceRecord(TabDataSourceRecordObjects recordObjects, String prefix) {
		super(recordObjects);
		m_prefix = prefix;
		m_geoRecord = new TabGeoDataSourceRecordImpl(recordObjects, prefix + "_areaName1",
				prefix + "_areaName2", prefix + "_areaName3", prefix + "_areaName4");
	}

	/** Returns the value of the column the property maps, or null when it maps none. */
	protected String getMappedValue(String property) throws DataSourceException {
		return hasField(property) ? getFieldStringValue(getFieldName(property)) : null;
	}

	public boolean hasAreaName1() throws DataSourceException { return m_geoRecord.hasAreaName1(); }
	public String getAreaName1() throws DataSourceException { return m_geoRecord.getAreaName1(); }
	public boolean hasAreaName2() throws DataSourceException { return m_geoRecord.hasAreaName2(); }
	public String getAreaName2() throws DataSourceException { return m_geoRecord.getAreaName2(); }
	public boolean hasAreaName3() throws DataSourceException { return m_geoRecord.hasAreaName3(); }
	public String getAreaName3() throws DataSourceException { return m_geoRecord.getAreaName3(); }
	public boolean hasAreaName4() throws DataSourceException { return m_geoRecord.hasAreaName4(); }
	public String getAreaName4() throws DataSourceException { return m_geoRecord.getAreaName4(); }

	public boolean hasAlternateAreaName1() throws DataSourceException { return hasField(m_prefix + "_altAreaName1"); }
	public String getAlternateAreaName1() throws DataSourceException { return getMappedValue(m_prefix + "_altAreaName1"); }
	public boolean hasAlternateAreaName2() throws DataSourceException { return hasField(m_prefix + "_altAreaName2"); }
	public String getAlternateAreaName2() throws DataSourceException { return getMappedValue(m_prefix + "_altAreaName2"); }
	public boolean hasAlternateAreaName3() throws DataSourceException { return hasField(m_prefix + "_altAreaName3"); }
	public String getAlternateAreaName3() throws DataSourceException { return getMappedValue(m_prefix + "_altAreaName3"); }
	public boolean hasAlternateAreaName4() throws DataSourceException { return hasField(m_prefix + "_altAreaName4"); }
	public String getAlternateAreaName4() throws DataSourceException { return getMappedValue(m_prefix + "_altAreaName4"); }
}
