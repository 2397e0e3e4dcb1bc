package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.AbstractStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IAddressDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUnitDataSourceRecord;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 *  Extension of the street data source record with tab file specific operations.
 */
public class TabStreetDataSourceRecord extends AbstractStreetDataSourceRecord {
	/**
	 * Constructor. This initializes the underlying components based on the source data
	 * @param rRecord The underlying street record object.
	 */
	public TabStreetDataSourceRecord(TabDataSourceRecordObjects rRecord) {
		//	Initialize and set the domain street record components.
		m_leftSacRecord = new TabSacDataSourceRecordImpl(rRecord, "street_leftSac");
		// Both sides read their Sac from fixed keys. An unmapped key makes getSac return -1 for
		// that side.
		m_rightSacRecord = new TabSacDataSourceRecordImpl(rRecord, "street_rightSac");
		//	Initialize and set the address record.
		m_addressRecord = makeAddressRecord(rRecord);
		//	Initialize and set the segment.
		m_segmentRecord = makeSegmentRecord(rRecord);
	}

	/**
	 * Writes the sample properties for a street data source to the argument print writer.
	 * @param rWriter A valid, open print writer.
	 */
	public static void writeSampleProperties(PrintWriter rWriter) {
		// Delegates entirely; no tab-specific sample properties are added.
		AbstractStreetDataSourceRecord.writeSampleProperties(rWriter);
	}

	/**
	 * Called from the constructor, so an override runs before any subclass field initialisers and
	 * must not rely on them. The four generic fields and the two address fields use fixed keys.
	 */
	protected IAddressDataSourceRecord makeAddressRecord(TabDataSourceRecordObjects rRecord) {
		return new TabAddressDataSourceRecordImpl(rRecord,
				"street_genericField1", "street_genericField2", "street_genericField3", "street_genericField4",
				"street_mainAddress", "street_alternateMainAddress");
	}

	/**
	 * Also called from the constructor. Builds one unit per side and wraps each in its own list,
	 * then builds the left and right ranges from those lists. Both ranges then go to the
	 * two-argument overload, so a subclass can replace only that final step.
	 */
	protected ISegmentDataSourceRecord makeSegmentRecord(TabDataSourceRecordObjects rRecord) {
		//	First the address ranges must be generated, starting with the unit
		//	detail information.
		IUnitDataSourceRecord leftUnit = makeLeftUnitRecord(rRecord);
		// Capacity 1 matches the single unit record per side, though the list type allows more
		// than one.
		ArrayList leftUnits = new ArrayList(1);
		leftUnits.add(leftUnit);
		IUnitDataSourceRecord rightUnit = makeRightUnitRecord(rRecord);
		ArrayList rightUnits = new ArrayList(1);
		rightUnits.add(rightUnit);
		//	Now the left and right range data.
		IRangeDataSourceRecord leftRange = makeLeftRangeRecord(rRecord, leftUnits);
		IRangeDataSourceRecord rightRange = makeRightRangeRecord(rRecord, rightUnits);
		//	Now group the ranges and create the segment record.
		ArrayList ranges = new ArrayList(2);
		// Left is added before right. This list is what the segment record passes to its base
		// class.
		ranges.add(leftRange);
		ranges.add(rightRange);
		//	Enable extension through additional call.
		return makeSegmentRecord(rRecord, ranges);
	}

	/**
	 * Generates the segment record for accessing geo, postal, and range data.
	 * <p>Extensions may elect to override the default implementation to provide
	 * additional functionality.</p>
	 * @param rRecord The data object providing the source information access.
	 * @param rRanges The associated range data records.
	 * @return The new segment data source record implementing the associated access.
	 */
	protected ISegmentDataSourceRecord makeSegmentRecord(TabDataSourceRecordObjects rRecord, ArrayList rRanges) {
		// Override point for a different segment type. Each left and right field name must stay
		// paired with its side.
		return new TabSegmentDataSourceRecordImpl(rRecord,
				"street_leftAreaName1", "street_leftAreaName2", "street_leftAreaName3", "street_leftAreaName4",
				"street_leftPostCode1", "street_leftPostCode2",
				"street_rightAreaName1", "street_rightAreaName2", "street_rightAreaName3", "street_rightAreaName4",
				"street_rightPostCode1", "street_rightPostCode2",
				rRanges);
	}

	/**
	 * Generates the left side unit data. Note that this method is used to make
	 * a series of unit records (possibly) which are grouped into one range.
	 * @param rRecord The record object interface.
	 * @return The constructed left side unit data source record.
	 */
	protected IUnitDataSourceRecord makeLeftUnitRecord(TabDataSourceRecordObjects rRecord) {
		// Left and right unit records differ only in the key prefix.
		return new TabUnitDataSourceRecordImpl(rRecord,
				"street_leftLowUnit", "street_leftHighUnit", "street_leftUnitType", "street_leftUnitPlaceName");
	}

	/**
	 * Generates the right side unit data. Note that this method is used to make
	 * a series of unit records (possibly) which are grouped into one range.
	 * @param rRecord The record object interface.
	 * @return The constructed right side unit data source record.
	 */
	protected IUnitDataSourceRecord makeRightUnitRecord(TabDataSourceRecordObjects rRecord) {
		return new TabUnitDataSourceRecordImpl(rRecord,
				"street_rightLowUnit", "street_rightHighUnit", "street_rightUnitType", "street_rightUnitPlaceName");
	}

	/**
	 * Generates the left side range data.
	 * @param rRecord The record object interface.
	 * @param rUnits The unit data source records to associate with the range record.
	 * @return The constructed left side range data source instance.
	 */
	protected IRangeDataSourceRecord makeLeftRangeRecord(TabDataSourceRecordObjects rRecord, ArrayList rUnits) {
		// true marks this range as the left side; the right range passes false.
		return new TabRangeDataSourceRecordImpl(rRecord,
				"street_fromLeft", "street_toLeft", "street_leftRangeStatus", "street_leftPlaceName",
				rUnits, true);
	}

	/**
	 * Generates the right side range data.
	 * @param rRecord The record object interface.
	 * @param rUnits The unit data source records to associate with the range record.
	 * @return The constructed right side range data source instance.
	 */
	protected IRangeDataSourceRecord makeRightRangeRecord(TabDataSourceRecordObjects rRecord, ArrayList rUnits) {
		return new TabRangeDataSourceRecordImpl(rRecord,
				"street_fromRight", "street_toRight", "street_rightRangeStatus", "street_rightPlaceName",
				rUnits, false);
	}
}
