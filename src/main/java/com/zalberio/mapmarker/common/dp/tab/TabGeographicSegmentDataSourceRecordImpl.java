package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IGeographicSegmentDataSourceRecord;

import java.util.ArrayList;

/**
 *  Provides the geographic points of a segment from tab source records.
 */
public class TabGeographicSegmentDataSourceRecordImpl extends TabDataSourceRecord implements IGeographicSegmentDataSourceRecord {

	/**
	 * Constructor. This sets the record objects.
	 * @param rRecord Identifies the table source containing the fields.
	 */
	public TabGeographicSegmentDataSourceRecordImpl(TabDataSourceRecordObjects rRecord) {
		super(rRecord);
	}

	//	Implementation of the IGeographicSegmentDataSourceRecord interface.
	public ArrayList getPoints() throws DataSourceException {
		// No field names are configured for this type. The points come from the base class reading
		// the shared record objects.
		return getRecordPoints();
	}
}
