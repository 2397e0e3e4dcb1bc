/*
 * Turns one geoinfo data item into a list of distinct soundex keys for the soundex index. makeKeys
 * reads names from fixed string slots of the item and strips common words with the post-address
 * parser. It then hands the names to addAllKeysInList, which soundexes each one through
 * addElementInKeyList. Alternate language names are first split on a delimiter so each name gets
 * its own key. The soundex engine, parser, abbreviations and address terms all come from the
 * Generic_DataBuildHandler singleton, so it must hold those components before an indexer is built
 * or used.
 */
package com.zalberio.mapmarker.generic.dp.binary.index;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.generic.Generic_Handler;
import com.zalberio.mapmarker.generic.dp.Generic_DataBuildHandler;
import com.zalberio.mapmarker.generic.parser.GenericPostAddressParser;
import com.zalberio.mapmarker.generic.parser.Generic_Abbreviations;
import com.zalberio.mapmarker.generic.parser.Generic_AddressTerm;
import com.zalberio.mapmarker.generic.parser.Generic_Parser;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

/** 
 * This class extends the GeoInfoSoundexIndexer class to read areaName3,
 * altAreaName3, aliased locality, shortAreaName3 and altLanguageNames values
 * from a geoinfo item; alternate language names may hold several values
 * separated by a delimiter.
 * Then generates individual soundex keys from these names.
 * It also removes common words from these strings.
 */
public class Generic_GeoInfoSoundexIndexer extends com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer
{   
    public Generic_GeoInfoSoundexIndexer()
    {
        super();
        // Stores the handler's Soundex component in the inherited sndx field, which
        // addElementInKeyList uses. The cast throws ClassCastException if that component is not a
        // GenericSoundex.
        this.sndx = (GenericSoundex) (Generic_DataBuildHandler.gethandlerInstance()).getComponent("Soundex");
    }
    
    /**
     * Gets areaName3 String value.
     * @param item
     * @return String
     */
    protected String getAreaName3(GeoInfoDataItem item)
    {
        String ret = null;

        // Reads string slot 2 only when the item exists and has that slot, so a null item or a
        // missing slot yields null rather than an error. The other name getters follow the same
        // pattern with their own slots.
        if (item != null && item.hasString(2)) {
            try {
                ret = item.getString(2);
            }
            catch (MMJETypeArraySizeExceededException MMJETASEEx) {
                System.err.println("ERROR: unable to get areaName3 from geoInfo item.");
                System.err.println(MMJETASEEx.getMessage());
                MMJETASEEx.printStackTrace(System.err);
                // A failed read ends the JVM with status 1 instead of returning, so callers never
                // receive a partial result. Every getter in this class handles a failed read the
                // same way.
                System.exit(1);
            }
        }

        return ret;
    }    
    /**
     * Gets alternate areaName3 String value.
     * @param item
     * @return String
     */
    protected String getAltAreaName3(GeoInfoDataItem item)
    {
        String ret = null;

        if (item != null && item.hasString(6)) {
            try {
                ret = item.getString(6);
            }
            catch (MMJETypeArraySizeExceededException MMJETASEEx) {
                System.err.println("ERROR: unable to get alt areaName3 from geoInfo item.");
                System.err.println(MMJETASEEx.getMessage());
                MMJETASEEx.printStackTrace(System.err);
                System.exit(1);
            }
        }

        return ret;
    }
    /**
     * Get areaName2 String value.
     * @param item
     * @return String
     */
    protected String getAreaName2(GeoInfoDataItem item)
    {
        String ret = null;

        if (item != null && item.hasString(1)) {
            try {
                ret = item.getString(1);
            }
            catch (MMJETypeArraySizeExceededException MMJETASEEx) {
                System.err.println("ERROR: unable to get areaName2 from geoInfo item.");
                System.err.println(MMJETASEEx.getMessage());
                MMJETASEEx.printStackTrace(System.err);
                System.exit(1);
            }
        }

        return ret;
    }
    /**
     * Get alternate language names String value.
     * @param item
     * @return String
     */
    protected String getAltLanguageNames(GeoInfoDataItem item)
    {
        String ret = null;

        // Slot 11 is treated as one joined string holding several names separated by the delimiter
        // from getTokenizerForAlternateLanguageNames.
        if (item != null && item.hasString(11)) {
            try {
                ret = item.getString(11);
            }
            catch (MMJETypeArraySizeExceededException MMJETASEEx) {
                System.err.println("ERROR: unable to get altAreaName2 from geoInfo item.");
                System.err.println(MMJETASEEx.getMessage());
                MMJETASEEx.printStackTrace(System.err);
                System.exit(1);
            }
        }

        return ret;
    }
    /**
     * Get aliased locality String value.
     * @param item
     * @return String
     */
    protected String getAliasedLocality(GeoInfoDataItem item)
    {
      String ret = null;

      if (item != null && item.hasString(10)) {
          try {
              ret = item.getString(10);
          }
          catch (MMJETypeArraySizeExceededException MMJETASEEx) {
              System.err.println("ERROR: unable to get altAreaName2 from geoInfo item.");
              System.err.println(MMJETASEEx.getMessage());
              MMJETASEEx.printStackTrace(System.err);
              System.exit(1);
          }
      }

      return ret;
    }
    
    /**
     * Get shortAreaName3 String value.
     * @param item
     * @return String
     */
    protected String getShortAreaName3(GeoInfoDataItem item)
    {
        String ret = null;

        if (item != null && item.hasString(9)) {
            try {
                ret = item.getString(9);
            }
            catch (MMJETypeArraySizeExceededException MMJETASEEx) {
                System.err.println("ERROR: unable to get altAreaName2 from geoInfo item.");
                System.err.println(MMJETASEEx.getMessage());
                MMJETASEEx.printStackTrace(System.err);
                System.exit(1);
            }
        }

        return ret;
    }    
    /**
     * Gets alternate areaName4 String value.
     * @param item
     * @return String
     */
    protected String getAltAreaName4(GeoInfoDataItem item)
    {
        String ret = null;

        if (item != null && item.hasString(7)) {
            try {
                ret = item.getString(7);
            }
            catch (MMJETypeArraySizeExceededException MMJETASEEx) {
                DataCreationLogger.getLogger().logInternalError("ERROR: unable to get alt areaName3 from geoInfo item.");
                DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
                System.exit(1);
            }
        }
        // Unlike the earlier getters, this result passes through cleanAreaNameString, which
        // subclasses can override; the base version returns it unchanged.
        return cleanAreaNameString(ret);
    }
    protected byte getPrecision(GeoInfoDataItem item)
    {
	    // Defaults to 0 when the item is null or lacks byte slot 0, so makeKeys can call this
	    // before its own null check.
	    byte ret = 0;

	    if (item != null && item.hasByte(0)) {
            try {
                ret = item.getByte(0);
            }
            catch (MMJETypeArraySizeExceededException MMJETASEEx) {
                DataCreationLogger.getLogger().logInternalError("ERROR: unable to get the precesion from the geoinfo item.");
                DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
                System.exit(1);
            }
        }

	    return ret;
    }   
    /**
     * Get areaName4 String value.
     * @param item
     * @return String
     */
    protected String getAreaName4(GeoInfoDataItem item)
    {
        String ret = null;

        if (item != null && item.hasString(3)) {
            try {
                ret = item.getString(3);
            }
            catch (MMJETypeArraySizeExceededException MMJETASEEx) {
                DataCreationLogger.getLogger().logInternalError("ERROR: unable to get areaName4 from geoInfo item.");
                DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
                System.exit(1);
            }
        }
        return cleanAreaNameString(ret);
    }
    
    /**
     * Subclasses override it to do something specific for area names. 
     * @param areaName
     * @return the area name unchanged
     */
    protected String cleanAreaNameString(String areaName)
    {
    	// Identity in this class, so null stays null and callers still need their own null checks.
    	return areaName;
    }

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer#makeKeys(com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem, com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata)
	 */
	@Override
	protected java.util.ArrayList makeKeys(GeoInfoDataItem item, MMJComplexDataFileMetadata geoinfometadata)throws DataCreationException
	{
		
        String areaName3 = null, altAreaName3 = null;
        String areaName4 = null, altAreaName4 = null;
        String shortAreaName3 = null, altLanguageNames = null;
        // The Vector keeps keys in insertion order. Its capacity of 5 only sizes the first
        // allocation and grows when more keys are added.
        Vector list = new Vector(5);
        byte precision = getPrecision(item);
        
		if (item != null) {
		    // Passing null selects the handler's Parser component instead of a parser taken from
		    // constraints.
		    GenericPostAddressParser postAddressParser = getPostAddressParser(null);
		    
            shortAreaName3 = getShortAreaName3(item);

            areaName3 = getAreaName3(item);
            
            // For precision 11 the aliased locality in slot 10 is keyed as altAreaName4, and the
            // alternate areaName3 is not read. Any other precision, including the default 0, reads
            // the alternate areaName3 from slot 6 instead.
            if(precision == 11) {
                altAreaName4 = postAddressParser.removeCommonWords(getAliasedLocality(item),
                        (Generic_Abbreviations)Generic_DataBuildHandler.gethandlerInstance().getComponent("Abbreviations"),
                        (Generic_AddressTerm)Generic_DataBuildHandler.gethandlerInstance().getComponent("AddressTerm"));
            }
            else{
                altAreaName3 = postAddressParser.removeCommonWords(getAltAreaName3(item),
                        (Generic_Abbreviations)Generic_DataBuildHandler.gethandlerInstance().getComponent("Abbreviations"),
                        (Generic_AddressTerm)Generic_DataBuildHandler.gethandlerInstance().getComponent("AddressTerm"));                
            }
            
            // Common words are removed here from the whole joined string, and again from each
            // delimited name in getKeysOnAlternateLanguageNames.
            altLanguageNames = postAddressParser.removeCommonWords(getAltLanguageNames(item),
                    (Generic_Abbreviations)Generic_DataBuildHandler.gethandlerInstance().getComponent("Abbreviations"),
                    (Generic_AddressTerm)Generic_DataBuildHandler.gethandlerInstance().getComponent("AddressTerm"));

            // areaName4 is still null at this point, so addAllKeysInList skips it. The argument
            // order decides the order of the keys in the list.
            addAllKeysInList(areaName3,
                                 altAreaName3,
                                 areaName4,
                                 altAreaName4,
                                 shortAreaName3,
                                 altLanguageNames,
                                 list);
		}
		// An empty list, including the null-item case, returns null rather than an empty
		// ArrayList, so callers must test for null.
		if (list.size() > 0) {
            return new ArrayList(list);		    
		}
		else {		    
            return null;
		}
	}

    /**
     * Adds a key for each delimited name in the alternate language names.
     * @param list
     * @param altLanguageNames
     */
    protected void getKeysOnAlternateLanguageNames(Vector list, String altLanguageNames)
    {
        // Because returnDelims is false, the '/' characters are dropped and runs of them produce
        // no empty tokens. For example, 'Oldtown/Altstadt' gives the two tokens 'Oldtown' and
        // 'Altstadt', and each is keyed on its own.
        StringTokenizer tokens = new StringTokenizer(altLanguageNames, getTokenizerForAlternateLanguageNames(), false);
        String element = null;
        while (tokens.hasMoreTokens()) {
        	element = getPostAddressParser(null).removeCommonWords(
        			tokens.nextToken(), 
        			(Generic_Abbreviations)Generic_DataBuildHandler.gethandlerInstance().getComponent("Abbreviations"),
        			(Generic_AddressTerm)Generic_DataBuildHandler.gethandlerInstance().getComponent("AddressTerm"));        	
        	addElementInKeyList(list, element);
        }
    }

    /**
     * @param list
     * @param keyString
     */
    private void addElementInKeyList(Vector list, String keyString)
    {
        // Each name becomes a soundex key. list.contains compares keys with their equals method,
        // so two names with the same soundex add only one entry, and that entry stays where it was
        // first added.
        ISoundexKey altArea3Key = sndx.getSoundex(keyString);                
        if (!list.contains(altArea3Key)) {
            list.add(altArea3Key);
        } 
    }
    /**
     * @return the delimiter between alternate language names
     */
    protected String getTokenizerForAlternateLanguageNames()
    {
        // Subclasses can override this to split alternate language names on other characters.
        // StringTokenizer treats every character in the returned string as a separate delimiter.
        return "/";
    }

    /**
     * @param constraints
     * @return the post address parser
     */
    protected GenericPostAddressParser getPostAddressParser(IConstraints constraints)
    {
        GenericPostAddressParser postAddressParser;
        // With constraints, the parser is the address parsing rule stored under Integer key 4 of
        // the handler's parser. Each cast throws ClassCastException if the object it gets is of
        // another type.
        if (constraints != null)
            postAddressParser = (GenericPostAddressParser) ((Generic_Parser)((Generic_Handler)constraints.getHandler()).getParser()).getAddressParsingRules().get(new Integer(4)); 
        else
            postAddressParser = (GenericPostAddressParser)((Generic_DataBuildHandler.gethandlerInstance()).getComponent("Parser"));
        
        return postAddressParser;
    }

    /**
     * @param areaName3
     * @param altAreaName3
     * @param areaName4
     * @param altAreaName4
     * @param shortAreaName3
     * @param altLanguageNames
     * @param list
     */
    private void addAllKeysInList(String areaName3,
            String altAreaName3,
            String areaName4,
            String altAreaName4,
            String shortAreaName3,
            String altLanguageNames,
            Vector list)
    {
        // Keys are added in a fixed order, with areaName4 first and alternate language names last.
        // Null or empty names are skipped, so no soundex key is built from an empty name.
        if (areaName4 != null && areaName4.length() > 0) { 
            addElementInKeyList(list, areaName4);	
        }
        
        if (altAreaName4 != null && altAreaName4.length() > 0) { 
            addElementInKeyList(list, altAreaName4);	
        }   
              
        if (areaName3 != null && areaName3.length() > 0) { 
            addElementInKeyList(list, areaName3);	
        }
        if (altAreaName3 != null && altAreaName3.length() > 0) {
            addElementInKeyList(list, altAreaName3);
        }
        if (shortAreaName3 != null && shortAreaName3.length() > 0) { 
            addElementInKeyList(list, shortAreaName3);
        }
        if (altLanguageNames != null && altLanguageNames.length() > 0) {
            // The joined string is split into separate keys rather than keyed as a single string.
            getKeysOnAlternateLanguageNames(list, altLanguageNames);
        }
    }
}
