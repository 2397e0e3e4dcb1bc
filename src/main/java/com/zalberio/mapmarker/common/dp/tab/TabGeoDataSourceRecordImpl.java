package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord;

/**
 *  Implementation of a tab-based implementation of a geo data source record.
 */
public class TabGeoDataSourceRecordImpl extends TabDataSourceRecord implements IGeoDataSourceRecord {
	//	Data members.
	private String areaName1Field;
	private String areaName2Field;
	private String areaName3Field;
	private String areaName4Field;

	/**
	 * Constructor. This provides the record objects and necessary
	 * field definitions for supplying the geo field values.
	 * @param rRecord Identifies the table source containing the fields.
	 * @param rAreaName1Field The geographical area name 1 field.
	 * @param rAreaName2Field The geographical area name 2 field.
	 * @param rAreaName3Field The geographical area name 3 field.
	 * @param rAreaName4Field The geographical area name 4 field.
	 */
	public TabGeoDataSourceRecordImpl(TabDataSourceRecordObjects rRecord,
			String rAreaName1Field, String rAreaName2Field,
			String rAreaName3Field, String rAreaName4Field) {
		// The four keys are stored as given. They are resolved only when a has or get method is
		// called.
		super(rRecord);
		areaName1Field = rAreaName1Field;
		areaName2Field = rAreaName2Field;
		areaName3Field = rAreaName3Field;
		areaName4Field = rAreaName4Field;
	}

	//	Implementation of the IGeoDataSourceRecord interface.
	public boolean hasAreaName1() throws DataSourceException {
		// All four name pairs follow one pattern: hasField tests the configured key, and the
		// getter returns null whenever getFieldName yields no name.
		return hasField(areaName1Field);
	}

	public String getAreaName1() throws DataSourceException {
		String name = getFieldName(areaName1Field);
		// A null name means no field is mapped, so null is returned without reading the record.
		if (name != null) {
			return getFieldStringValue(name);
		}
		return null;
	}

	public boolean hasAreaName2() throws DataSourceException {
		return hasField(areaName2Field);
	}

	public String getAreaName2() throws DataSourceException {
		String name = getFieldName(areaName2Field);
		if (name != null) {
			return getFieldStringValue(name);
		}
		return null;
	}

	public boolean hasAreaName3() throws DataSourceException {
		return hasField(areaName3Field);
	}

	public String getAreaName3() throws DataSourceException {
		String name = getFieldName(areaName3Field);
		if (name != null) {
			return getFieldStringValue(name);
		}
		return null;
	}

	public boolean hasAreaName4() throws DataSourceException {
		return hasField(areaName4Field);
	}

	public String getAreaName4() throws DataSourceException {
		String name = getFieldName(areaName4Field);
		if (name != null) {
			return getFieldStringValue(name);
		}
		return null;
	}

}
