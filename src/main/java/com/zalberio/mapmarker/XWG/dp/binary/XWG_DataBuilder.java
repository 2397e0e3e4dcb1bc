/*
 * Converts XWG geography and postal records into binary data items for the street data file.
 * populateLocalGeoInfo writes each non-empty area name, then the country, the alternate-name blobs
 * and the city rank. Each area name is stored either as a one-byte frequent-string index or as the
 * full text. populateLocalPostInfo writes the country and its alternates. Country codes are looked
 * up in ISO 3166 and stored as a number where possible, falling back to text. Array-size failures
 * on both paths, and IO failures on the geo path, are logged and rethrown as
 * DataCreationException, code 301 for geo and 501 for postal.
 */
package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.GenericStreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.PostInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;
import com.zalberio.mapmarker.utils.BlobUtilities;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;

/**
 * This implmentation is an entry point for creating a
 * binary XWG street data file.
 */

public class XWG_DataBuilder extends GenericStreetBuilder
{


	/**
	 * The casts assume XWG record and GeoInfo item subtypes; any other type throws
	 * ClassCastException. Area level n (1 to 4) uses frequent-string table n-1, string key n-1 and
	 * byte key 31+n. For example, area name 2 passes table 1, string key 1 and byte key 33.
	 */
	protected void populateLocalGeoInfo(GeoInfoRecord record, IDataFileDataItem geoInfoItem, MMJComplexDataFileMetadata metadata) throws DataCreationException
	{
		FrequentDataFileStrings geoinfoFrequentStrings = metadata.getFrequentStrings();
		GeoInfoDataItem geoInfo = (GeoInfoDataItem) geoInfoItem;
		XWG_GeoInfoRecord xwg = (XWG_GeoInfoRecord) record;
		try
		{

			String value;

			value = xwg.getAreaName1();
			if (!StringUtilities.isEmpty(value))
			{
				putStringItem(value, geoInfo, 0, 0, 32, geoinfoFrequentStrings);
			}

			value = xwg.getAreaName2();
			if (!StringUtilities.isEmpty(value))
			{
				putStringItem(value, geoInfo, 1, 1, 33, geoinfoFrequentStrings);
			}

			value = xwg.getAreaName3();
			if (!StringUtilities.isEmpty(value))
			{
				putStringItem(value, geoInfo, 2, 2, 34, geoinfoFrequentStrings);
			}

			value = xwg.getAreaName4();
			if (!StringUtilities.isEmpty(value))
			{
				putStringItem(value, geoInfo, 3, 3, 35, geoinfoFrequentStrings);
			}

			value = xwg.getCountry();

			if (!StringUtilities.isEmpty(value))
			{
				putIsoCountry(value, geoInfo);
			}


			// Null arrays are skipped, and each present array becomes one encoded blob: keys 32 to
			// 35 for the four alternate area-name lists and 36 for alternate countries.
			String[] values = xwg.getAltAreaName1Array();
			if (values != null)
			{
				geoInfo.putBlob(32, BlobUtilities.encode(values));
			}
			values = xwg.getAltAreaName2Array();
			if (values != null)
			{
				geoInfo.putBlob(33, BlobUtilities.encode(values));
			}
			values = xwg.getAltAreaName3Array();
			if (values != null)
			{
				geoInfo.putBlob(34, BlobUtilities.encode(values));
			}
			values = xwg.getAltAreaName4Array();
			if (values != null)
			{
				geoInfo.putBlob(35, BlobUtilities.encode(values));
			}

			if (xwg.getAlternateCountryArray() != null)
			{
				geoInfo.putBlob(36, BlobUtilities.encode(xwg.getAlternateCountryArray()));
			}

			// Rank is written only when positive, so a zero rank leaves key 37 absent; byte is
			// signed, so any stored value above 127 reads as negative and is also skipped.
			byte cityrank = ((XWG_GeoInfoRecord) record).getCityRank();
			if (cityrank > 0)
			{
				geoInfo.putByte(37, cityrank);
			}


		}
		catch (MMJETypeArraySizeExceededException e)
		{
			DataCreationLogger.getLogger().logInternalError("ERROR: Unable to build XWG_GeoInfoDataItem.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataCreationException(301, e);
		}
		catch (IOException e)
		{
			DataCreationLogger.getLogger().logInternalError("ERROR: Unable to build XWG_GeoInfoDataItem.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataCreationException(301, e);
		}
	}

	protected void populateLocalPostInfo(PostInfoRecord record, IDataFileDataItem postInfoItem, MMJComplexDataFileMetadata metadata) throws DataCreationException
	{
		PostInfoDataItem postInfo = (PostInfoDataItem) postInfoItem;
		XWG_PostInfoRecord xwg = (XWG_PostInfoRecord) record;
		try
		{
			String value;
			value = xwg.getCountry();
			if (!StringUtilities.isEmpty(value))
			{
				putIsoCountryPostal(value, postInfo);
			}

			if (xwg.getAlternateCountryArray() != null)
			{
				// An encoding IO failure is wrapped directly with code 501 and is not logged,
				// unlike the array-size path below.
				try
				{
					postInfo.putBlob(32, BlobUtilities.encode(xwg.getAlternateCountryArray()));
				}
				catch (IOException IOEx)
				{
					throw new DataCreationException(501, IOEx);
				}
			}
		}
		catch (MMJETypeArraySizeExceededException e)
		{
			DataCreationLogger.getLogger().logInternalError("ERROR: Unable to build XWG_PostInfoDataItem.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataCreationException(501, e);
		}
	}

	// write out the country as a single number
	// if the real ISO number is outside the 0..127 range,
	// write it as a short
	protected void putIsoCountry(String countryCode, GeoInfoDataItem geoInfo) throws MMJETypeArraySizeExceededException
	{
		// An unknown ISO3 code yields null and is stored as text at key 32. A parsed number below
		// 127 goes to key 36 as one byte, and anything else goes to key 32 as a short. For
		// example, a number string "276" parses to 276, which is not below 127, so it is stored as
		// a short. A non-numeric number string falls to the catch and is stored as text.
		ISO3166 isoRec = ISO3166.findCountryByISO3(countryCode);
		try
		{
			if (isoRec == null)
			{
				geoInfo.putString(32, countryCode);
				return;
			}
			short num = Short.parseShort(isoRec.getCountryNumber());
			if (num < 127)
			{
				geoInfo.putByte(36, (byte) num);
			}
			else
			{
				geoInfo.putShort(32, num);
			}
		}
		catch (NumberFormatException ex)
		{
			geoInfo.putString(32, countryCode);
		}
	}

	/**
	 *  Add the ISO country to the PostInfo data item
	 * @param countryCode The ISO3 country code to add
	 * @param postInfo The data item to add the country to
	 * @throws MMJETypeArraySizeExceededException an attempt to add too much data to key
	 */
	protected void putIsoCountryPostal(String countryCode, PostInfoDataItem postInfo) throws MMJETypeArraySizeExceededException
	{
		// Same decision as the geo version, but the byte, short and text forms all share key 32.
		ISO3166 isoRec = ISO3166.findCountryByISO3(countryCode);

		try
		{
			if (isoRec == null)
				postInfo.putString(32, countryCode);
			else
			{
				short num = Short.parseShort(isoRec.getCountryNumber());
				if (num < 127)
				{
					postInfo.putByte(32, (byte) num);
				}
				else
				{
					postInfo.putShort(32, num);
				}
			}
		}
		catch (NumberFormatException ex)
		{
			postInfo.putString(32, countryCode);
		}
	}


	/**
	 * Null or empty strings write nothing. getStringNumber returns -1 when the string is absent
	 * from that key's table. Otherwise the index is converted to a single byte at byteStorageKey,
	 * so a frequent name costs one byte instead of its full text.
	 */
	private void putStringItem(String stringToPlace, GeoInfoDataItem geoInfo, int frequentStringKey, int stringStorageKey, int byteStorageKey, FrequentDataFileStrings geoinfoFrequentStrings) throws MMJETypeArraySizeExceededException
	{
		int frequentStringIdx;
		if (stringToPlace != null && stringToPlace.length() != 0)
		{
			frequentStringIdx = geoinfoFrequentStrings.getStringNumber(frequentStringKey, stringToPlace);
			if (frequentStringIdx != -1)
			{
				geoInfo.putByte(byteStorageKey, FrequentDataFileStrings.convertIndexToByte(frequentStringIdx));
			}
			else
			{
				geoInfo.putString(stringStorageKey, stringToPlace);
			}
		}


	}

}
