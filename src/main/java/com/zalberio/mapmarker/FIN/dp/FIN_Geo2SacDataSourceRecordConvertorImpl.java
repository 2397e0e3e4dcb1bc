package com.zalberio.mapmarker.FIN.dp;

import com.zalberio.mapmarker.EMEA.dp.IEMEA_FlagDataSourceRecord;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoBase;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_GeoInfoFetcherImpl;
import com.zalberio.mapmarker.FIN.parser.FIN_AddressTerm;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IGeo2SacDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;
import com.zalberio.mapmarker.utils.MMJLog;

import java.util.ArrayList;
import java.util.Properties;

/**
 * The FIN_Geo2SacDataSourceRecordConvertorImpl extends the 
 * Geo2SacDataSourceRecordConvertorImpl and overrides the
 * makeGeoBases() method to insert appropriate IGeoBases as required
 * for Finland FW functionality.
 */

public class FIN_Geo2SacDataSourceRecordConvertorImpl 
    extends Geo2SacDataSourceRecordConvertorImpl 
{

    // geoinfo info fetcher
  protected FIN_GeoInfoFetcherImpl m_infoFetcher = null;
	
    /**
     * Constructor.
     * @param dataProperties the MapMarker data properties
     * @param soundex for creating keys
     */ 
  public FIN_Geo2SacDataSourceRecordConvertorImpl(Properties dataProperties, 
                                                        Soundex soundex) 
  {
	  super(dataProperties, soundex);
      // A missing property gives null here, and that null is passed on to the fetcher.
      final String geoInfoLoc = dataProperties.getProperty("geo2sac_geoinfoLoc");
      try 
	  {
		m_infoFetcher = new FIN_GeoInfoFetcherImpl(geoInfoLoc, null, null);
	  } 
	  catch (DataDictionaryIntializationException e) 
	  {
        // The failure is only logged. Construction still completes with m_infoFetcher left null,
        // and makeGeoBases then makes no alternative language bases.
        MMJLog.getLog().error(e.getMessage(), e);
	  }
  }




  
 /**
  * Constructs the IGeoBases for an IGeo2SacDataSourceRecord from its areaName3:
  * a soundex key base and a string key base on the town name with common
  * terms removed, plus a soundex key base for each alternative language
  * name of the town. All bases are flagged with the record's flag.
  * @param input the IGeo2SacDataSourceRecord to convert.
  * @return an array of IGeoBase instances, or null if there is no areaName3.
  * @throws DataSourceException 
  */
  
  
  protected IGeoBase[] makeGeoBases(IGeo2SacDataSourceRecord input) 
    throws DataSourceException
  {
    // This is read before the areaName3 check, so every input must implement
    // IEMEA_FlagDataSourceRecord even when no bases result. The flag is narrowed to short.
    short flag = (short) ((IEMEA_FlagDataSourceRecord) input).getFlag();
  	if (input.hasAreaName3() && stringExists(input.getAreaName3())) 
	{
      String town = input.getAreaName3();
      // legit base on town name itself, without its common terms
	  String shortTown = FIN_AddressTerm.removeCommonTerms(town);
	  // A name made only of common terms shortens to nothing. The full name is used then, so keys
	  // are never built from an empty string.
	  if(shortTown == null || shortTown.length() == 0)
	  {
		shortTown = town;
	  }

	  // Holds the two town keys plus two alternates, and grows if there are more.
	  ArrayList baseHolder = new ArrayList(4);
      EMEA_GeoBase base = new EMEA_GeoBase((MiSoundexKey) makeSoundexKey(shortTown));
      baseHolder.add(base);

      // Needs m_soundex to be a GenericSoundex. The name is uppercased before the string key is
      // made.
      base = new EMEA_GeoBase((MiSoundexKey) ((GenericSoundex) m_soundex).getStringKey(shortTown.toUpperCase()));
      baseHolder.add(base);

      // add additional keys for alternative language versions of the town name
      ArrayList altLangNames = (m_infoFetcher == null) ? new ArrayList()
          : (ArrayList)m_infoFetcher.getAltLangNames(town.toUpperCase());
      // Alternates are looked up by the full uppercased town, not shortTown. Null or empty entries
      // are skipped, and each kept entry gets a soundex key only.
      int size = altLangNames.size();
      for (int i = 0; i < size; i++)
      {
		String altLangName = (String)altLangNames.get(i);
		if (altLangName != null && altLangName.length() != 0)
	    {
		  base = new EMEA_GeoBase((MiSoundexKey) makeSoundexKey(altLangName));
		  baseHolder.add(base);
	    }
      }

	// flag this base
      int length = baseHolder.size();
      // Every base, alternates included, carries the same flag.
      for (int i = 0; i < length; i++)
	  {
	    ((EMEA_GeoBase)baseHolder.get(i)).setFlag(flag);
	  }
	// convert to the array
	return (EMEA_GeoBase[]) baseHolder.toArray(new EMEA_GeoBase[0]);
   }
	
    // no areaName3, no bases
    return null;
  }
  
	// builds a string key from the first character and a bit mask of the remaining characters
	private MiSoundexKey getStringKey(String str) 
	{
		// Null or blank input gives no key.
		if(str == null || str.trim().length() == 0) return null;		

		str = str.toUpperCase();

		// calculate the key
	    char firstChar = str.charAt(0);
		int numericVal = 1;
		for(int i = 1; i < str.length(); i++) 
		{
			numericVal = numericVal | ( i << (str.charAt(i))); 
		}
		MiSoundexKey mikey = new MiSoundexKey();
		mikey.setFirstChar(firstChar);
		mikey.setNumericValue(numericVal);
		return mikey;
	}

}
