/*
 * Builds the binary segment, street and geo info data items for generic map data by overriding
 * hooks of GenericStreetBuilder. Each segment record is filled in a fixed order: postal codes,
 * then area names, then points, then address ranges. A value that is equal on both sides goes into
 * one shared slot, and a value that differs is written per side. Area name 3 is looked up in an
 * optional geo info index opened by setGeoInfoBaseName. A hit stores a geo info offset, and a miss
 * stores the raw name. While m_geoIndex is null, no lookups happen and area name 3 is kept as
 * text.
 */
package com.zalberio.mapmarker.generic.dp.binary;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericIINtermediateRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.GenericStreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.generic.GenericAddressUtils;
import com.zalberio.mapmarker.generic.dp.binary.index.Generic_GeoInfoIndexFile;
import com.zalberio.mapmarker.generic.dp.binary.index.IGenericMapMarkerIndexValue;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Generic_StreetBuilder extends GenericStreetBuilder {

	/**
	 * Geo info index shared by every segment lookup; stays null until setGeoInfoBaseName opens it,
	 * and getIndexValue returns null while it is null.
	 */
	protected Generic_GeoInfoIndexFile m_geoIndex;
	
	/**
	 * Opens "<base>.jdx" as the geo info index; it must run before segments are built or no
	 * offsets are stored. Any IOException prints to stderr and ends the process with status 1
	 * instead of continuing without an index.
	 */
	public void setGeoInfoBaseName(String geoInfoFileBaseName) {

		try {
			m_geoIndex = new Generic_GeoInfoIndexFile(true);
			m_geoIndex.open(geoInfoFileBaseName + ".jdx");
		} catch (IOException IOEx) {
			System.err.println("ERROR: Unable to open geoinfo files.");
			System.err.println(IOEx.getMessage());
			IOEx.printStackTrace(System.err);
			System.exit(1);
		}
	}

	/**
	 * Copies four optional strings from the geo info record into the data item, skipping null or
	 * empty values so their slots stay unwritten. Both casts require the concrete types, or a
	 * ClassCastException follows. An array overflow is logged and rethrown as a
	 * DataCreationException of kind GEOINFO_RECORD.
	 */
	@Override
	protected void populateLocalGeoInfo(GeoInfoRecord record, IDataFileDataItem geoInfoItem, MMJComplexDataFileMetadata metadata) throws DataCreationException {
		Generic_GeoinfoRecord genRecord = (Generic_GeoinfoRecord)record;
		GeoInfoDataItem geoInfo = (GeoInfoDataItem)geoInfoItem;

		try {
			String areaName3Short = genRecord.getAreaName3Short();
			if (areaName3Short != null && areaName3Short.length() != 0) {
				geoInfo.putString(Generic_InternalCandidateConstants.GEOINFO_STRING_SHORT_AREANAME3, areaName3Short);
			}

			String postCode = genRecord.getPostCode();
			if (postCode != null && postCode.length() != 0) {
				geoInfo.putString(Generic_InternalCandidateConstants.GEOINFO_STRING_POSTCODE, postCode);
			}

			String aliasedLocality = genRecord.getAliasedLocality();
			if (aliasedLocality != null && aliasedLocality.length() != 0) {
				geoInfo.putString(Generic_InternalCandidateConstants.GEOINFO_STRING_ALIASED_LOCALITY, aliasedLocality);
			}

			String altLangNames = genRecord.getAltLanguageNames();
			if (altLangNames != null && altLangNames.length() != 0) {
				geoInfo.putString(Generic_InternalCandidateConstants.GEOINFO_STRING_ALT_LANGUAGE_NAMES, altLangNames);
			}
		} catch (MMJETypeArraySizeExceededException e) {
			DataCreationLogger.getLogger().logInternalError("ERROR: Unable to build GeoInfoDataItem in GenericStreetBuilder.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataCreationException(DataCreationException.GEOINFO_RECORD, e);
		}
	}

	/**
	 * Postal and geographic fields are written first so that an array overflow in either becomes a
	 * SEGMENT_RECORD DataCreationException. Points and ranges follow, and their methods throw
	 * DataCreationException themselves.
	 */
	@Override
	protected IDataFileDataItem buildSegmentFromRecord(MMJSegmentRecord segmentRecord, MMJComplexDataFileMetadata metadata)
			throws DataCreationException {
		GenericSegment segment = (GenericSegment)getSegmentDataObject();

		try {
			addPostalInformationToSegment(segmentRecord, segment);
			addGeographicInformationToSegment(segmentRecord, segment);
		} catch (MMJETypeArraySizeExceededException e) {
			DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
		}

		storeSegmentPoints(segmentRecord, segment, metadata);
		addRangesToSegment(segmentRecord, metadata, segment);

		return segment;
	}

	/**
	 * Walks the ranges in list order, compressing each against the one before it, so reordering
	 * the list changes the output. A null list adds no ranges. totalRanges is the inherited
	 * running count across all segments.
	 */
	protected void addRangesToSegment(MMJSegmentRecord segmentRecord, MMJComplexDataFileMetadata metadata, GenericSegment segment) throws DataCreationException {
		//Set up to interate through addresses
		MMJRangeRecord lastRange = null;
		List addressRanges = segmentRecord.getRanges();
		if (addressRanges != null) {
			Iterator addressRangeIterator = addressRanges.iterator();

			while (addressRangeIterator.hasNext()) {
				MMJRangeRecord range = (MMJRangeRecord)addressRangeIterator.next();

				// The first range is compressed against null; each later range is compressed
				// against the record just processed.
				compressRange(range, lastRange);
				lastRange = range;
				addRangeToSegment(segment, buildRangeFromRangeRecord(range, metadata));
				totalRanges++;
			}
		}
	}

	/**
	 * For area names 1, 2 and 4, a pair that is non-null and equal (case-sensitive) on both sides
	 * goes into one shared slot (14, 15, 17). Otherwise each non-null side gets its own slot (4/5,
	 * 6/7, 10/11). Example: left "A", right null writes only slot 4; left "A", right "A" writes
	 * only slot 14.
	 */
	protected void addGeographicInformationToSegment(MMJSegmentRecord segmentRecord, GenericSegment segment)
			throws MMJETypeArraySizeExceededException, DataCreationException {
		String leftPostalCode1 = segmentRecord.getLeftPostalCode1();
		String rightPostalCode1 = segmentRecord.getRightPostalCode1();

		String leftAreaName1 = segmentRecord.getLeftAreaName1();
		String rightAreaName1 = segmentRecord.getRightAreaName1();

		if (leftAreaName1 != null && rightAreaName1 != null && leftAreaName1.equals(rightAreaName1)) {
			segment.putString(14, leftAreaName1);
		} else {
			if (leftAreaName1 != null) {
				segment.putString(4, leftAreaName1);
			}
			if (rightAreaName1 != null) {
				segment.putString(5, rightAreaName1);
			}
		}

		String leftAreaName2 = segmentRecord.getLeftAreaName2();
		String rightAreaName2 = segmentRecord.getRightAreaName2();
		if (leftAreaName2 != null && rightAreaName2 != null && leftAreaName2.equals(rightAreaName2)) {
			segment.putString(15, leftAreaName2);
		} else {
			if (leftAreaName2 != null) {
				segment.putString(6, leftAreaName2);
			}
			if (rightAreaName2 != null) {
				segment.putString(7, rightAreaName2);
			}
		}

		String leftAreaName4 = segmentRecord.getLeftAreaName4();
		String rightAreaName4 = segmentRecord.getRightAreaName4();
		if (leftAreaName4 != null && rightAreaName4 != null && leftAreaName4.equals(rightAreaName4)) {
			segment.putString(17, leftAreaName4);
		} else {
			if (leftAreaName4 != null) {
				segment.putString(10, leftAreaName4);
			}
			if (rightAreaName4 != null) {
				segment.putString(11, rightAreaName4);
			}
		}

		String leftAreaName3 = segmentRecord.getLeftAreaName3();
		String rightAreaName3 = segmentRecord.getRightAreaName3();

		// With area name 3 on both sides, one shared lookup is made only when the names match
		// ignoring case and the postal codes count as the same. In every other both-sided case,
		// the raw names go into slots 8 and 9. With only one side present, that side is looked up
		// with its own area names and postal code.
		if (leftAreaName3 != null && rightAreaName3 != null) {
			// With no geo index open, a segment with area name 3 on both sides stores both raw area
			// name 3 values in their side slots.
			if (m_geoIndex != null) {
				// The shared lookup uses the left side's names and postal code. Example:
				// "North"/"NORTH" with postal codes "1000"/"1000" leads to a single BOTH_SIDE
				// lookup.
				if (leftAreaName3.equalsIgnoreCase(rightAreaName3) && isLeftRightPostalCode1Same(leftPostalCode1, rightPostalCode1)) {
					handleGeoInfoOffsetAndGenericAn3(segment, leftAreaName1, leftAreaName2, leftAreaName3, leftAreaName4, leftPostalCode1, SideType.BOTH_SIDE);
				} else {
					if (leftAreaName3 != null) {
						segment.putString(8, leftAreaName3);
					}

					if (rightAreaName3 != null) {
						segment.putString(9, rightAreaName3);
					}
				}
			} else {
				segment.putString(8, leftAreaName3);
				segment.putString(9, rightAreaName3);
			}
		} else {
			// Here at most one of the two names is non-null, so at most one side-specific lookup
			// runs.
			if (leftAreaName3 != null) {
				handleGeoInfoOffsetAndGenericAn3(segment, leftAreaName1, leftAreaName2, leftAreaName3, leftAreaName4, leftPostalCode1, SideType.LEFT_SIDE);
			}
			if (rightAreaName3 != null) {
				handleGeoInfoOffsetAndGenericAn3(segment, rightAreaName1, rightAreaName2, rightAreaName3, rightAreaName4, rightPostalCode1, SideType.RIGHT_SIDE);
			}
		}
	}

	/**
	 * A numeric postal code is stored as a short when it is strictly between Short.MIN_VALUE and
	 * Short.MAX_VALUE, and otherwise as an int. A non-numeric code is stored as a string. Equal
	 * codes on both sides use the shared slots (string slot 12), and different codes use per-side
	 * slots (string 0 and 1). Example: "12345" becomes a short; "40000", and also 32767 itself,
	 * become an int.
	 */
	protected void addPostalInformationToSegment(MMJSegmentRecord segmentRecord, GenericSegment segment) throws MMJETypeArraySizeExceededException {
		String leftPostalCode1 = segmentRecord.getLeftPostalCode1();
		String rightPostalCode1 = segmentRecord.getRightPostalCode1();

		if (leftPostalCode1 != null && rightPostalCode1 != null && leftPostalCode1.equals(rightPostalCode1)) {
			if (StringUtilities.isNumeric(leftPostalCode1)) {
				int postVal = Integer.parseInt(leftPostalCode1);
				if (postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE) {
					segment.putShort(Generic_InternalCandidateConstants.SEG_SHORT_POSTCODE1, (short)postVal);
				} else {
					segment.putInt(Generic_InternalCandidateConstants.SEG_INT_POSTCODE1, postVal);
				}
			} else {
				segment.putString(12, leftPostalCode1);
			}
		} else {
			if (leftPostalCode1 != null) {
				if (StringUtilities.isNumeric(leftPostalCode1)) {
					int postVal = Integer.parseInt(leftPostalCode1);
					if (postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE) {
						segment.putShort(Generic_InternalCandidateConstants.SEG_SHORT_LEFTPOSTCODE1, (short)postVal);
					} else {
						segment.putInt(Generic_InternalCandidateConstants.SEG_INT_LEFTPOSTCODE1, postVal);
					}
				} else {
					segment.putString(0, leftPostalCode1);
				}
			}
			if (rightPostalCode1 != null) {
				if (StringUtilities.isNumeric(rightPostalCode1)) {
					int postVal = Integer.parseInt(rightPostalCode1);
					if (postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE) {
						segment.putShort(Generic_InternalCandidateConstants.SEG_SHORT_RIGHTPOSTCODE1, (short)postVal);
					} else {
						segment.putInt(Generic_InternalCandidateConstants.SEG_INT_RIGHTPOSTCODE1, postVal);
					}
				} else {
					segment.putString(1, rightPostalCode1);
				}
			}
		}
	}

	/**
	 * Stores a non-empty area name 4 in street string slot 16 and any additional address fields as
	 * a blob. An array overflow prints the address to stderr and ends the process with status 1.
	 */
	@Override
	protected void populateLocalStreetInfo(MultiSegmentStreet record, IDataFileDataItem street, MMJComplexDataFileMetadata metadata) {
		GenericStreet genericStreet = (GenericStreet)street;
		Address address = record.getAddress();

		try {
			String temp = address.getAreaName4();
			if (temp != null && temp.length() != 0) {
				genericStreet.putString(16, temp);
			}

      if (address.hasAdditionalFields())
      {
        Map fields = address.getAdditionalFields();
				putAdditionalFieldsToStreet(genericStreet, fields);
      }
		} catch (MMJETypeArraySizeExceededException MMJETASEEx) {
			System.err.println("Unable to add to the street.");
			System.err.println("Attempting to add: " + address.toString());
			System.err.println(MMJETASEEx.getMessage());
			MMJETASEEx.printStackTrace(System.err);
			System.exit(1);
		}
	}

	/**
	 * On an index hit, the segment gets a geo offset and no area name 3 string. The primary offset
	 * is used when it is positive, otherwise the offset at position 0. If neither is positive,
	 * nothing is stored for area name 3. On a miss, which includes having no index, the raw name
	 * goes into slot 8, slot 9 or both, according to sideType. An IOException during the lookup
	 * ends the process.
	 */
	protected void handleGeoInfoOffsetAndGenericAn3(GenericSegment segment, String an1, String an2, String an3, String an4, String postalCode1,
			SideType sideType) throws DataCreationException {
		try {
			IGenericMapMarkerIndexValue val = getIndexValue(segment, an1, an2, an3, an4, postalCode1);
			if (val != null) {
				long geoOffset = val.getOffset();

				if (geoOffset > 0) {
					addGeoOffsetToSegment(segment, geoOffset);
				} else {
					geoOffset = val.getOffsetAt((short)0);
					if (geoOffset > 0) {
						addGeoOffsetToSegment(segment, geoOffset);
					}
				}
			} else {
				if (sideType == SideType.BOTH_SIDE) {
					segment.putString(8, an3);
					segment.putString(9, an3);
				} else if (sideType == SideType.LEFT_SIDE) {
					segment.putString(8, an3);
				} else if (sideType == SideType.RIGHT_SIDE) {
					segment.putString(9, an3);
				}
			}
		} catch (MMJETypeArraySizeExceededException e) {
			DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
		} catch (IOException IOEx) {
			System.err.println("Problem building generic segment.  Unable to lookup areaName in geoinfo.");
			System.err.println(IOEx.getMessage());
			IOEx.printStackTrace(System.err);
			System.exit(1);
		}
	}

	/**
	 * Tries the most specific key first: area names 4, 3, 2 and 1 concatenated in that order, with
	 * null treated as empty, then upper-cased. Example: an4 null, an3 "Ab", an2 "Cd", an1 "Ef"
	 * gives "ABCDEF". On a miss it hands off to the fallback searches.
	 */
	protected IGenericMapMarkerIndexValue getIndexValue(GenericSegment segment, String an1, String an2, String an3, String an4, String postalCode1)
			throws IOException {

		if (m_geoIndex == null) {
			return null;
		}

		String combinedKey = (an4 == null ? "" : an4);
		combinedKey += (an3 == null ? "" : an3);
		combinedKey += (an2 == null ? "" : an2);
		combinedKey += (an1 == null ? "" : an1);

		MapMarkerIndexKey key = new MiStringIndexKey(combinedKey.toUpperCase());
		IGenericMapMarkerIndexValue indexValue = (IGenericMapMarkerIndexValue)m_geoIndex.search(key);

		if (indexValue == null) {
			indexValue = continueSearchingIndexValue(segment, an3, postalCode1, indexValue);
		}

		return indexValue;
	}

	/**
	 * The incoming value is ignored and overwritten. The method first searches an alias key built
	 * from area name 3 and the postal code (null becomes empty), then area name 3 alone, without
	 * the upper-casing used for the combined key. If both miss, the segment details are logged and
	 * null is returned.
	 */
	protected IGenericMapMarkerIndexValue continueSearchingIndexValue(GenericSegment segment, String an3, String postalCode1,
			IGenericMapMarkerIndexValue value) throws IOException {
		MapMarkerIndexKey key = null;
		key = new MiStringIndexKey(Generic_GeoInfoAliasKeyCreator.createKey(an3, postalCode1 == null ? "" : postalCode1));
		value = (IGenericMapMarkerIndexValue)m_geoIndex.search(key);

		if (value == null) {
			key = new MiStringIndexKey(an3);
			value = (IGenericMapMarkerIndexValue)m_geoIndex.search(key);
		}

		if (value == null) {
			DataCreationLogger.getLogger().logInternalError("\n\nUnable to locate a geoinfo record for: " + an3);
			DataCreationLogger.getLogger().logInternalError("Address Info: " + segment.toString());
			DataCreationLogger.getLogger().logInternalError("In postalCode1: " + postalCode1);
		}

		return value;
	}

	/**
	 * Every geo offset goes into long slot 0 of the segment.
	 */
	private void addGeoOffsetToSegment(GenericSegment segment, long geoOffset) throws MMJETypeArraySizeExceededException {
		segment.putLong(0, geoOffset);
	}

	// Used to track what side we need to add an3 fields to
	private final static class SideType {
		private static final SideType LEFT_SIDE = new SideType("left");
		private static final SideType RIGHT_SIDE = new SideType("right");
		private static final SideType BOTH_SIDE = new SideType("both");

		private String m_name;

		private SideType(String typeName) {
			m_name = typeName;
		}

		@Override
		public String toString() {
			return m_name;
		}
	}

	/**
	 * Serializes the whole additional-field map into street blob slot 0. An IOException only
	 * prints a stack trace, so the street is written without that blob.
	 */
	private void putAdditionalFieldsToStreet(GenericStreet street, Map additionalFields)
			throws MMJETypeArraySizeExceededException {
		try {
			street.putBlob(0, GenericIINtermediateRangeRecord.toByteArray(additionalFields));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Two empty codes count as the same, and exactly one empty code counts as different. Otherwise
	 * the codes are compared ignoring case, so "ab1" and "AB1" match.
	 */
	private boolean isLeftRightPostalCode1Same(String left, String right)
	{
		if (GenericAddressUtils.isEmpty(left))
		{
			return GenericAddressUtils.isEmpty(right); 
		}
		if (GenericAddressUtils.isEmpty(right))
		{
			return false;
		}
		return left.equalsIgnoreCase(right);
	}
	
}
