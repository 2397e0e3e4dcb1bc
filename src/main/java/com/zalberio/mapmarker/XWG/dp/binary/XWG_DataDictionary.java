/*
 * Configures the XWG data dictionary: it supplies the XWG soundex and creates geography and postal
 * info fetchers for non-user dictionaries. It also turns an address into search bases. Geography
 * bases come from area name 3, and optionally from areas 4 and 2 through custom preference flags.
 * Each is keyed by a soundex or string key plus an optional ISO country number. Postal bases use
 * the first three postcode characters, and the SAC, browse and street hooks return null, empty or
 * false.
 */
package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.XWG.XWGSoundex;
import com.zalberio.mapmarker.XWG.XWG_DictionaryGeographyInfo;
import com.zalberio.mapmarker.XWG.XWG_IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IDictionaryGeographyInfo;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacData;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.MappedSeekableDataInputStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class XWG_DataDictionary extends AbstractDataDictionary
{

	/**
	 * Static, so one soundex instance is shared by every dictionary instance.
	 */
	private static final Soundex m_soundex = new XWGSoundex();

	public XWG_DataDictionary(int dictionaryNumber, Properties dataManagerSettings) throws DataDictionaryIntializationException
	{
		super(dictionaryNumber, dataManagerSettings);
	}

	/**
	 * releaseAllStreams is a static call, so it is not scoped to the streams of this dictionary.
	 */
	public void close() throws DataAccessException
	{
		super.close();
		MappedSeekableDataInputStream.releaseAllStreams();
	}

	protected Soundex getSoundex()
	{
		return m_soundex;
	}

	protected IGeoInfoFetcher initGeoInfoFetcher() throws DataDictionaryIntializationException
	{
		XWG_GeoInfoFetcherImpl fetcher = null;
		// User dictionaries get no fetcher, and null is handed back to the base class.
		if (!isUserDictionary())
		{
			fetcher = new XWG_GeoInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null);
		}
		return fetcher;
	}

	protected IPostInfoFetcher initPostInfoFetcher() throws DataDictionaryIntializationException
	{
		XWG_PostInfoFetcherImpl fetcher = null;
		if (!isUserDictionary())
		{
			fetcher = new XWG_PostInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null);
		}
		return fetcher;
	}

	protected MMJGeo2SacData initGeo2SacData() throws DataDictionaryIntializationException
	{
		return null;
	}

	protected boolean isGeo2SacRequired()
	{
		return false;
	}


	protected boolean isPost2SacRequired()
	{
		return false;
	}

	/**
	 * The country number stays -1 when country keys are off, the country is empty, the code is
	 * unknown or its number is not numeric. Area 3 is always tried, while areas 4 and 2 are tried
	 * only when their flag parses as true. The HashSet keeps bases it judges equal only once.
	 */
	public IGeoBase[] getGeoBases(Address addr, IConstraints preferences)
	{
		boolean useStringKeys = ((XWG_IConstraints) preferences).useStringKeys();

		String country = addr.getCountry();
		int countryIsoNum = -1;
		ISO3166 iso;
		if (!StringUtilities.isEmpty(country) && ((XWG_IConstraints) preferences).useCountryKeys())
		{
			iso = ISO3166.findCountryByISO3(country);
			if (iso != null)
			{
				try
				{
					countryIsoNum = Integer.valueOf(iso.getCountryNumber()).intValue();
				}
				catch (NumberFormatException ne)
				{
					// don't add country
				}
			}
		}

		IGeoBase base;
		Set<IGeoBase> bases = new HashSet<IGeoBase>();
		base = makeGeoBase(addr.getAreaName3(), useStringKeys, countryIsoNum);
		if (base != null)
		{
			bases.add(base);
		}
		// Boolean.parseBoolean treats null or any text other than "true" (case ignored) as false.
		if (Boolean.parseBoolean(preferences.getCustomString("KEY_GEOBASE_FOR_AREA4")))
		{
			base = makeGeoBase(addr.getAreaName4(), useStringKeys, countryIsoNum);
			if (base != null)
			{
				bases.add(base);
			}
		}
		if (Boolean.parseBoolean(preferences.getCustomString("KEY_GEOBASE_FOR_AREA2")))
		{
			base = makeGeoBase(addr.getAreaName2(), useStringKeys, countryIsoNum);
			if (base != null)
			{
				bases.add(base);
			}
		}
		return bases.toArray(new IGeoBase[bases.size()]);
	}


	/** 
	 * @return the appropriate number of geobases for alternate
	 * searches or null if no new matches were found
	 */
	public IGeoBase[] getAlternateGeoBases(Address pa, IConstraints preferences, int alternateIndex)
	{
		IGeoBase[] bases = null;
		// For index 0, area 4 is enabled for one call and removeCustomObject is then called on the
		// key. If that step was skipped because the flag was already on, or it gave no bases,
		// control falls into case 1, which does the same for area 2. Index 1 tries only area 2,
		// and any other index returns null. When area 3 yields a base, the first attempted call
		// returns a non-empty array and stops there.
		switch (alternateIndex)
		{
			case 0:
				{
					if (!Boolean.parseBoolean(preferences.getCustomString("KEY_GEOBASE_FOR_AREA4")))
					{
						preferences.setCustomString("KEY_GEOBASE_FOR_AREA4", "TRUE");
						bases = getGeoBases(pa, preferences);
						preferences.removeCustomObject("KEY_GEOBASE_FOR_AREA4");
						if (bases != null && bases.length > 0)
						{
							break;
						}
					}
					// fall through to areaname key
				}
			case 1:
				{
					if (!Boolean.parseBoolean(preferences.getCustomString("KEY_GEOBASE_FOR_AREA2")))
					{
						preferences.setCustomString("KEY_GEOBASE_FOR_AREA2", "TRUE");
						bases = getGeoBases(pa, preferences);
						preferences.removeCustomObject("KEY_GEOBASE_FOR_AREA2");
						if (bases != null && bases.length > 0)
						{
							break;
						}
					}
					// fall through to next case
				}
			default:
				break;
		}
		return bases;
	}

	/**
	 * Returns null for an empty name or when no key is produced. The cast assumes both key sources
	 * return XWG_SoundexKey.
	 */
	private IGeoBase makeGeoBase(String areaName, boolean useStringKey, int countryIsoNum)
	{
		if (StringUtilities.isEmpty(areaName))
		{
			return null;
		}
		ISoundexKey key;
		if (useStringKey)
		{
			key = XWGSoundex.getStringKey(areaName);
		}
		else
		{
			key = m_soundex.getSoundex(areaName);
		}
		if (key != null)
		{
			return new XWG_GeoBase((XWG_SoundexKey) key, countryIsoNum);
		}
		return null;
	}




	/**
	 * Only postcodes of three or more characters give a base: "SW1A 1AA" becomes "SW1". Null or
	 * shorter postcodes return null.
	 */
	protected IPostalBase[] getPostalBases(Address addr, IConstraints constraints)
	{
		String postcode = addr.getPostCode1();
		if (postcode != null && postcode.length() >= 3)
		{
			return new IPostalBase[]{new StandardPostalBase(postcode.substring(0, 3))};
		}
		return null;
	}




	public MapMarkerIndexKey[] makeBrowseBases(Address addr, IConstraints constraints)
	{
		return null;
	}

	public ISoundexKey[] makeStreetBases(Address addr, IConstraints constraints)
	{
		return null;
	}


	public IDictionaryGeographyInfo getDictionaryGeographyInfo()
	{
		XWG_DictionaryGeographyInfo info = new XWG_DictionaryGeographyInfo();
		info.setDictionaryPath(getDictionaryPath());
		info.setIsUserDictionary(isUserDictionary());
		// The reported number is offset by one, so a stored 0 is reported as 1.
		info.setDictionaryNumber(getDictionaryNumber() + 1);

		return info;
	}

	public int[] getSacList(Address addr, IConstraints constraints, boolean bDoIntersectionOnly)
	{
		return null;
	}

	protected List getGeoSacs(Address addr, IConstraints constraints)
	{
		// Collections.EMPTY_LIST is immutable and shared, so callers cannot add to the returned
		// list.
		return Collections.EMPTY_LIST;
	}

	protected boolean isSac2FnRequired()
	{
		return false;
	}
}
