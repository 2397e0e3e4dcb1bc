package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_Geo2SacRecord;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoBase;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IGeo2SacDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Builds geo-to-SAC records whose bases are soundex keys made from the most detailed area name and
 * its variants.
 */
public abstract class EMEA_NewFormatGeo2SacDataSourceRecordConvertor extends Geo2SacDataSourceRecordConvertorImpl
	{

	public EMEA_NewFormatGeo2SacDataSourceRecordConvertor(Properties dataProperties, Soundex soundex)
		{
		super(dataProperties, soundex);

		}

	protected MMJGeo2SacRecord makeGeo2SacRecord(int sacCode, IGeoBase bases)
		{
		return new EMEA_Geo2SacRecord(sacCode, (EMEA_GeoBase)bases);
		}
		
	protected IGeoBase[] makeGeoBases(IGeo2SacDataSourceRecord input)
		throws DataSourceException
		{
		// collect the geo bases for this record
		Set<EMEA_GeoBase> zoneKeySet = new HashSet<EMEA_GeoBase>();
		String[] altNames = null; // alternate area names
		short basePrecision;
		String areaName;

		// Area name 4 takes priority with precision 4. Area name 3 is used only when 4 is absent
		// or empty.
		if (input.hasAreaName4()
			&& (!StringUtilities.isEmpty(input.getAreaName4())))
			{
			areaName = input.getAreaName4();
			basePrecision = 4;
			//check for any alternates
			if (input.hasAlternateAreaName4()
				&& (!StringUtilities.isEmpty(input.getAlternateAreaName4())))
				{
				altNames = EMEA_DataBuildingUtilities.createAlternateStringArray(
						input.getAlternateAreaName4());
				}
			}
		else
			{
			if (input.hasAreaName3() 
				&& (!StringUtilities.isEmpty(input.getAreaName3())))
				{
				areaName = input.getAreaName3();
				basePrecision = 3;
				//check for any alternates
				if (input.hasAlternateAreaName3()
					&& (!StringUtilities.isEmpty(input.getAlternateAreaName3())))
					{
					altNames = EMEA_DataBuildingUtilities.createAlternateStringArray(
							input.getAlternateAreaName3());
					}
				}
			else
				{
				// no area names so we cannot determine any zones
				return null;
				}
			}

		// make any required name key for the primary name		
		addBasesFor(zoneKeySet, areaName, basePrecision);

		// try with short name
		String shortAreaName = getShortAreaName(areaName);

		// The short form and the first word are added only when they differ from the full name, so
		// the same name is never keyed twice.
		if ((shortAreaName != null)
			&& (!shortAreaName.equals(areaName)))
			addBasesFor(zoneKeySet, shortAreaName, basePrecision);

		//try with first word
		String firstWord = getFirstWord(areaName);

		if ((firstWord != null)
			&& (!firstWord.equals(areaName)))
			addBasesFor(zoneKeySet, firstWord, basePrecision);

		// do the same for any alternate names
		if (altNames != null)
			{
			// Alternates share the primary name's precision.
			for (int index = 0;
				index < altNames.length;
				index++)
				{
				addBasesFor(zoneKeySet, altNames[index], basePrecision);
				}
			}

		// Can happen when every soundex key comes back null. The record is logged and returns
		// null, the same as a record with no area names.
		if (zoneKeySet.isEmpty())
			{
			DataCreationLogger.getLogger().logInternalError(
					"No geobases created for record: "
						+ areaName);

			return null;
			}

		return zoneKeySet.toArray(new EMEA_GeoBase[zoneKeySet.size()]);
		}

	// add all the geobases for the name
	protected void addBasesFor(Set<EMEA_GeoBase> zoneKeySet, String nameKey, short precision)
		{
		// make any required soundex key for this name
		MiSoundexKey nameRegionKey = (MiSoundexKey) makeSoundexKey(nameKey);

		// Each name can give up to two bases: one for the general soundex key and one for the
		// string soundex key.
		if (nameRegionKey != null)
			zoneKeySet.add(makeGeoBase(nameRegionKey, precision));

		// make any required string soundex key for this name
		MiSoundexKey nameRegionAltKey = makeStringSoundexKey(nameKey);

		if (nameRegionAltKey != null)
			zoneKeySet.add(makeGeoBase(nameRegionAltKey, precision));
		}

	protected EMEA_GeoBase makeGeoBase(MiSoundexKey key, short precision)
		{
		return new EMEA_GeoBase(key, precision);
		}

	/**
	 * 
	 * @return the short form of the name
	 */
	protected abstract String getShortAreaName(String areaName);

	/**
	 * 
	 * @return the first word of the name
	 */
	protected abstract String getFirstWord(String areaName);

	/**
	 * 
	 * @return a string soundex key
	 */
	protected abstract MiSoundexKey makeStringSoundexKey(String strToSound);

	}
