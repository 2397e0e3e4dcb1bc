/*
 * Turns one Geo2Sac source record into Canadian geo bases and wraps each base with a SAC into a
 * Canadian record. makeGeoBases needs both area name 1 and area name 3. It makes soundex keys from
 * area name 3, and from the alternate area name 3 when that differs, each with and without area
 * name 1. The results are returned as two or four CAN_GeoBase objects. makeGeo2SacRecord expects
 * bases of that type.
 */
package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.CAN.CAN_EnglishSoundex;
import com.zalberio.mapmarker.CAN.CAN_GeoSoundexKey;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_Geo2SacRecord;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_GeoBase;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IGeo2SacDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;

import java.util.Properties;

/**
 * CAN_Geo2SacDataSourceRecordConvertorImpl is the CAN implementation of Geo2SacDataSourceRecordConvertor.
 */
public class CAN_Geo2SacDataSourceRecordConvertorImpl extends Geo2SacDataSourceRecordConvertorImpl
{
	/**
	 * A class-wide CAN_EnglishSoundex built once in the static block. It hides any inherited field
	 * of the same name, so makeGeoBases always keys on it, whatever soundex was given to the
	 * constructor.
	 */
	private final static Soundex soundex;

	private static int n = 0;

	static
	{
		soundex = new CAN_EnglishSoundex();
	}

	/**
	 * This creates a new CAN Geo2SacDataSourceRecordConvertor with the given data properties and soundex.
	 *
	 * @param dataProperties the data properties associated with this Geo2SacRecordConvertor.
	 * @param soundex the Soundex creator.
	 */
	public CAN_Geo2SacDataSourceRecordConvertorImpl(Properties dataProperties, Soundex soundex)
	{
		super(dataProperties, soundex);
	}

	/**
	 * The cast means the base must be a CAN_GeoBase, as every base from makeGeoBases is; any other
	 * IGeoBase throws ClassCastException.
	 */
	protected MMJGeo2SacRecord makeGeo2SacRecord(int sac, IGeoBase base)
	{
		return new CAN_Geo2SacRecord(sac, (CAN_GeoBase)base);
	}

	protected IGeoBase[] makeGeoBases(IGeo2SacDataSourceRecord input) throws DataSourceException
	{
		// Absent or empty area name 1 or 3 yields null rather than an empty array.
		if (!input.hasAreaName1() || !stringExists(input.getAreaName1()) ||
			!input.hasAreaName3() || !stringExists(input.getAreaName3()))
		{
			// We have no area1 or area3 so we can make no bases.
			return null;
		}
		String areaName1 = input.getAreaName1();
		String areaName3 = input.getAreaName3();
		// Only area name 3 is soundexed; area name 1 goes into the key as plain text.
		ISoundexKey areaName3SndxKey = soundex.getSoundex(areaName3);
		if (areaName3SndxKey == null)
		{
			DataCreationLogger.getLogger().logInternalError("Unable to make soundex for: " + areaName3);
			return null;
		}

		CAN_GeoSoundexKey sndxKey = new CAN_GeoSoundexKey(areaName1, (MiSoundexKey)areaName3SndxKey);
		// The second key leaves out area name 1, so the base can match on the area 3 soundex
		// alone.
		CAN_GeoSoundexKey sndxKeyNoAN1 = new CAN_GeoSoundexKey(null, (MiSoundexKey)areaName3SndxKey);

		CAN_GeoSoundexKey altSndxKey = null;
		CAN_GeoSoundexKey altSndxKeyNoAN1 = null;
		ISoundexKey altAreaName3SndxKey = null;

		if (input.hasAlternateAreaName3() && stringExists(input.getAlternateAreaName3()))
		{
			String altAreaName3 = input.getAlternateAreaName3();
			altAreaName3SndxKey = soundex.getSoundex(altAreaName3);
			if (altAreaName3SndxKey != null)
			{
				altSndxKey = new CAN_GeoSoundexKey(areaName1, (MiSoundexKey)altAreaName3SndxKey);
				// A case-insensitive match with the primary name drops the alternate, so for
				// example "Main" and "MAIN" give two bases, not four.
				if (areaName3.equalsIgnoreCase(altAreaName3))
				{
					altSndxKey = null; // we already have this one
				}
				if (altSndxKey != null)
				{
					altSndxKeyNoAN1 = new CAN_GeoSoundexKey(null, (MiSoundexKey)altAreaName3SndxKey);
				}
			}
		}

		// The order is fixed: primary with area 1, primary without, then the alternate pair in the
		// same order.
		if (altSndxKey == null)
		{
			IGeoBase[] bases = new IGeoBase[2];
			bases[0] = new CAN_GeoBase(sndxKey);
			bases[1] = new CAN_GeoBase(sndxKeyNoAN1);
			return bases;
		}
		else
		{
			IGeoBase[] bases = new IGeoBase[4];
			bases[0] = new CAN_GeoBase(sndxKey);
			bases[1] = new CAN_GeoBase(sndxKeyNoAN1);
			bases[2] = new CAN_GeoBase(altSndxKey);
			bases[3] = new CAN_GeoBase(altSndxKeyNoAN1);
			return bases;
		}
	}
}
