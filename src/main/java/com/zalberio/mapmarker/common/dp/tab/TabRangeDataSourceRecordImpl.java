package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;

/**
 *  Implementation of a TAB-specific, address range geocoding information.
 */
public class TabRangeDataSourceRecordImpl extends TabDataSourceRecord implements IRangeDataSourceRecord {
	//	Data members.
	private boolean left;
	private String fromField;
	private String toField;
	private String statusField;
	private String placeNameField;
	private ArrayList units;

	/**
	 * Constructor. This sets the record objects and necessary
	 * field definitions for supplying the address range field values.
	 * @param rRecord Identifies the table source containing the fields.
	 * @param rFromField The address range from field name.
	 * @param rToField The address range to field name.
	 * @param rStatusField The address range status field name.
	 * @param rPlaceNameField The address range place name field name.
	 * @param rUnits The range units.
	 * @param rLeft Indicates whether the range is for the left or right side of the road.
	 */
	public TabRangeDataSourceRecordImpl(TabDataSourceRecordObjects rRecord, 
			String rFromField, String rToField, String rStatusField,
			String rPlaceNameField, ArrayList rUnits, boolean rLeft) {
		super(rRecord);
		// The side is fixed at construction. TabStreetDataSourceRecord passes true for the left
		// range and false for the right.
		left = rLeft;
		fromField = rFromField;
		toField = rToField;
		statusField = rStatusField;
		placeNameField = rPlaceNameField;
		// The list is kept by reference, not copied. Changes the caller makes to it after
		// construction show through getUnits.
		units = rUnits;
	}

	//	Implementation of the IRangeDataSourceRecord interface.
	public boolean isLeft() throws DataSourceException {
		return left;
	}

	public boolean hasFrom() throws DataSourceException {
		return hasField(fromField);
	}

	public String getFrom() throws DataSourceException {
		String name = getFieldName(fromField);
		// Every getter here returns null when its key maps to no field name, without reading the
		// record.
		if (name != null) {
			return getFieldStringValue(name);
		}
		return null;
	}

	public boolean hasTo() throws DataSourceException {
		return hasField(toField);
	}

	public String getTo() throws DataSourceException {
		String name = getFieldName(toField);
		if (name != null) {
			return getFieldStringValue(name);
		}
		return null;
	}

	public boolean hasStatus() throws DataSourceException {
		return hasField(statusField);
	}

	public String getStatus() throws DataSourceException {
		String name = getFieldName(statusField);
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

	public ArrayList getUnits() throws DataSourceException {
		return units;
	}

	public DirectPosition getPoint() throws DataSourceException {
		// Returns a single point, unlike getPoints on the segment geometry, which returns a list.
		DoublePoint point = getRecordPoint();
		return point == null ? null : new DirectPosition(point.x, point.y);
	}

}
