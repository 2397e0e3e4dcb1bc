/*
 * Extends the generic intermediate street handler with the US-only fields of segment, range and
 * unit records, moving them in both directions between binary records and intermediate data items.
 * Each convert method first lets the base class copy the shared fields, then casts to the USA
 * record type and moves extra strings by numeric slot. The casts assume the records are the USA
 * subtypes that the four factory methods at the end create. A MMJETypeArraySizeExceededException
 * during any copy is logged and rethrown as a DataSourceException with code 14.
 */
package com.zalberio.mapmarker.USA.dp.intermediate;

import com.zalberio.mapmarker.USA.dp.binary.USA_MMJRangeRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_MMJRangeUnitRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_MMJSegmentRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateSegmentDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateUnitDataItem;

public class USA_UDIntermediateStreetDataFileFormatHandler extends
		IntermediateStreetDataFileFormatHandler
{

	public USA_UDIntermediateStreetDataFileFormatHandler(String targetName) {
		super(targetName);
	}
	// the segment data item
	protected void convertSegmentDataItem2Record(MMJSegmentRecord smsdr,
			IntermediateSegmentDataItem ssdi) throws DataSourceException {
		// The base fields are filled first, so the US fields below are added onto an already
		// populated record.
		super.convertSegmentDataItem2Record(smsdr, ssdi);
		// This cast throws ClassCastException unless the record is a USA_MMJSegmentRecord, such as
		// one made by getSegmentRecordType.
		USA_MMJSegmentRecord usmsdr = (USA_MMJSegmentRecord)smsdr;
		try {
			// Only slots present on the item are copied; an absent slot leaves the record's block
			// field as it was.
			if (ssdi.hasString(33) == true)
			{
			usmsdr.setLeftBlock(ssdi
					.getString(33));
			}
			if (ssdi.hasString(34) == true)
			{
			usmsdr.setRightBlock(ssdi
					.getString(34));
			}
		} catch (MMJETypeArraySizeExceededException e) {
			DataCreationLogger.getLogger().logInternalError(
					"Unable to populate segment data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			// The error is logged in three steps (summary, message, stack trace) before being
			// wrapped, so the log keeps the detail even if the caller drops the cause.
			throw new DataSourceException(14, e);
		}
	}

	protected void convertSegmentRecord2DataItem(MMJSegmentRecord smsdr,
			IntermediateSegmentDataItem ssdi) throws DataSourceException {
		super.convertSegmentRecord2DataItem(smsdr, ssdi);
		USA_MMJSegmentRecord usmsdr = (USA_MMJSegmentRecord)smsdr;
		try {
			String field;
			// On the way out, slot 33 takes the left census string and slot 34 the right one;
			// these are the same slots the method above reads into the left and right block.
			field = prepareStringForDataItem(usmsdr.getLeftCensusInfoString());
			// A null from prepareStringForDataItem skips the slot, so the item has no entry there
			// and the reverse conversion's hasString check leaves the field untouched.
			if (field != null) {
				ssdi.putString(33, field);
			}
			field = prepareStringForDataItem(usmsdr.getRightCensusInfoString());
			if (field != null) {
				ssdi.putString(34, field);
			}

		}
		catch (MMJETypeArraySizeExceededException e) {
			DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(14, e);
		}

	}
	// Override putIntermediateData to set ranges ascending.
	public IDataRecordID putIntermediateData(Object dataItem) throws DataSourceException {
		// The item must be a USA_MMJStreetRecord, or this cast fails before anything is stored.
		USA_MMJSegmentRecord segment = (USA_MMJSegmentRecord) ((USA_MMJStreetRecord) dataItem).getSegment();
		// The segment's ranges are put in ascending order in place before the base class stores
		// the item, so the stored data carries that order.
		segment.ensureRangesAscending();
		return super.putIntermediateData(dataItem);
	}
	protected void convertRangeDataItem2Record(MMJRangeRecord srdr,
			IntermediateRangeDataItem srdi) throws DataSourceException {
		super.convertRangeDataItem2Record(srdr, srdi);
		USA_MMJRangeRecord usrdr = (USA_MMJRangeRecord) srdr;
		try {
			// For ranges, slot 34 is the low ZIP+4 and slot 33 the high one, the reverse of the
			// unit methods below; convertRangeRecord2DataItem writes the same mapping, so a round
			// trip keeps low and high in place.
			if (srdi.hasString(34) == true)
			{
			usrdr.setLowZip4(srdi
					.getString(34));
			}
			if (srdi.hasString(33) == true)
			{
			usrdr.setHighZip4(srdi
					.getString(33));
			}
			// Slots 35 and 36 carry the last line key and urbanization key; each is set only when
			// its slot is present.
			if (srdi.hasString(35) == true)
			{
			usrdr.setLastLineKey(srdi
					.getString(35));
			}
			if (srdi.hasString(36) == true)
			{
			usrdr.setUrbanizationKey(srdi
					.getString(36));
			}
		} catch (MMJETypeArraySizeExceededException e) {
			DataCreationLogger.getLogger().logInternalError(
					"Unable to populate segment data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(14, e);
		}

	}
	protected void convertRangeRecord2DataItem(MMJRangeRecord srdr,
			IntermediateRangeDataItem srdi) throws DataSourceException {
		super.convertRangeRecord2DataItem(srdr, srdi);
		USA_MMJRangeRecord usrdr = (USA_MMJRangeRecord) srdr;
		try {
			String field;
			// Each field is prepared and written to the same slot the range read method takes it
			// from; a null result skips that slot.
			field = prepareStringForDataItem(usrdr.getLowZip4());
			if (field != null) {
				srdi.putString(34, field);
			}
			field = prepareStringForDataItem(usrdr.getHighZip4());
			if (field != null) {
				srdi.putString(33, field);
			}
			field = prepareStringForDataItem(usrdr.getLastLineKey());
			if (field != null) {
				srdi.putString(35, field);
			}
			field = prepareStringForDataItem(usrdr.getUrbanizationKey());
			if (field != null) {
				srdi.putString(36, field);
			}

		}
		catch (MMJETypeArraySizeExceededException e) {
			DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(14, e);
		}

	}
	// the unit data item
	protected void convertUnitDataItem2Record(MMJRangeUnitRecord unitr,
			IntermediateUnitDataItem unitdi) throws DataSourceException {
		super.convertUnitDataItem2Record(unitr, unitdi);
		USA_MMJRangeUnitRecord usunitr = (USA_MMJRangeUnitRecord)unitr;
		try {
			// For units, slot 33 is the low ZIP+4 and slot 34 the high one.
			if (unitdi.hasString(33) == true)
			{
			usunitr.setLowZip4(unitdi
					.getString(33));
			}
			if (unitdi.hasString(34) == true)
			{
			usunitr.setHighZip4(unitdi
					.getString(34));
			}
		} catch (MMJETypeArraySizeExceededException e) {
			DataCreationLogger.getLogger().logInternalError(
					"Unable to populate unit data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(14, e);
		}
	}

	protected void convertUnitRecord2DataItem(MMJRangeUnitRecord unitr,
			IntermediateUnitDataItem unitdi) throws DataSourceException {
		super.convertUnitRecord2DataItem(unitr, unitdi);
		USA_MMJRangeUnitRecord usunitr = (USA_MMJRangeUnitRecord)unitr;
		try {
			String field;
			//Low and High Zips
			field = prepareStringForDataItem(usunitr.getLowZip4());
			if (field != null) {
				unitdi
						.putString(33,
								field);
			}
			field = prepareStringForDataItem(usunitr.getHighZip4());
			if (field != null) {
				unitdi.putString(34,
						field);
			}
		}
		catch (MMJETypeArraySizeExceededException e) {
			DataCreationLogger.getLogger().logInternalError(
					"Unable to populate unit data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(14, e);
		}
	}
	
	/**
	 * @return new USA_MMJStreetRecord().
	 */
	protected MMJStreetRecord getStreetRecordType()
	{
		// These factory methods return the USA record subtypes, which the casts in the convert
		// methods assume.
		return new USA_MMJStreetRecord();
	}
	
	/**
	 * @return new USA_MMJSegmentRecord().
	 */
	protected MMJSegmentRecord getSegmentRecordType()
	{
		return new USA_MMJSegmentRecord();
	}
	
	/**
	 * @return new USA_MMJRangeRecord().
	 */
	protected MMJRangeRecord getRangeRecordType()
	{
		return new USA_MMJRangeRecord();
	}
	
	/**
	 * @return new USA_MMJRangeUnitRecord().
	 */
	protected MMJRangeUnitRecord getUnitRecordType()
	{
		return new USA_MMJRangeUnitRecord();
	}
}
