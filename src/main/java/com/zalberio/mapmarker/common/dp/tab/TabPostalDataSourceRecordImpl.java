package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord;

/**
 *  Postal code values are retrieved from tab source records.
 */
public class TabPostalDataSourceRecordImpl extends TabDataSourceRecord implements IPostalDataSourceRecord {
	//	Data members.
	private String postCode1Field;
	private String postCode2Field;

	/**
	 * Constructor. This provides the record objects and necessary
	 * field definitions for supplying the postal code field values.
	 * @param rRecord Identifies the table source containing the fields.
	 * @param rPostCode1Field The postal code 1 field.
	 * @param rPostCode2Field The postal code 2 field.
	 */
	public TabPostalDataSourceRecordImpl(TabDataSourceRecordObjects rRecord, String rPostCode1Field, String rPostCode2Field) {
		super(rRecord);
		// Post codes 1 and 2 are resolved independently, so either one may be unmapped while the
		// other still returns a value.
		postCode1Field = rPostCode1Field;
		postCode2Field = rPostCode2Field;
	}

	//	Implementation of the IPostalDataSourceRecord interface.
	public boolean hasPostCode1() throws DataSourceException {
		return hasField(postCode1Field);
	}

	public String getPostCode1() throws DataSourceException {
		String name = getFieldName(postCode1Field);
		// Returns null when getFieldName gives no name for the key. In that case the record is not
		// read. The same rule holds for post code 2.
		if (name != null) {
			return getFieldStringValue(name);
		}
		return null;
	}

	public boolean hasPostCode2() throws DataSourceException {
		return hasField(postCode2Field);
	}

	public String getPostCode2() throws DataSourceException {
		String name = getFieldName(postCode2Field);
		if (name != null) {
			return getFieldStringValue(name);
		}
		return null;
	}

}
