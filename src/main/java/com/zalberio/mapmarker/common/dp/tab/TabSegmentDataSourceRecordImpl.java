package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.AbstractSegmentDataSourceRecord;

import java.util.ArrayList;

/**
 *  Full implementation of segment data source records.
 */
public class TabSegmentDataSourceRecordImpl extends AbstractSegmentDataSourceRecord {
	/**
	 * Constructor. This will generate the appropriate geo data source records for defining
	 * the geographic and postal codes for both sides of the street segment.
	 * @param rRecord Identifies the table source containing the fields.
	 * @param rLeftAreaName1Field The left side geography area name 1 field name.
	 * @param rLeftAreaName2Field The left side geography area name 2 field name.
	 * @param rLeftAreaName3Field The left side geography area name 3 field name.
	 * @param rLeftAreaName4Field The left side geography area name 4 field name.
	 * @param rLeftPostCode1Field The left side postal code 1 field name.
	 * @param rLeftPostCode2Field The left side postal code 2 field name.
	 * @param rRightAreaName1Field The right side geography area name 1 field name.
	 * @param rRightAreaName2Field The right side geography area name 2 field name.
	 * @param rRightAreaName3Field The right side geography area name 3 field name.
	 * @param rRightAreaName4Field The right side geography area name 4 field name.
	 * @param rRightPostCode1Field The right side postal code 1 field name.
	 * @param rRightPostCode2Field The right side postal code 2 field name.
	 * @param rRanges The address range records for the segment.
	 */
	public TabSegmentDataSourceRecordImpl(TabDataSourceRecordObjects rRecord,
			String rLeftAreaName1Field, String rLeftAreaName2Field, String rLeftAreaName3Field, String rLeftAreaName4Field,
			String rLeftPostCode1Field, String rLeftPostCode2Field,
			String rRightAreaName1Field, String rRightAreaName2Field, String rRightAreaName3Field, String rRightAreaName4Field,
			String rRightPostCode1Field, String rRightPostCode2Field,
			ArrayList rRanges) {
		// The ranges go to the base class before anything else. The records below fill fields that
		// the base class declares. All five wrap the same rRecord, so they read the same source
		// row and differ only in the field names they look up. Swapping a left and a right name
		// set would silently swap the sides.
		super(rRanges);
		//	Generate the appropriate left and right geo and postal data records.
		m_leftGeo = new TabGeoDataSourceRecordImpl(rRecord, rLeftAreaName1Field, rLeftAreaName2Field, rLeftAreaName3Field, rLeftAreaName4Field);
		m_rightGeo = new TabGeoDataSourceRecordImpl(rRecord, rRightAreaName1Field, rRightAreaName2Field, rRightAreaName3Field, rRightAreaName4Field);
		m_leftPostal = new TabPostalDataSourceRecordImpl(rRecord, rLeftPostCode1Field, rLeftPostCode2Field);
		m_rightPostal = new TabPostalDataSourceRecordImpl(rRecord, rRightPostCode1Field, rRightPostCode2Field);
		//	Generate the geographical information.
		m_geography = new TabGeographicSegmentDataSourceRecordImpl(rRecord);
	}
}
