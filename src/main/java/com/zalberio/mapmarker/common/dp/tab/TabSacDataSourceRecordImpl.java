package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.ISacDataSourceRecord;

/**
 *  Implementation for retrieving Street Access Code (SAC) values from tab file source records.
 */
public class TabSacDataSourceRecordImpl extends TabDataSourceRecord implements ISacDataSourceRecord {

	//	Data members.
	private String sacField;

	/**
	 * Constructor. This sets the record objects and definition for
	 * the "Street Access Code" value.
	 * @param rRecord Identifies the table source containing the fields.
	 * @param rSacField The field storing the Street Access Code values.
	 */
	public TabSacDataSourceRecordImpl(TabDataSourceRecordObjects rRecord, String rSacField) {
		super(rRecord);
		sacField = rSacField;
	}

	//	Implementation of the ISacDataSourceRecord interface.
	public boolean hasSac() throws DataSourceException {
		return hasField(sacField);
	}

	public int getSac() throws DataSourceException {
		String name = getFieldName(sacField);
		if (name != null) {
			// The Sac is read as an int, not as a string like the other record fields.
			return getFieldIntValue(name);
		}
		// -1 marks an unmapped field. A stored value of -1 therefore looks the same as having no
		// field.
		return -1;
	}

}
