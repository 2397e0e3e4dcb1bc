/*
 * Extends the generic street reader so that dictionary lookups produce Canadian candidates,
 * segments, ranges and units through its factory methods. Each populate method lets the superclass
 * fill the generic fields first, then reads the Canadian slots of the data item. Each field is set
 * only when its slot is present. Segments also take geographic records from the dictionary's
 * geoinfo fetcher, use them to fill area names the street data left null, and get census info for
 * each side. The dictionary type given at construction is stamped on every street candidate this
 * fetcher creates.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.CAN_CensusInfo;
import com.zalberio.mapmarker.CAN.CAN_InternalCandidateAddress;
import com.zalberio.mapmarker.CAN.CAN_Range;
import com.zalberio.mapmarker.CAN.CAN_RangeUnit;
import com.zalberio.mapmarker.CAN.CAN_Segment;
import com.zalberio.mapmarker.CAN.CAN_StreetCandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.GenericAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.GenericUnit;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

import java.io.IOException;
import java.util.Properties;

/**
 * Reads the streets of a Canadian dictionary into Canadian candidates. Beside
 * the generic fields it reads the fields listed in
 * CAN_InternalCandidateConstants: the original street name, the geographic
 * record and census areas of each segment side, and the LDU, route service,
 * point block key and municipality of the ranges and units.
 */
public class CAN_AddressFetcher extends GenericAddressFetcher
{
	/**
	 * This may be null; then no dictionary type is set on the candidates.
	 */
	private final CAN_DataDictionary.DICTIONARY_TYPE m_dictionaryType;

	public CAN_AddressFetcher(CAN_DataDictionary.DICTIONARY_TYPE dictionaryType, Properties db, Properties configProperties)
	{
		super(db, configProperties);
		m_dictionaryType = dictionaryType;
	}

	protected InternalCandidateAddress makeInternalCandidateAddress(StreetCandidateAddress streetCand, IConstraints constraints)
	{
		// The cast expects streetCand to come from getStreetCandidateAddressObject, which always
		// builds a CAN_StreetCandidateAddress.
		return new CAN_InternalCandidateAddress((CAN_StreetCandidateAddress) streetCand);
	}

	protected Segment makeSegment()
	{
		return new CAN_Segment();
	}

	protected Range makeRange()
	{
		return new CAN_Range();
	}

	protected RangeUnit makeRangeUnit()
	{
		return new CAN_RangeUnit();
	}

	protected StreetCandidateAddress getStreetCandidateAddressObject()
	{
		CAN_StreetCandidateAddress candidate = new CAN_StreetCandidateAddress();
		// A null type is skipped, so the candidate keeps the type it was constructed with.
		if (m_dictionaryType != null)
			candidate.setDictionaryType(m_dictionaryType);
		return candidate;
	}

	protected void populateCandidateFromData(StreetCandidateAddress candidateAdrs, IDataFileDataItem streetDataItem,
			long streetOffset, MMJDataFileMetadata dbMetadata) throws LocalizationException, IOException
	{
		super.populateCandidateFromData(candidateAdrs, streetDataItem, streetOffset, dbMetadata);
		GenericStreet street = (GenericStreet) streetDataItem;
		// The original name is copied only when the street item carries it; otherwise the
		// candidate's original name is left untouched.
		if (street.hasString(CAN_InternalCandidateConstants.STREET_ORIGINAL_NAME))
			((CAN_StreetCandidateAddress) candidateAdrs).setOriginalName(
				GenericDataItemAccessor.getDataString(CAN_InternalCandidateConstants.STREET_ORIGINAL_NAME, street));
	}

	protected void populateSegmentFromData(Segment newSegment, GenericSegment segment, long segmentOffset,
			MMJDataFileMetadata dbMetaData, IDataDictionary dataDict, Segment prevSegment) throws LocalizationException, IOException
	{
		super.populateSegmentFromData(newSegment, segment, segmentOffset, dbMetaData, dataDict, prevSegment);
		CAN_Segment canSegment = (CAN_Segment) newSegment;
		// CAN_GenericStreetBuilder replaces the area names of a side found in the geoinfo file by
		// the record's offset: long 0 for both sides, 62 for the left and 61 for the right side.
		IGeoInfoFetcher geoInfo = dataDict.getGeoInfoFetcher();
		// Without a fetcher, no geographic records are set here, and the area-name step below uses
		// whatever records the segment already has.
		if (geoInfo != null)
		{
			// The order matters: the shared slot 0 is applied first, so the side slots read after
			// it override it for their own side. For example, long 0 holding offset A and long 62
			// holding offset B gives left B and right A.
			if (segment.hasLong(0))
			{
				GeoInfoRecord shared = geoInfo.getGeoInfoRecord(GenericDataItemAccessor.getDataLong(0, segment));
				canSegment.setLeftGeoInfoRecord(shared);
				canSegment.setRightGeoInfoRecord(shared);
			}
			if (segment.hasLong(CAN_InternalCandidateConstants.SEGMENT_LONG_LEFT_GEOINFO))
				canSegment.setLeftGeoInfoRecord(geoInfo.getGeoInfoRecord(
					GenericDataItemAccessor.getDataLong(CAN_InternalCandidateConstants.SEGMENT_LONG_LEFT_GEOINFO, segment)));
			if (segment.hasLong(CAN_InternalCandidateConstants.SEGMENT_LONG_RIGHT_GEOINFO))
				canSegment.setRightGeoInfoRecord(geoInfo.getGeoInfoRecord(
					GenericDataItemAccessor.getDataLong(CAN_InternalCandidateConstants.SEGMENT_LONG_RIGHT_GEOINFO, segment)));
		}
		// Area names from the geographic records fill only names that are still null, so names
		// stored in the street data take precedence.
		GeoInfoRecord left = canSegment.getLeftGeoInfoRecord();
		if (left != null)
		{
			if (newSegment.getLeftAreaName1() == null)
				newSegment.setLeftAreaName1(left.getAreaName1());
			if (newSegment.getLeftAreaName3() == null)
				newSegment.setLeftAreaName3(left.getAreaName3());
		}
		GeoInfoRecord right = canSegment.getRightGeoInfoRecord();
		if (right != null)
		{
			if (newSegment.getRightAreaName1() == null)
				newSegment.setRightAreaName1(right.getAreaName1());
			if (newSegment.getRightAreaName3() == null)
				newSegment.setRightAreaName3(right.getAreaName3());
		}
		// Each side is read separately; a side with no census slots gets null census info.
		canSegment.setLeftCensusInfo(readCensus(segment, true));
		canSegment.setRightCensusInfo(readCensus(segment, false));
	}

	/**
	 * Reads the census areas of one side as CAN_GenericStreetBuilder writes them: a value both
	 * sides share in the unsuffixed slot, otherwise in the side's own slot.
	 * @return the census areas, or null if the side has none
	 */
	private static CAN_CensusInfo readCensus(GenericDataItem item, boolean left) throws LocalizationException
	{
		String da = readShort(item, CAN_InternalCandidateConstants.STREET_SHORT_CENSUS_DA,
			left ? CAN_InternalCandidateConstants.STREET_SHORT_CENSUS_DA_LEFT : CAN_InternalCandidateConstants.STREET_SHORT_CENSUS_DA_RIGHT);
		String cma = readShort(item, CAN_InternalCandidateConstants.STREET_SHORT_CENSUS_CMA,
			left ? CAN_InternalCandidateConstants.STREET_SHORT_CENSUS_CMA_LEFT : CAN_InternalCandidateConstants.STREET_SHORT_CENSUS_CMA_RIGHT);
		String csd = readShort(item, CAN_InternalCandidateConstants.STREET_SHORT_CENSUS_CSD,
			left ? CAN_InternalCandidateConstants.STREET_SHORT_CENSUS_CSD_LEFT : CAN_InternalCandidateConstants.STREET_SHORT_CENSUS_CSD_RIGHT);
		// CT sits in an integer slot while DA, CMA and CSD sit in short slots, but the same rule
		// applies: the shared slot wins when present, otherwise the side's slot is used.
		int ctSlot = item.hasInteger(CAN_InternalCandidateConstants.STREET_INT_CENSUS_CT) ? CAN_InternalCandidateConstants.STREET_INT_CENSUS_CT
			: left ? CAN_InternalCandidateConstants.STREET_INT_CENSUS_CT_LEFT : CAN_InternalCandidateConstants.STREET_INT_CENSUS_CT_RIGHT;
		// The integer tract value is turned into its decimal string, or null when the chosen slot
		// is empty.
		String ct = item.hasInteger(ctSlot) ? String.valueOf(GenericDataItemAccessor.getDataInt(ctSlot, item)) : null;
		// When all four codes are absent, null is returned rather than an empty CAN_CensusInfo.
		if (da == null && cma == null && csd == null && ct == null)
			return null;
		return new CAN_CensusInfo(da, cma, csd, ct, left);
	}

	private static String readShort(GenericDataItem item, int bothSlot, int sideSlot) throws LocalizationException
	{
		// If the shared slot is present it is read; otherwise the side slot is read; if that is
		// absent too, the result is null.
		int slot = item.hasShort(bothSlot) ? bothSlot : sideSlot;
		return item.hasShort(slot) ? String.valueOf(GenericDataItemAccessor.getDataShort(slot, item)) : null;
	}

	protected void populateRangeFromData(Range newRange, GenericRange range, MMJDataFileMetadata dbMetaData,
			IDataDictionary dataDict, Range prevRange) throws LocalizationException, IOException
	{
		super.populateRangeFromData(newRange, range, dbMetaData, dataDict, prevRange);
		CAN_Range canRange = (CAN_Range) newRange;
		// Each Canadian range field is set only when its slot is present; absent fields keep what
		// the superclass left.
		if (range.hasString(CAN_InternalCandidateConstants.RANGE_STRING_LDU))
			canRange.setLDU(GenericDataItemAccessor.getDataString(CAN_InternalCandidateConstants.RANGE_STRING_LDU, range));
		if (range.hasString(CAN_InternalCandidateConstants.RANGE_STRING_ROUTE_SERVICE_TYPE))
			canRange.setRouteServiceType(GenericDataItemAccessor.getDataString(CAN_InternalCandidateConstants.RANGE_STRING_ROUTE_SERVICE_TYPE, range));
		if (range.hasShort(CAN_InternalCandidateConstants.RANGE_SHORT_ROUTE_SERVICE_NUMBER))
			canRange.setRouteServiceNumber(GenericDataItemAccessor.getDataShort(CAN_InternalCandidateConstants.RANGE_SHORT_ROUTE_SERVICE_NUMBER, range));
		if (range.hasString(CAN_InternalCandidateConstants.RANGE_STRING_PBKEY))
			canRange.setPbkey(GenericDataItemAccessor.getDataString(CAN_InternalCandidateConstants.RANGE_STRING_PBKEY, range));
		// A municipality needs both an integer offset and a CAN_DataDictionary to resolve it;
		// other dictionaries skip this step.
		if (range.hasInteger(CAN_InternalCandidateConstants.RANGE_INT_MUNICIP_OFFSET) && dataDict instanceof CAN_DataDictionary)
		{
			try
			{
				canRange.setMunicipalityRecord(((CAN_DataDictionary) dataDict).getMunicipalityRecord(
					GenericDataItemAccessor.getDataInt(CAN_InternalCandidateConstants.RANGE_INT_MUNICIP_OFFSET, range)));
			}
			catch (DataAccessException e)
			{
				// The DataAccessException is wrapped to fit this method's LocalizationException
				// signature.
				throw new LocalizationException(e);
			}
		}
	}

	protected void populateRangeUnitFromData(RangeUnit newUnit, GenericUnit unit, MMJDataFileMetadata dbMetaData,
			IDataDictionary dataDict, RangeUnit prevUnit) throws LocalizationException, IOException
	{
		super.populateRangeUnitFromData(newUnit, unit, dbMetaData, dataDict, prevUnit);
		CAN_RangeUnit canUnit = (CAN_RangeUnit) newUnit;
		// Unit LDU and point block key follow the same rule: they are copied only when present.
		if (unit.hasString(CAN_InternalCandidateConstants.UNIT_LDU))
			canUnit.setLDU(GenericDataItemAccessor.getDataString(CAN_InternalCandidateConstants.UNIT_LDU, unit));
		if (unit.hasString(CAN_InternalCandidateConstants.UNIT_STRING_PBKEY))
			canUnit.setPbkey(GenericDataItemAccessor.getDataString(CAN_InternalCandidateConstants.UNIT_STRING_PBKEY, unit));
	}
}
