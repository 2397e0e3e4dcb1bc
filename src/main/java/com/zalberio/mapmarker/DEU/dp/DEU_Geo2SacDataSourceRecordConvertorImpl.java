/*
 * Turns a geo-to-SAC record into the geo base keys for its town (area name 3). The constructor
 * tries to open a DEU geoinfo fetcher at the geo2sac_geoinfoLoc location; on failure it logs the
 * error and leaves the fetcher null. makeGeoBases removes common words from the town and builds a
 * soundex key and a bit-pattern string key for the short name. It adds a soundex key for the first
 * word of a multi-word name and one for every slash-separated alternate-language name the fetcher
 * returns. It then stamps all bases with the record's flag.
 */
package com.zalberio.mapmarker.DEU.dp;

import com.zalberio.mapmarker.DEU.dp.binary.DEU_GeoInfoFetcherImpl;
import com.zalberio.mapmarker.DEU.parser.DEU_ParsePostAddressRule;
import com.zalberio.mapmarker.EMEA.dp.IEMEA_FlagDataSourceRecord;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoBase;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IGeo2SacDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.utils.MMJLog;

import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

public class DEU_Geo2SacDataSourceRecordConvertorImpl extends Geo2SacDataSourceRecordConvertorImpl {

	/**
	 * Stays null when the fetcher cannot be built; makeGeoBases then adds no alternate-language
	 * names.
	 */
	protected DEU_GeoInfoFetcherImpl m_infoFetcher = null;
	public DEU_Geo2SacDataSourceRecordConvertorImpl(
			Properties dataProperties, Soundex soundex, boolean isAPDictioanry)
	{
		super(dataProperties,soundex);
		
		String geoInfoLoc = dataProperties.getProperty("geo2sac_geoinfoLoc");
		try {
			m_infoFetcher = new DEU_GeoInfoFetcherImpl(geoInfoLoc,null,null,isAPDictioanry);
		} catch (DataDictionaryIntializationException e) {
			MMJLog.getLog().error(e.getMessage(), e);
		}

	}

	
    /**
     * Returns null when the record has no non-empty area name 3, so such records produce no bases.
     */
    protected IGeoBase[] makeGeoBases ( IGeo2SacDataSourceRecord input ) throws DataSourceException
    {
        //  Process NULL and "" vallues as NULL, other values (e.g. whitespace) as a key
        if (input.hasAreaName3() && stringExists(input.getAreaName3()))
        {
        	String town = input.getAreaName3();
        	String shortTown = DEU_ParsePostAddressRule.removeCommonWords(town);
        	if (shortTown == null)
        	{
        		// Falls back to the full town when common-word removal yields null.
        		shortTown = town;
        	}
              	
        	ArrayList baseHolder = new ArrayList(4);
        	
        	baseHolder.add(new EMEA_GeoBase((MiSoundexKey)makeSoundexKey(shortTown)));
        	EMEA_GeoBase gb2 = new EMEA_GeoBase(getStringKey(shortTown));
        	baseHolder.add(gb2);
        	String firstName = getFirstName(shortTown);
        	if ( (firstName != null) && (firstName.equalsIgnoreCase(shortTown) == false))
        	{
        		baseHolder.add(new EMEA_GeoBase((MiSoundexKey)makeSoundexKey(firstName)));
        	}
        	// Alternate names are looked up by the upper-cased full town, not by the shortened
        	// one.
        	ArrayList altLangNames = (m_infoFetcher == null) ? new ArrayList()
        			: (ArrayList) m_infoFetcher.getAltLangNames(town.toUpperCase());
        	int size = altLangNames.size();
        	for (int i = 0 ; i < size; ++i)
        	{
        		String altLangName = (String) altLangNames.get(i);
        		// One alternate entry can hold several names separated by '/', and each one gets
        		// its own soundex base.
        		StringTokenizer tokens = new  StringTokenizer(altLangName, "/", false);
        		while ( tokens.hasMoreTokens() )
        		{
        			String s = tokens.nextToken();
                	baseHolder.add(new EMEA_GeoBase((MiSoundexKey)makeSoundexKey(s)));
        		}
        	}

            // set base flags
            short flag = (short) ((IEMEA_FlagDataSourceRecord) input).getFlag();
            
        	// Every base, alternate-language ones included, gets the same flag. The input is cast
        	// to IEMEA_FlagDataSourceRecord to read it, so it must implement that interface.
        	int length = baseHolder.size();
        	for ( int i = 0; i < length; i++ )
        		((EMEA_GeoBase)baseHolder.get(i)).setFlag( flag );

        	return (EMEA_GeoBase[]) baseHolder.toArray( new EMEA_GeoBase[ 0 ] );
        }

        return null;
	}
	/**
	 * Builds the first upper-cased character plus an int that starts at 1 and ORs in i shifted
	 * left by each later character's code. Java masks shift distances to five bits, so for "AB"
	 * 'B' (66) shifts 1 by 2, giving 1|4 = 5. Returns null for null or blank input.
	 */
	private MiSoundexKey getStringKey(String str)
	{
		if (str == null || str.trim().length() == 0)
		{
			return null;
		}
		str = str.toUpperCase();
		char ch = str.charAt(0);
		int key = 1;

		// calculate key
		for (int i = 1; i < str.length(); i++)
		{
			key |= (i << str.charAt(i));
		}
		MiSoundexKey mikey = new MiSoundexKey();
		mikey.setFirstChar(ch);
		mikey.setNumericValue(key);
		return mikey;
	}
	
	/**
	 * Returns the first token when the name splits on space, slash or hyphen into more than one
	 * token, e.g. "Neu-Ulm" gives "Neu"; a single-word name gives null.
	 */
	private String getFirstName(String name)
	{
		String result = null;
		StringTokenizer st = new StringTokenizer(name, " /-");
		if (st.countTokens() > 1)
		{
			result = st.nextToken();	
		}
		return result;
	}
	
}
