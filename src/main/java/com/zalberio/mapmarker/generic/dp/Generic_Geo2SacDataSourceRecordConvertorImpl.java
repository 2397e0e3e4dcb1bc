package com.zalberio.mapmarker.generic.dp;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IGeo2SacDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.generic.Generic_Handler;
import com.zalberio.mapmarker.generic.dp.binary.Generic_Geo2SacRecord;
import com.zalberio.mapmarker.generic.dp.binary.Generic_GeoBase;
import com.zalberio.mapmarker.generic.dp.binary.Generic_GeoInfoFetcherImpl;
import com.zalberio.mapmarker.generic.parser.GenericPostAddressParser;
import com.zalberio.mapmarker.generic.parser.Generic_Abbreviations;
import com.zalberio.mapmarker.generic.parser.Generic_AddressTerm;
import com.zalberio.mapmarker.generic.parser.Generic_Parser;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;
import com.zalberio.mapmarker.utils.MMJLog;

import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * 
 * Class to convert a geo record into geo2sac records.
 *
 */
public class Generic_Geo2SacDataSourceRecordConvertorImpl extends Geo2SacDataSourceRecordConvertorImpl  {
  
   private Generic_GeoInfoFetcherImpl m_infoFetcher = null;
 
  public Generic_Geo2SacDataSourceRecordConvertorImpl(Properties dataProperties, Soundex soundex) {
    super(dataProperties , soundex );
    String geoinfoLoc = dataProperties.getProperty("geo2sac_geoinfoLoc");
    // If building the fetcher fails, the error is only logged. m_infoFetcher then stays null, and
    // no alternative-language keys are built.
    try
    {
    m_infoFetcher =  makeGeoInfoFetcherImpl(geoinfoLoc);
    }
    catch (DataDictionaryIntializationException exp)
    {
      MMJLog.getLog().error(exp.getMessage());
    }
  }
  

  
  /**
   * Subclasses override this to supply a different fetcher. It runs from the constructor, so an
   * override executes before the subclass's own fields are initialised.
   */
  protected Generic_GeoInfoFetcherImpl makeGeoInfoFetcherImpl(String geoinfoLoc)throws DataDictionaryIntializationException
  {
    return new Generic_GeoInfoFetcherImpl(geoinfoLoc,null ,   null,  false);
  }
  
 
  /**
   * Method to convert an IGeo2SacDataSourceRecord into an array of IGeoBase, ie internal MapMarker geo2sac records.
   * @param gsdr data to use as constructor parameters for IGeoBase records
   * @throws DataSourceException if data cannot be read
   * @return array of IGeoBase records
   */

  protected IGeoBase[] makeGeoBases(IGeo2SacDataSourceRecord gsdr) throws DataSourceException
  {
    // Returns null when area name 3 is null or fails stringExists. Otherwise keys are added in
    // this order: short town soundex and string, first name, each alternative-language token as
    // soundex and string, then last name.
    ArrayList baseHolder = new ArrayList(4);
    String town = gsdr.getAreaName3();
 
    if ( (town != null )&&  stringExists(town) )
    {      
      // keys made:
      // short town key (soundex and string)
      // firstname key
      // altlanguagenames
      // lastname key

      //Removing the common words from the town

      GenericPostAddressParser addressParser = getPostAddressParser((IConstraints) null);
      // Common words are stripped using the registry's Abbreviations and AddressTerm components. A
      // null result falls back to the full town name.
      String shorttowmn = addressParser.removeCommonWords(town, (Generic_Abbreviations) Generic_DataBuildHandler.gethandlerInstance().getComponent("Abbreviations"), (Generic_AddressTerm) Generic_DataBuildHandler.gethandlerInstance().getComponent("AddressTerm"));
      if (shorttowmn == null)
        shorttowmn = town;

      if (isMakeShortTownKey())
      {
        baseHolder.add(new Generic_GeoBase ( (MiSoundexKey) makeSoundexKey(shorttowmn)) );
        //add the stringkey version too
        baseHolder.add(new Generic_GeoBase ((MiSoundexKey) getStringKey(shorttowmn)));
      }

      if (isMakeFirstNameKey())
      {
        String firstname = getFirstName(shorttowmn);
        // A first name equal to the whole short name would duplicate the short-town key, so none
        // is added.
        if (firstname != null && !firstname.equalsIgnoreCase(shorttowmn))
        {
          baseHolder.add(new Generic_GeoBase ( (MiSoundexKey) makeSoundexKey(firstname) ));
        }
      }

      if (isMakeAltLanguageNameKey())
      {
        //add the alternative area name
      
        ArrayList altlangnames = (this.m_infoFetcher == null) ? new ArrayList()
            : (ArrayList)this.m_infoFetcher.getAltLangNames(town.toUpperCase() );
        // Alternative names are looked up by the upper-cased full town, not the short one. Each
        // entry may hold several names split on "/", and every name gets both a soundex and a
        // string key.
        int size = altlangnames.size();
        for (int i = 0;i < size; i++)
        {
          String altlanguage = (String)altlangnames.get(i);
          StringTokenizer tokens = new StringTokenizer(altlanguage, this.getSeperator(), false);
          while (tokens.hasMoreTokens())
          {
            String s = tokens.nextToken();
            String shortAlt = addressParser.removeCommonWords(s, (Generic_Abbreviations) Generic_DataBuildHandler.gethandlerInstance().getComponent("Abbreviations"), (Generic_AddressTerm) Generic_DataBuildHandler.gethandlerInstance().getComponent("AddressTerm"));
            if (shortAlt != null)
              s = shortAlt;
            baseHolder.add(new Generic_GeoBase ( (MiSoundexKey) makeSoundexKey(s) ));
            //add the stringkey version too
            baseHolder.add(new Generic_GeoBase ( (MiSoundexKey) getStringKey(s)));
          }
        } 
      }

      if (isMakeLastNameKey())
      {
        String lastname = getLastName(shorttowmn);
        if (lastname != null && !lastname.equalsIgnoreCase(shorttowmn))
        {
          baseHolder.add(new Generic_GeoBase ( (MiSoundexKey) makeSoundexKey(lastname) ));
        }
      }

      // All keys of this record carry the same flag. The record must implement
      // IGeneric_FlagDataSourceRecord, and the int flag is narrowed to short.
      short flag = (short) ( (IGeneric_FlagDataSourceRecord)gsdr ).getFlag();
      int length = baseHolder.size();
      for(int i = 0; i < length; i++)
      {
         ((Generic_GeoBase)baseHolder.get(i)).setFlag(flag);
      }

      return (Generic_GeoBase[]) baseHolder.toArray(new Generic_GeoBase[0]);
    }
    
    return null;
  }

   protected ISoundexKey getStringKey(String town)
   {
    return ((GenericSoundex)m_soundex).getStringKey(town);
   }
  
  
  /**
   * @param str String - name from which the first name has to be parsed
   * @return String - first name, or null if the name has fewer than two tokens
   */
  protected String getFirstName(String str)
  {
    String firstName = null;
    StringTokenizer st = new StringTokenizer(str, getFirstNameSeperator());
    // A single token yields null, so a one-word name gets no first-name key. For example, "UPPER
    // WEST" gives "UPPER".
    if(st.countTokens() > 1)
      firstName = st.nextToken();
    
    return firstName;
  }

  
  
  /**
   * @param str String - name from which the last name has to be parsed
   * @return String - last name, or null if the name has only one token
   */
  private String getLastName(String str)
  {
    String lastName = null;
    StringTokenizer st = new StringTokenizer(str,getLastNameSeperator());
    if(st.countTokens() != 1)
    {
      // Keeps the last token. With the last-name separators, "ST. JOHN'S" splits into ST, JOHN and
      // S, giving "S".
      while (st.hasMoreTokens())
          lastName = st.nextToken();
    }
    return lastName;
  }
  
    /**
     * With constraints, this takes the rule-4 (post address) parser from the handler's
     * Generic_Parser. Without them, it takes the registry's "Parser" component, which is null if
     * none was added.
     */
    protected GenericPostAddressParser getPostAddressParser(IConstraints constraints)
    {
      GenericPostAddressParser postAddressParser = null;
      if (constraints != null) {
        // 4 is the post address rule
        postAddressParser = (GenericPostAddressParser) ( (Generic_Parser) ( (com.zalberio.mapmarker.generic.Generic_Handler)
          constraints.getHandler()).getParser()).getAddressParsingRules().get(
              new Integer(4));
      }
      else
      {
      postAddressParser = (GenericPostAddressParser)Generic_DataBuildHandler.gethandlerInstance().getComponent("Parser");   
      }
      return postAddressParser;
    }
  /**
  * Delimiters that separate the tokens in a string
  * @return String 
  */
  protected String getLastNameSeperator()
  {
   // Last names split on a wider delimiter set than first names, which split only on " /-".
   return "- \', ./";
  }
  
  protected String getFirstNameSeperator()
  {
   return " /-";
  }
  
  protected String getSeperator()
  {
   return "/";
  }
  

  /**
   * Key switches for subclasses. By default short-town, first-name and alternative-language keys
   * are built, and last-name keys are not.
   */
  protected boolean isMakeFirstNameKey()
  {
    return true;
  }

  protected boolean isMakeLastNameKey()
  {
    return false;
  }

  protected boolean isMakeAltLanguageNameKey()
  {
    return true;
  }

  protected boolean isMakeShortTownKey()
  {
    return true;
  }



  protected MMJGeo2SacRecord makeGeo2SacRecord(int sac, IGeoBase base) {
    return new Generic_Geo2SacRecord(sac, base);
  }
  
  protected Generic_GeoInfoFetcherImpl getGeoInfoFetcherInstance()
  {
    return m_infoFetcher;
  }

}
