package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;

/**
 *  Implementation of a TAB-specific, unit geocoding information.
 */
public class TabUnitDataSourceRecordImpl extends TabDataSourceRecord implements IUnitDataSourceRecord {
	//	Data members.
	private String lowUnitField;
	private String highUnitField;
	private String unitTypeField;
	private String placeNameField;

	/**
	 * Constructor. This provides the record objects and necessary
	 * field definitions for supplying the unit field values.
	 * @param rRecord Identifies the table source containing the fields.
	 * @param rLowUnitField The range low unit field.
	 * @param rHighUnitField The range high unit field.
	 * @param rUnitTypeField The unit type field.
	 * @param rPlaceNameField The unit place name field.
	 */
	public TabUnitDataSourceRecordImpl(TabDataSourceRecordObjects rRecord, 
			String rLowUnitField, String rHighUnitField,
			String rUnitTypeField, String rPlaceNameField) {
		super(rRecord);
		// The keys are stored as given. Each one is resolved through getFieldName every time its
		// getter is called.
		lowUnitField = rLowUnitField;
		highUnitField = rHighUnitField;
		unitTypeField = rUnitTypeField;
		placeNameField = rPlaceNameField;
	}

	//	Implementation of the IUnitDataSourceRecord interface.
	public boolean hasLowUnit() throws DataSourceException {
		// All four pairs follow one pattern: hasField tests the key, and the getter returns null
		// when getFieldName gives no name.
		return hasField(lowUnitField);
	}

	public String getLowUnit() throws DataSourceException {
		String name = getFieldName(lowUnitField);
		// A null name means no field is mapped, so the record is not read.
		if (name != null) {
			return getFieldStringValue(name);
		}
		return null;
	}

	public boolean hasHighUnit() throws DataSourceException {
		return hasField(highUnitField);
	}

	public String getHighUnit() throws DataSourceException {
		String name = getFieldName(highUnitField);
		if (name != null) {
			return getFieldStringValue(name);
		}
		return null;
	}

	public boolean hasUnitType() throws DataSourceException {
		return hasField(unitTypeField);
	}

	public String getUnitType() throws DataSourceException {
		String name = getFieldName(unitTypeField);
		if (name != null) {
			return getFieldStringValue(name);
		}
		return null;
	}

	public boolean hasPlaceName() throws DataSourceException {
		return hasField(placeNameField);
	}

	public String getPlaceName() throws DataSourceException {
		String name = getFieldName(placeNameField);
		if (name != null) {
			return getFieldStringValue(name);
		}
		return null;
	}

}
