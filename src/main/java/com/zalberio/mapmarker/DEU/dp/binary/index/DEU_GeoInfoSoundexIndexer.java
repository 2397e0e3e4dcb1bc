/*
 * Builds soundex index keys for geo-info items, using a German soundex encoder in place of the
 * inherited one. makeKeys reads the precision byte to choose between the postcode-area names
 * (string slots 3 and 7) and the area names supplied by the inherited getters. It strips common
 * words and any parenthesised tail, then encodes each name, its slash-separated alternates and,
 * for area names, the first word. Duplicate keys are skipped, and an empty result is returned as
 * null. The main method runs the inherited file processing on a named file.
 */
package com.zalberio.mapmarker.DEU.dp.binary.index;

import com.zalberio.mapmarker.DEU.DEUGermanSoundex;
import com.zalberio.mapmarker.DEU.parser.DEU_ParsePostAddressRule;
import com.zalberio.mapmarker.EMEA.dp.binary.index.EMEA_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class DEU_GeoInfoSoundexIndexer extends EMEA_GeoInfoSoundexIndexer
  {
  public DEU_GeoInfoSoundexIndexer()
    {
    super();
    // Replaces the encoder set up by the base constructor, so every key made by this class uses
    // the German soundex.
    sndx = new DEUGermanSoundex();
    }

  protected ArrayList makeKeys(GeoInfoDataItem gidi, MMJComplexDataFileMetadata metadata) throws DataCreationException{
    // The metadata is ignored; the keys depend only on the item.
    return makeKeys(gidi);
  }
    
  /**
   * This method generate "soundex-keys"
   * from geoInfo item.
   */
  protected ArrayList makeKeys(GeoInfoDataItem item)
    {
    ArrayList<ISoundexKey> keys = new ArrayList<ISoundexKey>();
    if(item != null)
      {
      String areaName3 = DEU_ParsePostAddressRule.removeCommonWords(getAreaName3(item));
      String altAreaName3 = DEU_ParsePostAddressRule.removeCommonWords(getAltLanguageNames(item));
      String altAreaName4 = DEU_ParsePostAddressRule.removeCommonWords(getAltAreaName4(item));
      String areaName4 = DEU_ParsePostAddressRule.removeCommonWords(getAreaName4(item));
      ISoundexKey sndxKey = null;
      byte precCode = getPrecision(item);
      // Precision 11 selects the postcode-area names. Any other value, including 0 when the item
      // has no precision byte, uses the area names.
      if(precCode == 11)
        {
        if(areaName4 != null && areaName4.length() > 0)
          {
          sndxKey = sndx.getSoundex(areaName4);
          if(!keys.contains(sndxKey))
            {
            keys.add(sndxKey);
            }
          }  
        //Handle alternative languages for the postcode areaname.
        //If the alternate area name does not exist, will just
        //move on without doing anything.
        if(altAreaName4 != null && altAreaName4.length() > 0)
          {
          //parse on the '/' delimiter
          StringTokenizer st = new StringTokenizer(altAreaName4, "/");
          // Each '/'-separated alternate is trimmed and encoded on its own, so "Nord / Süd" gives
          // keys for "Nord" and "Süd".
          while(st.hasMoreTokens())
            {
            String altArea = st.nextToken().trim();
            sndxKey = sndx.getSoundex(altArea);
            if(!keys.contains(sndxKey))
              {
              keys.add(sndxKey);
              }
            }
          }  
        }
      else
        {
        if(areaName3 != null && areaName3.length() > 0)
          {
          // No contains check is needed here because this is the first key added to the empty
          // list.
          keys.add(sndx.getSoundex(areaName3));
          // For a multi-word name such as "Neustadt Ost", the first word "Neustadt" is also
          // encoded, unless its key equals the full name's key.
          int spacePos = areaName3.indexOf(' ');
          if(spacePos > -1)
            {
            String firstWord = areaName3.substring(0, spacePos);
            sndxKey = sndx.getSoundex(firstWord);
            if(!keys.contains(sndxKey))
              {
              keys.add(sndxKey);
              }
            }
          }
        //Handle alternative languages for the areaname.
        //If the alternate area name does not exist, will just
        //move on without doing anything.
        if(altAreaName3 != null && altAreaName3.length() > 0)
          {
          //parse on the '/' delimiter
          StringTokenizer st = new StringTokenizer(altAreaName3, "/");
          while(st.hasMoreTokens())
            {
            String altArea = st.nextToken().trim();
            sndxKey = sndx.getSoundex(altArea);
            if(!keys.contains(sndxKey))
              {
              keys.add(sndxKey);
              }
            }
          }  
        }
      }
    // Callers get null rather than an empty list when no name produced a key, including when the
    // item itself is null.
    if(keys.isEmpty())
      {
      return null;
      }
    else
      {
      return keys;
      }
    }

/**
 * Reads string slot 7 only if it is present. A read failure is logged and the process exits with
 * status 1 instead of returning.
 */
protected String getAltAreaName4(GeoInfoDataItem gidi)
  {
  String ret = null;
  if(gidi!= null && gidi.hasString(7))
    {
    try
      {
      ret = gidi.getString(7);
      }
    catch(MMJETypeArraySizeExceededException MMJETASEEx)
      {
      DataCreationLogger.getLogger().logInternalError("ERROR: unable to get alt areaName3 from geoInfo item.");
      DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
      System.exit(1);
      }
    }
  return cleanAreaNameString(ret);
  }

protected byte getPrecision(GeoInfoDataItem gidi)
  {
  // Defaults to 0 when the item is null or has no byte in slot 0.
  byte ret = 0;
  if(gidi != null && gidi.hasByte(0))
    {
    try
      {
      ret = gidi.getByte(0);
      }
    catch(MMJETypeArraySizeExceededException MMJETASEEx)
      {
      DataCreationLogger.getLogger().logInternalError("ERROR: unable to get the precesion from the geoinfo item.");
      DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
      System.exit(1);
      }
    }
  return ret;
  }

/**
 * Follows the same pattern as the alternate name, but reads string slot 3.
 */
protected String getAreaName4(GeoInfoDataItem gidi)
  {
  String ret = null;
  if(gidi != null && gidi.hasString(3))
    {
    try
      {
      ret = gidi.getString(3);
      }
    catch(MMJETypeArraySizeExceededException MMJETASEEx)
      {
      DataCreationLogger.getLogger().logInternalError("ERROR: unable to get areaName4 from geoInfo item.");
      DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
      System.exit(1);
      }
    }
  return cleanAreaNameString(ret);
  }

/**
 * Null or empty input becomes null. Otherwise the text from the first '(' onward is dropped and
 * the rest is trimmed, so "Mitte (Nord)" becomes "Mitte". A '(' at index 0 leaves the string
 * unchanged, because pos must be greater than 0.
 */
protected String cleanAreaNameString(String areaName)
  {
  String newAreaName = areaName;
  //First, check to see if name includes side.
  if(areaName == null || areaName.length() == 0)
    {
    newAreaName = null;
    }
  else
    {
    int pos = areaName.indexOf('(');
    if(pos > 0)
      {//exclude the (side) portion of the postcode area name string.
      newAreaName = areaName.substring(0, pos).trim();
      }
    }
  return newAreaName;
  }

    /**
     * Test routine.
     */
    public static final void main(String[] args) throws DataCreationException
    {
        if ((args == null) || (args.length < 1))
        {
            DataCreationLogger.getLogger().logInternalError("DEU_GeoInfoSoundexIndexer <geoinfo data file>");
            return;
        }
        DEU_GeoInfoSoundexIndexer indexer = new DEU_GeoInfoSoundexIndexer();
        String geoInfoFileName = args[0];
        // Strips everything from the first '.', so "geo.info.dat" becomes "geo"; a name starting
        // with '.' is kept whole.
        int extensionStart = geoInfoFileName.indexOf(".");
        if(extensionStart > 0)
        {
            geoInfoFileName = geoInfoFileName.substring(0, extensionStart);
        }
        indexer.processGeoInfoFile(geoInfoFileName);
    }
  }
