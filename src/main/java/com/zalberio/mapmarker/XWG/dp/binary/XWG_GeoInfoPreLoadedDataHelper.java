/*
 * Extends the common geoinfo record reading with the world fields. After the base builds the
 * record, it fills the area names stored only as indexes into the frequent string tables, then the
 * country, the alternate name arrays and the city rank. Slot 32 holds a different field for each
 * data type: a string or a short for the country, a byte for the first area name index and a blob
 * for its alternates.
 */
package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoPreLoadedDataHelper;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.utils.BlobUtilities;
import com.zalberio.mapmarker.utils.ISO3166;

/**
 * Reads the world geoinfo data items that XWG_DataBuilder writes back into XWG_GeoInfoRecords:
 * area names kept as frequent strings, the country (an ISO number as a byte or a short, or the
 * code as a string), the alternate name arrays and the city rank.
 */
public class XWG_GeoInfoPreLoadedDataHelper extends GeoInfoPreLoadedDataHelper
{
	protected GeoInfoRecord makeGeoInfoRecord()
	{
		return new XWG_GeoInfoRecord();
	}

	public MMJDataFileMetadata getMetadataType()
	{
		return new MMJComplexDataFileMetadata();
	}

	public Object makeDataRecord(IDataFileDataItem dataItem, MMJDataFileMetadata metadata) throws LocalizationException
	{
		// The cast holds because makeGeoInfoRecord gives the base an XWG_GeoInfoRecord.
		XWG_GeoInfoRecord record = (XWG_GeoInfoRecord) super.makeDataRecord(dataItem, metadata);
		GenericDataItem item = (GenericDataItem) dataItem;
		FrequentDataFileStrings frequent = ((MMJComplexDataFileMetadata) metadata).getFrequentStrings();
		String[] names = new String[4];
		for (int i = 0; i < 4; i++)
		{
			// Area i has a name byte at 32+i only when its name is not stored inline; the byte
			// indexes table i of the frequent strings. Without that table, the name is left as the
			// base set it.
			if (!item.hasString(i) && item.hasByte(32 + i) && frequent != null)
			{
				names[i] = frequent.getFrequentString(i, FrequentDataFileStrings.convertByteToIndex(GenericDataItemAccessor.getDataByte(32 + i, item)));
			}
		}
		if (names[0] != null)
			record.setAreaName1(names[0]);
		if (names[1] != null)
			record.setAreaName2(names[1]);
		if (names[2] != null)
			record.setAreaName3(names[2]);
		if (names[3] != null)
			record.setAreaName4(names[3]);

		ISO3166 iso = null;
		// A country byte at 36 wins over a short at 32. The number is padded to three digits, so 7
		// looks up "007", and an unknown number falls back to a country string at 32.
		if (item.hasByte(36))
			iso = ISO3166.findCountryByNumber(String.format("%03d", GenericDataItemAccessor.getDataByte(36, item)));
		else if (item.hasShort(32))
			iso = ISO3166.findCountryByNumber(String.format("%03d", GenericDataItemAccessor.getDataShort(32, item)));
		if (iso != null)
			record.setCountry(iso.getISO3Country());
		else if (item.hasString(32))
			record.setCountry(GenericDataItemAccessor.getDataString(32, item));

		// Decoding a blob can fail with IOException, which is rethrown as the
		// LocalizationException this method declares.
		try {
		if (item.hasBlob(32))
			record.setAltAreaName1Array(BlobUtilities.decodeStringArray(GenericDataItemAccessor.getDataBlob(32, item)));
		if (item.hasBlob(33))
			record.setAltAreaName2Array(BlobUtilities.decodeStringArray(GenericDataItemAccessor.getDataBlob(33, item)));
		if (item.hasBlob(34))
			record.setAltAreaName3Array(BlobUtilities.decodeStringArray(GenericDataItemAccessor.getDataBlob(34, item)));
		if (item.hasBlob(35))
			record.setAltAreaName4Array(BlobUtilities.decodeStringArray(GenericDataItemAccessor.getDataBlob(35, item)));
		if (item.hasBlob(36))
			record.setAlternateCountryArray(BlobUtilities.decodeStringArray(GenericDataItemAccessor.getDataBlob(36, item)));
		} catch (java.io.IOException e) {
			throw new LocalizationException(e);
		}
		if (item.hasByte(37))
			record.setCityRank(GenericDataItemAccessor.getDataByte(37, item));
		return record;
	}
}
