/*
 * Turns raw items from the binary geoinfo file into Generic_GeoinfoRecord objects, and gives the
 * data-access layer blank item and metadata objects to read into. makeDataRecord copies each
 * string slot that is present into its record field, scales the stored long coordinates by the
 * metadata's powers of ten, and then appends any alternate language names to alt area name 3.
 * String slots above 7 are placed through Generic_InternalCandidateConstants.
 */
package com.zalberio.mapmarker.generic.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.midev.geometry.DirectPosition;

/**
 * The class to help with traversal of the binary pre-loaded geoinfo file - generic version
 */
public class Generic_GeoInfoPreLoadedDataHelper implements IDataAccessHelper {
	/**
	 * Returns a new geoinfo data item
	 * @return a new geoinfo data item
	 */
	@Override
	public IDataFileDataItem getDataItemType() {
		// A new item is returned on each call, so no two reads share one.
		return new GeoInfoDataItem();
	}
	/**
	 * Returns a new metadata record
	 * @return a new metadata record
	 */
	@Override
	public MMJDataFileMetadata getMetadataType() {
		return new MMJComplexDataFileMetadata();
	}


	/**
	 * Creates a geoinfo record from a data file item
	 * @param item an data file item containing geoinfo record data
	 * @param metadata the metadata holding the powers of ten used to scale the coordinates.
	 * @return a geoinfo record
	 * @throws LocalizationException
	 */
	@Override
	public Object makeDataRecord(IDataFileDataItem item, MMJDataFileMetadata metadata) throws LocalizationException {
		GenericDataItem genericItem = (GenericDataItem) item;
		// The public overload can fill a record the caller supplies; this path always starts from
		// a new, empty record.
		return makeDataRecord(genericItem, metadata, new Generic_GeoinfoRecord());
	}

	public Generic_GeoinfoRecord makeDataRecord(GenericDataItem genericItem, MMJDataFileMetadata metadata, Generic_GeoinfoRecord record)
		throws LocalizationException {
		// Slots 0 to 3 hold area names 1 to 4 and slots 4 to 7 hold alt area names 1 to 4. An
		// absent slot leaves its record field untouched.
		if (genericItem.hasString(0)) {
			record.setAreaName1(GenericDataItemAccessor.getDataString(0, genericItem));
		}
		if (genericItem.hasString(1)) {
			record.setAreaName2(GenericDataItemAccessor.getDataString(1, genericItem));
		}
		if (genericItem.hasString(2)) {
			record.setAreaName3(GenericDataItemAccessor.getDataString(2, genericItem));
		}
		if (genericItem.hasString(3)) {
			record.setAreaName4(GenericDataItemAccessor.getDataString(3, genericItem));
		}
		if (genericItem.hasString(4)) {
			record.setAltAreaName1(GenericDataItemAccessor.getDataString(4, genericItem));
		}
		if (genericItem.hasString(5)) {
			record.setAltAreaName2(GenericDataItemAccessor.getDataString(5, genericItem));
		}
		if (genericItem.hasString(6)) {
			record.setAltAreaName3(GenericDataItemAccessor.getDataString(6, genericItem));
		}
		if (genericItem.hasString(7)) {
			record.setAltAreaName4(GenericDataItemAccessor.getDataString(7, genericItem));
		}

		// These slot numbers are PARENT_BASE (7) plus an offset: postcode is 8, short area name 3
		// is 9, aliased locality is 10 and alt language names is 11.
		if (genericItem.hasString(Generic_InternalCandidateConstants.GEOINFO_STRING_ALIASED_LOCALITY)) {
			record.setAliasedLocality(
				GenericDataItemAccessor.getDataString(Generic_InternalCandidateConstants.GEOINFO_STRING_ALIASED_LOCALITY, genericItem));
		}
		if (genericItem.hasString(Generic_InternalCandidateConstants.GEOINFO_STRING_POSTCODE)) {
			record.setPostCode(GenericDataItemAccessor.getDataString(Generic_InternalCandidateConstants.GEOINFO_STRING_POSTCODE, genericItem));
		}
		if (genericItem.hasString(Generic_InternalCandidateConstants.GEOINFO_STRING_SHORT_AREANAME3)) {
			record.setAreaName3Short(
				GenericDataItemAccessor.getDataString(Generic_InternalCandidateConstants.GEOINFO_STRING_SHORT_AREANAME3, genericItem));
		}
		if (genericItem.hasString(Generic_InternalCandidateConstants.GEOINFO_STRING_ALT_LANGUAGE_NAMES)) {
			record.setAltLanguageNames(
				GenericDataItemAccessor.getDataString(Generic_InternalCandidateConstants.GEOINFO_STRING_ALT_LANGUAGE_NAMES, genericItem));
		}
		// A point is set only when both long 0 and long 1 exist, and precision byte 0 is read only
		// in that case. For example, a stored x of 1234567 with getXPow10 of 5 gives 12.34567.
		if (genericItem.hasLong(0)) {
			long xCoord = GenericDataItemAccessor.getDataLong(0, genericItem);
			if (genericItem.hasLong(1)) {
				long yCoord = GenericDataItemAccessor.getDataLong(1, genericItem);
				DirectPosition pnt =
					new DirectPosition(
						xCoord / Math.pow(10, metadata.getXPow10()),
						yCoord / Math.pow(10, metadata.getYPow10()));
				record.setPoint(pnt);
				if (genericItem.hasByte(0)) {
					record.setPrecision(GenericDataItemAccessor.getDataByte(0, genericItem));
				}
			}
		}
		// This must run after slot 6 is copied, because it merges into alt area name 3 with "/".
		// An existing "Abc" plus "Def" gives "Abc/Def". If alt area name 3 is null or empty, the
		// language names replace it.
		if (genericItem.hasString(Generic_InternalCandidateConstants.GEOINFO_STRING_ALT_LANGUAGE_NAMES)) {
			String altLangs = GenericDataItemAccessor.getDataString(Generic_InternalCandidateConstants.GEOINFO_STRING_ALT_LANGUAGE_NAMES,
					genericItem);
			if (altLangs != null && altLangs.length() != 0) {
				String altAreaName3 = record.getAltAreaName3();
				if (altAreaName3 != null && altAreaName3.length() != 0) {
					altAreaName3 = altAreaName3 + "/" + altLangs;
					record.setAltAreaName3(altAreaName3);
				} else {
					record.setAltAreaName3(altLangs);
				}
			}
		}
		return record;
	}
}
