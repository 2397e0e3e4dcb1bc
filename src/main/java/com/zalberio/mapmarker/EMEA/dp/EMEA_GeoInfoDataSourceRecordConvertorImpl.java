package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoAliasKeyCreator;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.util.HashMap;
import java.util.Properties;

/**
 * Builds binary geo info records and their index keys, choosing the key layout from the record's
 * precision flag.
 */
public abstract class EMEA_GeoInfoDataSourceRecordConvertorImpl extends GeoInfoDataSourceRecordConvertorImpl
	{
	/**
	 * Flag for record with no defined bias.
	 */
	public static final int FLAG_DONTCARE = 0;

	/**
	 * Flag for record where the name gives the bias for town.
	 */
	public static final int FLAG_TOWN = 1;

	/**
	 * Flag for record where the name gives the bias for locality.
	 */
	public static final int FLAG_LOCALITY = 2;

	/**
	 * Flag for record that is an alias.
	 */
	public static final int FLAG_ALIAS = 3;

	/**
	 * Map to track alias keys
	 */
	private static HashMap m_aliasKeyMap;

	/**
	 * The alias count map is static but is replaced here, so creating another convertor restarts
	 * the counts for every instance.
	 */
	public EMEA_GeoInfoDataSourceRecordConvertorImpl(Properties dataProperties)
		{
		super(dataProperties);
		m_aliasKeyMap = new HashMap();
		}

	/**
	 * Convert a raw record into a binary record to the supplied type.
	 * 
	 * @param inputData
	 * @param baseRecord
	 * @return the populated binary record
	 */
	public MMJGeoInfoRecord convert(IDataSourceRecord inputData, EMEA_GeoInfoRecord baseRecord)
		throws DataCreationException
		{
		String aliasedAreaName3 = null;
		String precomposedLanguageAreaName3 = null;
		String precomposedLanguageAreaName4 = null;
		String postCode = null;
		String ordinaryAreaName3 = null;
		String ordinaryAreaName4 = null;
		String ordinaryAreaName2 = null;
		String ordinaryAreaName1 = null;
		// Stays -1 when the record has no precision. No switch case matches that, so the key stays
		// null and the precision is left unset.
		int sortCode = -1;
		MapMarkerIndexKey key = null;
		IGeoInfoDataSourceRecord input;

		// end of data if null input
		if (inputData == null)
			{
			// A null input marks end of data: return any records the base class still holds, one
			// per call, then null.
			if (hasNextDataRecord())
				return (MMJGeoInfoRecord) getNextDataRecord();

			return null;
			}
		else
			input = (IGeoInfoDataSourceRecord) inputData;

		try
			{

			// Get the area names, their alternate forms and the post code

			if (input.hasAreaName3() && stringExists(input.getAreaName3()))
				{
				aliasedAreaName3 = input.getAreaName3();
				// Both names start as the same value. The aliased one is used to build keys and is
				// never trimmed.
				ordinaryAreaName3 = input.getAreaName3();
				}
			if (input.hasAlternateAreaName3() && stringExists(input.getAlternateAreaName3()))
				{
				// the possibly precomposed language version
				precomposedLanguageAreaName3 = input.getAlternateAreaName3();
				}
			if (input.hasAreaName4() && stringExists(input.getAreaName4()))
				{
				ordinaryAreaName4 = input.getAreaName4();
				}
			if (input.hasAlternateAreaName4() && stringExists(input.getAlternateAreaName4()))
				{
				// the possibly precomposed language version
				precomposedLanguageAreaName4 = input.getAlternateAreaName4();
				}
			if (input.hasAlternateAreaName2() && stringExists(input.getAlternateAreaName2()))
				{
				// the post code is carried in the alternate area name 2 field
				postCode = input.getAlternateAreaName2();
				}

			// blank out the aliased locality if it merely duplicates area name 3
			if (aliasedAreaName3 != null && precomposedLanguageAreaName4 != null)
				{
				// The match ignores case and uses the untrimmed values. For example, "Paris" and
				// "PARIS" drop the aliased locality.
				if (aliasedAreaName3.equalsIgnoreCase(precomposedLanguageAreaName4))
					precomposedLanguageAreaName4 = null;
				}

			// ordinary area names
			if (input.hasAreaName2() && stringExists(input.getAreaName2()))
				ordinaryAreaName2 = input.getAreaName2();
			if (input.hasAreaName1() && stringExists(input.getAreaName1()))
				ordinaryAreaName1 = input.getAreaName1();

			// record type flag
			if (input.hasPrecision())
				sortCode = input.getPrecision();

			// no area name 3 so ignore this record
			if (ordinaryAreaName3 == null)
				return null;

			//
			// Set up the record
			//

			// note any area name 2
			if (ordinaryAreaName2 != null && ordinaryAreaName2.trim().length() > 0)
				baseRecord.setAreaName2(ordinaryAreaName2.trim());

			// note any area name 1
			if (ordinaryAreaName1 != null && ordinaryAreaName1.trim().length() > 0)
				baseRecord.setAreaName1(ordinaryAreaName1.trim());

			// store area name 3
			if (ordinaryAreaName3 != null)
				baseRecord.setAreaName3(ordinaryAreaName3.trim());

			// store the language names
			if (precomposedLanguageAreaName3 != null)
				baseRecord.setAltLanguageNames(precomposedLanguageAreaName3);

			// store area name 4
			if (ordinaryAreaName4 != null && ordinaryAreaName4.trim().length() > 0)
				baseRecord.setAreaName4(ordinaryAreaName4.trim());

			// store the aliased locality
			if (precomposedLanguageAreaName4 != null && precomposedLanguageAreaName4.trim().length() > 0)
				baseRecord.setAliasedLocality(precomposedLanguageAreaName4);

			// set the centroid
			if (input.hasCentroid())
				baseRecord.setPoint(input.getCentroid());

			// index key according to type, and set type code
			switch (sortCode)
				{
				case FLAG_DONTCARE :
					baseRecord.setPrecision((byte) 0);
					// Uses the trimmed stored names, joined in order 4, 3, 2, 1 with no separator.
					// For example, area 4 "Centre", area 3 "Lyon" and area 1 "FR" give
					// "CentreLyonFR".
					String aliasKey = baseRecord.getAreaName4() == null ? "" : baseRecord.getAreaName4();
					aliasKey += baseRecord.getAreaName3() == null ? "" : baseRecord.getAreaName3();
					aliasKey += baseRecord.getAreaName2() == null ? "" : baseRecord.getAreaName2();
					aliasKey += baseRecord.getAreaName1() == null ? "" : baseRecord.getAreaName1();					
					key = new MiStringIndexKey(getGeoInfoAliasKey(aliasKey));
					break;
				case FLAG_TOWN :
					// Towns get precision 10 and localities 11, keyed on area name 3 alone.
					baseRecord.setPrecision((byte) 10);
					key = new MiStringIndexKey(getGeoInfoAliasKey(aliasedAreaName3));
					break;
				case FLAG_LOCALITY :
					baseRecord.setPrecision((byte) 11);
					key = new MiStringIndexKey(getGeoInfoAliasKey(aliasedAreaName3));
					break;
				case FLAG_ALIAS :
					baseRecord.setPrecision((byte) 0);
					// Alias records are keyed on area name 3 together with the post code, which
					// may be null here.
					key = new MiStringIndexKey(getGeoInfoAliasKey(EMEA_GeoInfoAliasKeyCreator.createKey(aliasedAreaName3, postCode)));
					break;
				}

			return new MMJGeoInfoRecord(baseRecord, key);

			}
		catch (DataSourceException DSEx)
			{
			// Any data source failure becomes a creation error with code 301, so callers see one
			// exception type.
			throw new DataCreationException(DataCreationException.GEOINFO_RECORD, DSEx);
			}

		}

	// prefixes the key with a running count so repeated keys stay unique
	protected String getGeoInfoAliasKey(String key)
		{
			// Keys repeat across records, so each is given a running count prefix to keep it
			// distinct. For example, "Paris" gives "0Paris", then "1Paris", then "2Paris".
			Integer nItem = (Integer) m_aliasKeyMap.get(key);
			int nextIndexNumber = 0;
		
			if (nItem != null)
				nextIndexNumber = nItem.intValue();
			
			String properAliasKey = nextIndexNumber + key;
			m_aliasKeyMap.put(key, new Integer(nextIndexNumber + 1));
			return properAliasKey;		
		}	
	protected GeoInfoRecord makeGeoInfoRecordType()
		{
		return new EMEA_GeoInfoRecord();
		}
	}
