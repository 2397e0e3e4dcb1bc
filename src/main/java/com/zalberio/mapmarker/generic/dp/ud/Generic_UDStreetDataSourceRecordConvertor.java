/*
 * Builds street records from a user-defined street source, each tied to one or more sac values.
 * convert() checks the main address and gets the left sacs from getLeftSacs, which merges a
 * post2sac lookup with a geo2sac lookup. It builds one street record per sac and one more per
 * alternate main address; the first is returned and the rest are queued in m_dataRecords for later
 * convert(null) calls. Building a street record parses the street with a dummy house number and
 * town, makes search and browse keys and converts the segment. Segment conversion and the geo2sac
 * lookup also push geoinfo and Geo2Sac records, using soundex keys of area names, their
 * alternate-language names and locality aliases. m_geoInfoFetcherImpl is shared by every lookup,
 * and close() releases it and sets it to null.
 */
package com.zalberio.mapmarker.generic.dp.ud;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataItem;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.UserDictSacData;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexStreetDataIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.generic.GenericScoringHelper;
import com.zalberio.mapmarker.generic.dp.Generic_DataBuildHandler;
import com.zalberio.mapmarker.generic.dp.binary.Generic_Geo2SacRecord;
import com.zalberio.mapmarker.generic.dp.binary.Generic_GeoBase;
import com.zalberio.mapmarker.generic.dp.binary.Generic_GeoInfoAliasKeyCreator;
import com.zalberio.mapmarker.generic.dp.binary.Generic_GeoInfoFetcherImpl;
import com.zalberio.mapmarker.generic.dp.binary.Generic_GeoinfoRecord;
import com.zalberio.mapmarker.generic.parser.GenericPostAddressParser;
import com.zalberio.mapmarker.generic.parser.Generic_Abbreviations;
import com.zalberio.mapmarker.generic.parser.Generic_AddressTerm;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Used to convert street records from a user-defined data source to the JMapInfo data structure.
 */
public class Generic_UDStreetDataSourceRecordConvertor  extends UDStreetDataSourceRecordConvertor

{
    /**
     * Set in the constructor from the IGeoInfoFetcher argument. Serves alias lookups by combined
     * area key, by town and postcode and by town alone, and alternate-language name lookups. Set
     * to null by close().
     */
    private Generic_GeoInfoFetcherImpl m_geoInfoFetcherImpl;
    /**
     * Taken from the build handler singleton when the object is created. Used only by
     * makeStreetBrowseKeys to choose the first character of each browse key.
     */
    private GenericScoringHelper m_scoringHelper = (GenericScoringHelper) Generic_DataBuildHandler.gethandlerInstance().getScoringHelper();
    /**
     * Receives every MMJGeoInfoRecord made by addGeoInfoRecordIntoHandler, under several lookup
     * keys per matched record.
     */
    private IUDNonStreetDataHandler m_geoInfoHandler;
    
    /**
    * @param soundex The soundex algorithm
    * @param dataProperties A set of configuration properties
    * @param generator The object used for generating collation sequences
    * @param parser The parser used to convert main addresses to other formats
    * @param parserConstraints Constraints to pass to the parser
    * @param post2sacHandler Used to prepare postcode records
    * @param geo2sacHandler Used to prepare geographic name records
    * @param geoInfoFetcherImpl Used to look up geoinfo records
    * @param geoInfoHandler Used to prepare geoinfo records
    */
    public Generic_UDStreetDataSourceRecordConvertor( Soundex        soundex, 
                                                      Properties     dataProperties,
                                                      CollationKeyGenerator generator,
                                                      IParser        parser, 
                                                      Constraints    parserConstraints,
                                                      IUDNonStreetDataHandler   post2sacHandler,
                                                      IUDNonStreetDataHandler   geo2sacHandler,
                                                      IGeoInfoFetcher geoInfoFetcherImpl,
                                                      IUDNonStreetDataHandler geoInfoHandler)
                                                throws DataCreationException

                                   
    {  
        super( soundex, dataProperties, generator, parser, parserConstraints, post2sacHandler, geo2sacHandler);
        // The cast means the fetcher passed in must be a Generic_GeoInfoFetcherImpl, or
        // construction fails with ClassCastException.
        m_geoInfoFetcherImpl = (Generic_GeoInfoFetcherImpl)geoInfoFetcherImpl;
        m_geoInfoHandler = geoInfoHandler;
    }

    /**
     * Closes the geoinfo fetcher once. Because the field is nulled, a second call does nothing. A
     * DataAccessException from the fetcher is caught, so close() never throws it.
     */
    public void close()
    {
        try
        {
            if( m_geoInfoFetcherImpl != null )
            {
                m_geoInfoFetcherImpl.close();
                m_geoInfoFetcherImpl = null;
            }

        }
        catch( DataAccessException dae )
        {

        }
    }

    
    protected MMJGeo2SacRecord makeGeo2SacRecord( int sac, IGeoBase base )
    {
        // The base must be a Generic_GeoBase, or the cast throws.
        return new Generic_Geo2SacRecord( sac, (Generic_GeoBase)base );
    }
    
    protected MMJGeo2SacRecord makeGeo2SacDataRecordType()
    {
        // Gives a blank record of the generic Geo2Sac type, with sac 0 and a default geo base.
        return new Generic_Geo2SacRecord( 0, new Generic_GeoBase() );
    }
    
    // Always built from the left side's area name 3.
    private IGeoBase[] makeGeoBases( ISegmentDataSourceRecord input, boolean left ) 
                            throws DataSourceException
    {
        IGeoBase[] bases = null;
        
        String areaName3 = input.getLeftAreaName3();
        // Flag 3 tags the bases as area name 3 bases. An empty name gives null, which
        // getSacsFromGeo2Sac reads as "no geo2sac data" and answers with NO_SAC.
        bases = makeGeoBases( areaName3,(short)3);
        return bases;
    }
    
    
    /*
     * Overrides UD method. Looks up the sacs for the area name 3 of the segment
     * and adds the Geo2Sac records for them. Additional Geo2Sac records are then
     * added based on geoInfo and the sac for the locality name + postcode.
     */
    protected int[] getSacsFromGeo2Sac(IStreetDataSourceRecord input, boolean left)
                    throws DataSourceException
    {
        // makeGeoBases gives two bases for the same name: index 0 uses the string key and index 1
        // uses the soundex key.
        IGeoBase[] bases = makeGeoBases( input.getSegment(), left);
        if ( bases == null )
        {
            // this is a special case meaning the data set does not 
            // supply geo2sac information
            return new int [] { NO_SAC };
        }
        int[] sacs;
        
        // The sacs come only from the string-key base; the soundex base is then registered against
        // those same sacs.
        sacs = getGeo2Sac( bases[0]);
        addGeo2SacRecords( bases[1], sacs);
        // The additional step only adds Geo2Sac records. It never changes the contents of the sacs
        // array, so the returned sacs are those found for bases[0].
        addAdditionalGeo2SacRecords(input,left,sacs);
        return sacs;
    }

    /*
     * Generic specific function to add alt geo2sac sacs based on the algorithm
     * described above for getSacsFromGeo2Sac
     */
    protected void addAdditionalGeo2SacRecords(IStreetDataSourceRecord input,boolean left,int[] sacs)
                     throws DataSourceException
    {
        ISegmentDataSourceRecord segment = input.getSegment();
        // Unlike makeGeoBases(segment, left), this honours the side, so a right-side call checks
        // the right area name 3.
        String areaName3 = getAreaName3( segment,  left );
        if ( areaName3 == null )
        {
            // this is a special case meaning the data set does not 
            // supply geo2sac information
            return; // no changes to the sacs array
        }
        // The geoinfo record best matching the segment side's postcode and area names decides
        // which town's alternate names and locality aliases are used.
        Address addr = constructGeoInfoSearchingAddress(segment,left);
        GeoInfoRecord matchedRecord = lookupGeoInfoRecord(addr);
        if ( matchedRecord == null )
        {
            // no matching geoinfo record
            return; // no changes to the sacs array
        }
        // The town used from here on is the matched geoinfo record's area name 3, not the
        // segment's own value.
        String town = matchedRecord.getAreaName3();
        if ( StringUtilities.isEmpty(town) )
        {
            return;
        }
        town = town.trim();
        // Names are looked up in upper case. Each alternate-language name gets both its string-key
        // and soundex bases linked to every sac already found, so a search by the other-language
        // name resolves to the same sacs.
        ArrayList list = (ArrayList)m_geoInfoFetcherImpl.getAltLangNames(town.toUpperCase());
        
        if ( list != null )
        {
            IGeoBase[] bases;
            for ( int index = 0; index < list.size(); index++ )
            {
                bases = makeGeoBases((String)list.get(index),(short)3);
                if ( bases == null )
                {
                    continue;
                }
                for ( int j = 0; j < bases.length;j++)
                {
                    addGeo2SacRecords(bases[j], sacs);
                }
            }
        }
        // Locality aliases need a postcode on the chosen side. With none, only the
        // alternate-language records are added.
        String postcode = left ? segment.getLeftPostCode1(): segment.getRightPostCode1();
        if ( StringUtilities.isEmpty(postcode))
        {
            return;
        }
        
        // Computed before the alias loop so each locality base can be tied to this one
        // postcode-derived sac when it exists.
        int sacFromPost2Sac = getSacFromPost2Sac(input,left);
        ArrayList localityList = 
            m_geoInfoFetcherImpl.getGeoInfoAlias(Generic_GeoInfoAliasKeyCreator.createKey(town,getPostCodeForLocalityAlias(postcode)));
        
        for ( int index = 0; index < localityList.size();index++)
        {
            Generic_GeoinfoRecord tempRecord = (Generic_GeoinfoRecord)localityList.get(index);
            String localityAlias = tempRecord.getAliasedLocality();
            if ( localityAlias != null )
            {
                // Flag 4 tags locality alias bases, to tell them apart from the town bases made
                // with flag 3.
                IGeoBase[] geoBases = makeGeoBases(localityAlias,(short)4);
                if ( geoBases != null )
                {
                    for ( int j = 0; j < geoBases.length;j++)
                    {
                        // With a postcode sac, each alias base is linked to that sac alone.
                        // Otherwise it is linked to whatever sacs m_geo2sac already holds for the
                        // same base; if there are none, nothing is added.
                        if ( sacFromPost2Sac != NO_SAC )
                        {
                            addGeo2SacRecord(geoBases[j], sacFromPost2Sac );
                        }
                        else
                        {    
                            Object o = m_geo2sac.getSacForGeoBase(geoBases[j]);
                            if ( o != null )
                            {
                                UserDictSacData userSacData = new UserDictSacData(o);
                                addGeo2SacRecords(geoBases[j], userSacData.getSacs());
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Hook that shapes the postcode before it goes into a locality alias key. Here it returns the
     * postcode unchanged.
     */
    protected String getPostCodeForLocalityAlias(String postCode )
    {
        return postCode;
    }

    /**
     * Returns null when there is no address or no area name 3. Otherwise it gathers candidate
     * geoinfo records and ranks them against the address. In this class makeGeoInfoCandidate
     * returns null, so the method returns null unless that hook is overridden.
     */
    protected Generic_GeoinfoRecord lookupGeoInfoRecord(Address addr)
                throws DataSourceException

    {
        if ( addr == null )
        {
            return null;
        }
        if ( StringUtilities.isEmpty(addr.getAreaName3()) )
        {
            return null;
        }
        
        List possibles = null;
        try
        {
            int listSize = 0;
            // First key: area names 4, 3, 2 and 1 joined in that order, with missing parts
            // skipped, then upper-cased. For example "North" + "Springfield" + null + "IL" gives
            // "NORTHSPRINGFIELDIL".
            String combinedKey = addr.getAreaName4() == null ? "":addr.getAreaName4(); 
            combinedKey += addr.getAreaName3() == null ? "":addr.getAreaName3(); 
            combinedKey += addr.getAreaName2() == null ? "":addr.getAreaName2(); 
            combinedKey += addr.getAreaName1() == null ? "":addr.getAreaName1(); 
            possibles = m_geoInfoFetcherImpl.getGeoInfoAlias( combinedKey.toUpperCase() );
            listSize = possibles.size();
            if ( listSize < 1 )
            {
                // Second key, used only when the combined key found nothing: town plus the
                // postcode, through the alias key creator.
                possibles = m_geoInfoFetcherImpl.getGeoInfoAlias(Generic_GeoInfoAliasKeyCreator.createKey(addr.getAreaName3(),getPostCodeForLocalityAlias(addr.getPostCode1())));   
                listSize = possibles.size();
            }
            if ( listSize < 1 )
            {
                // Last fallback: the upper-cased town alone.
                possibles = m_geoInfoFetcherImpl.getGeoInfoAlias( addr.getAreaName3().toUpperCase() );   
            }
            possibles = makeGeoInfoCandidate(addr, possibles);
            
        }
        catch( Throwable t )
        {
            // Any Throwable raised by the lookups or the candidate step becomes a
            // DataSourceException whose message includes the address.
            throw new DataSourceException( "error reading geoinfo" + addr );
        }
        
        if ( possibles == null )
        {
            return null;
        }
        
        Generic_GeoinfoRecord exactMatchedRecord = null;
        Generic_GeoinfoRecord firstLevelMatchedRecord = null;
        Generic_GeoinfoRecord secondLevelMatchedRecord = null;
        Generic_GeoinfoRecord thridLevelMatchedRecord = null;

        // Only candidates whose town equals the address town, ignoring case, are ranked. Within a
        // tier a later candidate replaces an earlier one, so the last one of each tier is kept. An
        // exact match ends the loop at once.
        for( int index = 0; index < possibles.size(); index++ )
        {
            InternalGeographicCandidate cand = (InternalGeographicCandidate)possibles.get(index) ;
            Generic_GeoinfoRecord record = (Generic_GeoinfoRecord)cand.getGeoInfoRecord();
            // Pick by level of matching:
            // same state && same other levels: exact match, stop searching.
            // same state, no area name 4 conflict, different area name 2: first level.
            // same state but different area name 4: second level.
            // different state: third level.
            if ( isTownValidAndMatched(record,addr))
            {
                if(compareState(record.getAreaName1(),addr.getAreaName1()))
                {
                    // Area name 4 only counts as a conflict when the input address has one. A
                    // record with area name 4 set does not clash with an input that has none.
                    if ( !StringUtilities.isEmpty(addr.getAreaName4()) &&
                         !compareString(record.getAreaName4(),addr.getAreaName4()))
                    {
                        //same state but different area name 4
                        secondLevelMatchedRecord = record;
                    }
                    else
                    {
                        // Example: the input has state "IL", no area name 4 and area name 2
                        // "Cook". A record with IL and Cook is exact; a record with IL and "Lake"
                        // is first level.
                        if(compareString(record.getAreaName2(), addr.getAreaName2()))
                        {//same other levels: exactly matched
                            exactMatchedRecord = record; 
                            break;
                        }
                        //same state hints but not same other level 
                        firstLevelMatchedRecord = record;
                    }
                }
                else
                {
                    //same area3:the suburb,town,city but different state
                    thridLevelMatchedRecord = record;
                }
            }
        }
          // Priority order is exact, then first, second and third level. The result is null when
          // no candidate had a matching town.
          if (exactMatchedRecord != null)
             return exactMatchedRecord;
          else if (firstLevelMatchedRecord != null)
           return firstLevelMatchedRecord;
          else if (secondLevelMatchedRecord != null)
           return secondLevelMatchedRecord;
          else 
           return thridLevelMatchedRecord;
      }

       /**
        * True only when both town names are non-empty and equal ignoring case. The empty-string
        * test runs first, but "".equalsIgnoreCase(null) is false, so a null name still reaches the
        * null check and returns false.
        */
       private boolean isTownValidAndMatched(Generic_GeoinfoRecord record,Address addr){
    	   String recordTown= record.getAreaName3();
    	    if (!"".equalsIgnoreCase(recordTown) && recordTown != null){
          String addrTown = addr.getAreaName3();
          if (!"".equalsIgnoreCase(addrTown) &&addrTown != null)
           return recordTown.equalsIgnoreCase(addrTown);
          else
           return false;
        }
       else return false;
      }
       /**
        * Same rule as compareString: two missing states count as equal.
        */
       private boolean compareState(String state1, String state2){
    	  
          if ( compareString(state1,state2))
            return true;
          else
              return false;
       }
       /**
        * Two values that are both empty by StringUtilities.isEmpty count as equal. Exactly one
        * empty value counts as different. Otherwise the values are compared ignoring case.
        */
       private boolean compareString(String src,String target)	{
         if((StringUtilities.isEmpty(src) && StringUtilities.isEmpty(target))){
        	 return true;
          }
          else if ( StringUtilities.isEmpty(src) || StringUtilities.isEmpty(target)){
        	  return false;
          }
         else{
        	 return src.equalsIgnoreCase(target);
         }
     }
   
    
    /**
     * Copies only the fields the segment reports for the chosen side. Fields it lacks are left as
     * the new AddressImpl has them.
     */
    private Address constructGeoInfoSearchingAddress( ISegmentDataSourceRecord input , boolean bLeft) 
                throws DataSourceException
    {
        Address addr = new AddressImpl();
        
        if ( bLeft )
        {
            if ( input.hasLeftPostCode1())
            {
                addr.setPostCode1(input.getLeftPostCode1());
            }
            if ( input.hasLeftAreaName4())
            {
                addr.setAreaName4(input.getLeftAreaName4());
            }
            if ( input.hasLeftAreaName3())
            {
                addr.setAreaName3(input.getLeftAreaName3());
            }
            if ( input.hasLeftAreaName2())
            {
                addr.setAreaName2(input.getLeftAreaName2());
            }
            if ( input.hasLeftAreaName1())
            {
                addr.setAreaName1(input.getLeftAreaName1());
            }
        }
        else
        {
            if ( input.hasRightPostCode1())
            {
                addr.setPostCode1(input.getRightPostCode1());
            }
            if ( input.hasRightAreaName4())
            {
                addr.setAreaName4(input.getRightAreaName4());
            }
            if ( input.hasRightAreaName3())
            {
                addr.setAreaName3(input.getRightAreaName3());
            }
            if ( input.hasRightAreaName2())
            {
                addr.setAreaName2(input.getRightAreaName2());
            }
            if ( input.hasRightAreaName1())
            {
                addr.setAreaName1(input.getRightAreaName1());
            }
        }
        return addr;
    }
   
    
    
    /**
     * Adds one Geo2Sac record per sac, so a base linked to three sacs yields three records in the
     * set.
     */
    private void addGeo2SacRecords( IGeoBase base, int[] sacs )
    {
        for ( int i = 0; i < sacs.length; i++ )
        {
             addGeo2SacRecord( base, sacs[i] );
        }   
    }
    
    private void addGeo2SacRecord( IGeoBase base, int sac  )
    {
        // The record goes into the shared output set through addRecordToSet.
        addRecordToSet( makeGeo2SacDataRecordType(sac, base));
    }
    
    
    /**
     * Returns null for an empty name. Otherwise it returns two bases for the name after the parser
     * strips its common words. Index 0 holds the GenericSoundex string key and index 1 the regular
     * soundex key, both tagged with the given flag. m_soundex must be a GenericSoundex, and the
     * build handler must hold a GenericPostAddressParser under "Parser".
     */
    protected IGeoBase[] makeGeoBases( String areaName3, short flag )
                                        throws DataSourceException
    {

        IGeoBase[] bases = null;

        if (!StringUtilities.isEmpty(areaName3))
        {
            bases = new IGeoBase[2];

			GenericPostAddressParser c_parser =
			    (GenericPostAddressParser) Generic_DataBuildHandler.gethandlerInstance().getComponent("Parser");

            String shortAreaname3 =
                c_parser.removeCommonWords(areaName3.trim(), (Generic_Abbreviations)null,(Generic_AddressTerm)null);
            ISoundexKey sndxKey =
                ((GenericSoundex) m_soundex).getStringKey( shortAreaname3 );
            bases[0] = new Generic_GeoBase((MiSoundexKey) sndxKey, flag);
            
            sndxKey = m_soundex.getSoundex( shortAreaname3 );
            bases[1] = new Generic_GeoBase((MiSoundexKey) sndxKey, flag);
        }

        return bases;
    }

    /**
     * Hook that turns raw alias records into InternalGeographicCandidate entries. Here it returns
     * null, which makes lookupGeoInfoRecord return null.
     */
    protected List makeGeoInfoCandidate(Address addr, List list)
    {
        return null;
    }
    
    
    /**
     * Returns the chosen side's area name 3, or null when the segment lacks it or stringExists
     * rejects it.
     */
    private String getAreaName3( ISegmentDataSourceRecord input , boolean left ) 
                    throws DataSourceException
    {
        String areaName3 = null;
        if ( left && input.hasLeftAreaName3() 
             && stringExists(input.getLeftAreaName3()) )
        {
            areaName3 = input.getLeftAreaName3();
        }
        else if ( !left && input.hasRightAreaName3() 
                  && stringExists(input.getRightAreaName3()) )
        {
            areaName3 = input.getRightAreaName3();
        }

        return areaName3;
    }
    
    /**
     * Attaches the range's place name as one alternate data item, with a soundex search key and a
     * browse key in the given sac. A null or empty place name adds nothing.
     */
    protected void populateAlternateDataItems(MMJRangeRecord range, 
                                               IRangeDataSourceRecord input, int sac)
        throws DataSourceException
    {
        String placeName = range.getPlaceName();
        if (range == null || placeName == null || placeName.equalsIgnoreCase(""))
        {
            return;
        }

        // The search key may be null when no soundex key can be made for the place name; the item
        // is still built with it.
        MapMarkerIndexKey searchKey = makeSoundexSearchKey(placeName, sac);
        MapMarkerIndexKey browseKey = makeAlternateStreetBrowseKey(placeName, sac);
        
        AlternateDataRecord alternateDataRecord = new AlternateDataRecord();
        // The place name itself is the alternate data ID, so the item carries the text being
        // indexed.
        alternateDataRecord.setAlternateDataID(placeName);

        AlternateDataItem alternateItem =
            new AlternateDataItem((byte) 0, alternateDataRecord, searchKey, browseKey);

        range.addAlternateDataItem(alternateItem);
    }


    /**
     * Makes a soundex search key for the given string and sac. Returns null if
     * no soundex key can be made for the string.
     */
    protected MapMarkerIndexKey makeSoundexSearchKey( String soundexString, int sac )
    {
        // Uses the inherited soundex key builder; a null key yields a null search key.
        MiSoundexKey sndxKey = (MiSoundexKey) makeSoundexKey( soundexString );

        if (sndxKey == null)
        {
            return null;
        }

        return new MiSoundexStreetDataIndexKey(sac, sndxKey);
    }



    /**
     * Upper-cases the name and uses its first character as the key's leading character, beside the
     * collation key. An empty name would make charAt throw; populateAlternateDataItems screens out
     * empty names before calling.
     */
    protected MapMarkerIndexKey makeAlternateStreetBrowseKey( String streetName , int sac) 
    {
        String keyString = streetName.toUpperCase();
        int[] collationKey = m_generator.getCollationKey(keyString);
        char c = keyString.charAt(0);
        return new MapMarkerBrowseMultiLevelIndexKey(sac, c, collationKey);
    }
    

    /**
     * Only the left side can produce a postal base; a right-side request always gives null. The
     * postcode is trimmed first, so " 75008 " and "75008" map to the same base.
     */
    protected IPostalBase makePostalBase( ISegmentDataSourceRecord input, boolean left )
                            throws DataSourceException
    {
        IPostalBase base = null;
        if ( left &&  input.hasLeftPostCode1() )
        {
            if ( stringExists(input.getLeftPostCode1()) )
            {
                String postcode = input.getLeftPostCode1().trim();
                base = new StandardPostalBase(postcode);
            }
            
        }
        return base;
    }
    
    /**
     * Looks up the user-dictionary sac data for the postal base. When none exists, the sac is
     * derived from the postcode digits; otherwise the first listed sac is used. In both cases a
     * post2sac record with the chosen sac is added to the set.
     */
    protected int getPost2Sac( IPostalBase base )
    {
        Object o = m_post2sac.getSacForPostalBase( base );
        UserDictSacData sacData = null;
        if ( o != null )
        {
            sacData = new UserDictSacData(o);
        }
        int[] sacs = null;
	    int sac = 0;
        
        if ( sacData == null )
        {
            // The cast requires the base to be a StandardPostalBase, which makePostalBase
            // produces.
            sac = getEMEAPost2Sac((StandardPostalBase)base);
        }
        else
        {
	        sacs = sacData.getSacs();
	        sac = sacs[0];
        }
        addRecordToSet( makePost2SacDataRecordType(sac, base));    
        return sac;
    }


    /**
     * Any letter in the postcode gives FAKE_SAC. Otherwise the digits are right-padded with zeros
     * or cut to three characters, so "12" gives 120, "75008" gives 750, and an empty value gives
     * 0. A value with no letters whose kept characters do not form an integer, such as one with a
     * space or hyphen there, gives FAKE_SAC.
     */
    protected int getEMEAPost2Sac(StandardPostalBase base)
    {
        String value = base.getValue();
        // Tested on the whole value, so one letter anywhere, even after digits, gives FAKE_SAC.
        if ( value.matches(".*[A-Za-z].*"))
        {
            return FAKE_SAC;
        }
        int length = value.length();
        // Short values are padded on the right, so "7" becomes "700" and then 700.
        if ( length < 3)
        {
            while(value.length() < 3)
            {
                value += "0";
            }
        }
        else if ( length > 3 )
        {
            value = value.substring(0,3);
        }
        
        int sac;
        try
        {
            // The kept characters are parsed as a decimal int. Any parse failure gives FAKE_SAC
            // instead of an exception.
            sac = new Integer(value).intValue();
        }
        catch ( NumberFormatException nfe )
        {
            return FAKE_SAC;
        }
        return sac;
    }
    
    
    
    /**
     * Overridden so that geoInfo records can be added to the geoInfo handler.
     */
    protected MMJSegmentRecord convertSegmentRecord( ISegmentDataSourceRecord input, 
                                                     int                      sac,
                                                     boolean                  convertLeft,
                                                     boolean                  convertRight )
                            throws DataSourceException
    {
        // The superclass builds the segment record. This override then stores geoinfo records for
        // each converted side.
        MMJSegmentRecord record = super.convertSegmentRecord(  input,
                                                               sac,
                                                               convertLeft,
                                                               convertRight );
        
        if ( convertLeft && convertRight )
        {
            // When both sides are converted and their area names and postcodes agree, the left
            // side's geoinfo is added once and the right is skipped, since it would give the same
            // records.
            if ( isLeftRightSameForAddingGeoInfoRecord(input))
            {
                addGeoInfoRecordIntoHandler( input, true );
                return record;
            }
        }
        if ( convertLeft )
        {
            addGeoInfoRecordIntoHandler( input, true );
        }
        if ( convertRight )
        {
            addGeoInfoRecordIntoHandler( input, false );
        }
        return record;
    }
    
    /**
     * Parse the street into its component pieces. Generates an Address object for
     * the street.
     *
     * @param input   The street record to create the address from.
     *
     * @return        Returns the address object or null if it could not be generated.
     */
    protected Address getParsedStreet(IStreetDataSourceRecord input, Address inputStreetAddress)
                            throws DataSourceException
    {
        Address parsedAddress = null;
        int parserRetries = 0;
        boolean validParse = false;
        // True when the address being parsed is the input's alternate main address with the dummy
        // number "100" appended, as createStreetRecord formats it, so validateParse knows it is
        // checking the alternate.
        boolean alt = input.hasAlternateMainAddress() && stringExists(input.getAlternateMainAddress())
                && makeMainAddressString(input.getAlternateMainAddress(), "100").equals(inputStreetAddress.getMainAddress());

        // Allows m_maximumParserRetries + 1 attempts and stops at the first valid one. If none
        // validates, parsedAddress holds the last attempt.
        while (!validParse && (parserRetries <= m_maximumParserRetries))
        {
	        parsedAddress = parseStreet(inputStreetAddress);
            validParse = validateParse( parsedAddress, inputStreetAddress, input, alt, "100" );
            parserRetries++;
        }

        // Only a missing result is treated as failure here; an invalid but non-null last parse
        // goes on to the main-address check.
        if (parsedAddress == null)
        {
            // Something is wrong, failed to parse the street name even after all retries.
            DataCreationLogger.getLogger().logInternalError( "Generic_UDStreetDataSourceRecordConvertor:: getParsedAddress(): Unable to parse street address: \n" + inputStreetAddress.getMainAddress() );
            return null;
        }

        if (parsedAddress.getMainAddress() == null)
        {
            // Something is wrong.
            DataCreationLogger.getLogger().logInternalError( "Generic_UDStreetDataSourceRecordConvertor:: getParsedAddress(): \n" + inputStreetAddress.toString() + " \n did not parse properly." );
            return null;
        }

        return parsedAddress;
    }
    
    protected Address parseStreet(Address input)
    {
        // The caller's address is changed: a placeholder town is set so the inherited parser has a
        // town to work with.
        input.setAreaName3("DummyTownName");
        Address addr = super.parseStreet(input);
        // Removing the address number drops the dummy house number "100" that was added before
        // parsing. Clearing area name 3 drops the placeholder town.
        addr.setAddressNumber((ParsedNumber)null );
        addr.setAreaName3(null);
        return addr;
    }

    /**
     * For example "Main St" and "100" give "Main St 100". A null number returns the street
     * unchanged.
     */
    protected String makeMainAddressString(String street, String houseNumber)
    {
        if (houseNumber == null)
        {
            return street;
        }
        return street + " " + houseNumber;
    }

    /**
     * Maps the range status code to the odd/even indicator.
     */
    protected int getOddEven( IRangeDataSourceRecord input )
                    throws DataSourceException
    {
        int result;
        // The status must be a decimal integer; otherwise Integer.parseInt throws
        // NumberFormatException, which this method does not catch.
        int structValue = Integer.parseInt(input.getStatus());

        switch ( structValue )
        {
        // Codes 0, 1 and 5 all map to -1. Codes 2, 3 and 4 map to 2, 1 and 0. Any other code
        // raises DataSourceException 9.
        case 0:
        case 1:
        case 5:
            result = -1;
            break;
        case 2:
            result =  2;
            break;
        case 3:
            result =  1;
            break;
        case 4:
            result =  0;
            break;
        default:
            throw new DataSourceException( 9 );
        }
        return result;
    }

    /**
     * This method is used to determine if the range should be added to the dataset.
     * Ranges with a missing bound or a bound of "0" are rejected.
     *
     * @param   from  The beginning of the range.
     * @param   to    The end of the range.
     *
     * @return        Returns true if the ranges should be added.
     */
    protected boolean isValidRange(String from, String to)
    {
        if (!stringExists(from) || !stringExists(to))
        {
            return false;
        }
        else
        {
            // Only the exact text "0" is rejected, so a bound such as "00" is accepted.
            if ((to.equals("0")) || (from.equals("0")))
            {
                return false;
            }

            return true;
        }
    }
    
    public Object convert(IDataSourceRecord inputData) throws DataCreationException
    {
        // A null input asks for the next queued record from the last street. Once the queue is
        // empty, null is returned.
        if (inputData == null)
        {
            if (hasNextDataRecord())
            {
                return getNextDataRecord();
            }

            return null;
        }

        IStreetDataSourceRecord input = (IStreetDataSourceRecord)inputData;
        List addressList = null;

        // All streets must have main addresses.
        try
        {
            if (!input.hasMainAddress() || !stringExists(input.getMainAddress()))
            {
                DataCreationLogger.getLogger().logInternalError("StreetDataSourceRecordConvertorImpl:: All streets should have main addresses.");
                return null;
            }

            // Prepare addresses.
            addressList = getAllPossibleMainAddresses(input);
            if (addressList == null || addressList.size()==0 )
            {
                DataCreationLogger.getLogger().logInternalError("StreetDataSourceRecordConvertorImpl:: No main adddress found.");
                return null;
            }
        }
        catch (DataSourceException DSEx)
        {
            throw new DataCreationException( DataCreationException.STREET_RECORD, DSEx );
        }


        int[] leftSacs  = getLeftSacs(input);
        // Counts entries that are not NO_SAC, not distinct values. A result of {NO_SAC} gives 0
        // and the street is dropped.
        int uniqueLeftSacs = getNumberOfNonNoSacs(leftSacs);
        if (uniqueLeftSacs == 0)
        {
            DataCreationLogger.getLogger().logInternalError("StreetDataSourceRecordConvertorImpl:: No unique sacs on either side of the street.");
            return null;
        }
        
        boolean useAlternate = addressList.size()>1;

        // prepare return objects
		// one always passed back with function call
		// size of array is for the 'extra' sacs that get sent back
        if ( uniqueLeftSacs == 1 && useAlternate == false )
        {
            m_dataRecords = null;
            m_nextDataRecordIndex = -1;
        }
        else
        {
            // Total records are sacs times addresses, minus the one returned directly. For
            // example, 2 sacs and 3 addresses give 6 records and a queue of 5.
            m_dataRecords = new Object[(uniqueLeftSacs*addressList.size()) -1];
        }
        MMJStreetRecord record = null;
        // Starts reading the queue from its first slot on the next convert(null) call.
        m_nextDataRecordIndex = 0;
        int dataRecordsIndex = 0;
        
        if ( uniqueLeftSacs > 0 )
        {
            for ( int i = 0; i < leftSacs.length; i++)
            {
                if ( leftSacs[i] != NO_SAC )
                {
                    // The first valid sac builds the returned record. Each further sac's
                    // main-address record goes into queue slots 0 to uniqueLeftSacs - 2, in order.
                    if ( record == null )
                    {
				        try
        				{
                            record = createStreetRecord(input, leftSacs[i], NO_SAC);
                        }
                        catch (DataSourceException DSEx)
                        {
                            throw new DataCreationException( DataCreationException.STREET_RECORD, DSEx );
                        }
                    }
                    else
                    {
                        try
        				{
                            m_dataRecords[dataRecordsIndex] = createStreetRecord(input, leftSacs[i], NO_SAC);
                            ++dataRecordsIndex;
                        }
                        catch (DataSourceException DSEx)
                        {
                            throw new DataCreationException( DataCreationException.STREET_RECORD, DSEx );
                        }
                    }
                }
            }
        }

        if (useAlternate)
        {
            // Original street is created from the main address.
            try
            {
                // get first alternate
                for ( int altNum = 0; altNum  < (addressList.size() - 1); altNum++ )
                {
                    // The returned record's alternates follow the other sacs' main records, at
                    // uniqueLeftSacs - 1 + altNum. With 2 sacs and 3 addresses they land in slots
                    // 1 and 2.
                    m_dataRecords[(uniqueLeftSacs +  altNum - 1)] =  createAlternateStreetRecord(record,
                                                                 input,
                                                                 (Address)addressList.get(altNum + 1));
                }
            }
            catch (DataSourceException DSEx)
            {
                throw new DataCreationException( DataCreationException.STREET_RECORD, DSEx );
            }
            for ( int i = 1; i < uniqueLeftSacs ; i++ )
            {
                try
                {
                    for ( int altNum = 0; altNum  < (addressList.size() - 1); altNum++ )
                    {
                        // Sac i's main record is at slot i - 1, and its alternates start at
                        // uniqueLeftSacs + i * (addresses - 1) - 1. With 2 sacs and 3 addresses,
                        // sac 2's alternates land in slots 3 and 4, filling the queue of 5.
                        m_dataRecords[(uniqueLeftSacs + i * (addressList.size() - 1) + altNum - 1)] =  createAlternateStreetRecord(
                                                                      (MMJStreetRecord)m_dataRecords[(i - 1)],
                                                                      input,
                                                                      (Address)addressList.get(altNum + 1));
                    }
                }
                catch (DataSourceException DSEx)
                {
                    throw new DataCreationException( DataCreationException.STREET_RECORD, DSEx );
                }

            }

        }

        return record;
    }
    
    /**
     * Returns 0 for a null array, which convert treats as having no usable sacs.
     */
    private int getNumberOfNonNoSacs( int[] sacs)
    {
        if ( sacs == null )
        {
            return 0;
        }
        int count = 0;
        for ( int i = 0; i < sacs.length; i++ )
        {
            if ( sacs[i] != NO_SAC )
            {
                ++count;
            }
        }
        return count;
    }
    
    /*
     * Override Default implementation to allow getting sacs by doing
     * two sets of lookups on the post 2 sac file and the geo2sac file
     * as per the requirements of the generic data.
     */
    protected int[] getLeftSacs( IStreetDataSourceRecord input )
                    throws DataCreationException        
    {
        int[] sacsFromGeo2Sac;
        try
        {
            // An explicit left sac on the record wins outright, and no post2sac or geo2sac lookup
            // or record creation happens.
            if ( input.hasLeftSAC())
            {
                return new int[] { input.getLeftSAC()};
            }
        }
        catch ( DataSourceException DSEx )
        {
            throw new DataCreationException( DataCreationException.STREET_RECORD, DSEx );
        }

        int sacFromPost2Sac;
        try
        {
            // The post2sac lookup runs first. The geo2sac lookup after it also adds Geo2Sac and
            // alias records to the output as a side effect.
            sacFromPost2Sac = getSacFromPost2Sac( input, true );
        }
        catch ( DataSourceException DSEx )
        {
            throw new DataCreationException( DataCreationException.SEGMENT_RECORD, DSEx );
        }

	    try
        {
	        sacsFromGeo2Sac = getSacsFromGeo2Sac( input, true );
        }
        catch ( DataSourceException DSEx )
        {
            throw new DataCreationException( DataCreationException.SEGMENT_RECORD, DSEx );
        }
        
        return getFinalSacs(sacFromPost2Sac,sacsFromGeo2Sac);
        
    }
    
    /**
     * Merges the two lookups. If the postcode sac is among the geo2sac sacs, only it is kept. If
     * not, it is kept together with the first geo2sac sac, when that one is valid. For example,
     * 750 with {750, 120} gives {750}, 750 with {120, 130} gives {750, 120}, and NO_SAC with {120}
     * gives {120}. The geo2sac array must have at least one element.
     */
    private int[] getFinalSacs(int sacFromPost2Sac,int[] sacsFromGeo2Sac)
    {
        if ( sacFromPost2Sac != NO_SAC )
        {
            for ( int i = 0; i <  sacsFromGeo2Sac.length; i++ )
            {
                if ( sacFromPost2Sac == sacsFromGeo2Sac[i] )
                {
                    return new int[] { sacFromPost2Sac};
                }
            }
            if ( sacsFromGeo2Sac[0] != NO_SAC)
            {
                return new int[] { sacFromPost2Sac, sacsFromGeo2Sac[0] };
            }
            else
            {    
                return new int[] { sacFromPost2Sac };
            }
        }
        else
        {
            if ( sacsFromGeo2Sac[0] != NO_SAC)
            {
                return new int[] { sacsFromGeo2Sac[0] };
            }
            return new int[] { NO_SAC };
        }
    }
    

    protected MMJStreetRecord createStreetRecord(IStreetDataSourceRecord input, int leftSac, int rightSac)
                             throws DataSourceException, DataCreationException
    {
        int inputSAC;
		// The record's sac is the left sac when set, otherwise the right. convert always passes
		// NO_SAC on the right, so it uses the left.
		if (leftSac != NO_SAC)
			inputSAC = leftSac;
		else
			inputSAC = rightSac;

		// prepare main address field for parsing
		Address preParsed = makePreParsedAddress(input);
        // The dummy house number "100" is appended before parsing; parseStreet removes the parsed
        // number afterwards.
        preParsed.setMainAddress(makeMainAddressString(preParsed.getMainAddress(), "100"));
        Address parsed =    getParsedStreet(input, preParsed);

	    if (parsed == null)
            return null;

		String original_street = input.getMainAddress();
        // canReassembleAddress returns false in this class, so the unparsed street text is always
        // kept in generic field 4 unless the hook is overridden.
        if ( !canReassembleAddress(original_street, parsed))
        {
            parsed.setGenericField4(original_street);
        }
        MMJStreetRecord record = makeStreetRecordType();
        
        record.setAddress(parsed);
        record.setSac(inputSAC);

        MapMarkerIndexKey key = makeStreetSearchKey(parsed, inputSAC);
        record.setKey(key);

        // A street with no search key cannot be found, so it is logged and no record is returned.
        if ( record.getKey() == null )
        {
            DataCreationLogger.getLogger().logError("Could not generate a search key for address '" +
                                                     input.getMainAddress() + "'");
            return null;
        }

        assignBrowseKeys(record);

	    ISegmentDataSourceRecord inputSegment = input.getSegment();    
        // Only the sides with a sac are converted, and converting a side also stores its geoinfo
        // records.
        MMJSegmentRecord segment = convertSegmentRecord( inputSegment,
                                                          inputSAC,
                                                          leftSac != NO_SAC, 
                                                          rightSac != NO_SAC );

        if ( segment != null )
        {
            record.setSegment(segment);
            addRangesToSegment(segment, inputSegment, inputSAC, true, true);
			// Alternate data items are added only after the segment and its ranges are attached. A
			// null segment means no record at all.
			populateAlternateDataItems(record, input, inputSAC);
            return record;
        }

        return null;
    }
    
    
    
    /**
     * Hook that says whether the parsed parts can rebuild the original street text. Returning
     * false keeps the original text on every record.
     */
    protected boolean canReassembleAddress(String original_street, Address parsed)
    {
        return false;
    }


    private void addGeoInfoRecordIntoHandler( ISegmentDataSourceRecord input, boolean bLeft )
                    throws DataSourceException
    {
        // Stores the best-matching geoinfo record under several keys. One is the upper-cased
        // combined area key, the same form lookupGeoInfoRecord tries first. Another is the
        // upper-cased town alone. It also stores every locality alias record found for the town
        // and a postcode. With no matching record, nothing is stored.
        Address addr = constructGeoInfoSearchingAddress( input, bLeft );
        Generic_GeoinfoRecord matchedRecord = lookupGeoInfoRecord(addr);
        if ( matchedRecord == null )
        {
            return;
        }
        StringBuffer buf = new StringBuffer(20);
        buf.append(addr.getAreaName4() == null ? "":addr.getAreaName4());
        buf.append(addr.getAreaName3() == null ? "":addr.getAreaName3()); 
        buf.append(addr.getAreaName2() == null ? "":addr.getAreaName2()); 
        buf.append(addr.getAreaName1() == null ? "":addr.getAreaName1());
        MapMarkerIndexKey key = makeExactGeoInfoKey(buf.toString().toUpperCase(),0);
        MMJGeoInfoRecord mmjRecord = new MMJGeoInfoRecord(matchedRecord,key);
        m_geoInfoHandler.addRecord(mmjRecord);

        key = makeExactGeoInfoKey(addr.getAreaName3().toUpperCase(),0);
        mmjRecord = new MMJGeoInfoRecord(matchedRecord,key);
        m_geoInfoHandler.addRecord(mmjRecord);
        String postalCode1ForSearching;
        
        // The matched record's own postcode is preferred. The segment's postcode is used only when
        // the record has none, and with neither the alias records are skipped.
        if ( StringUtilities.isEmpty(matchedRecord.getPostCode()))
        {
            postalCode1ForSearching = addr.getPostCode1();
        }
        else
        {
            postalCode1ForSearching = matchedRecord.getPostCode();
        }
        if ( StringUtilities.isEmpty(postalCode1ForSearching))
        {
            return;
        }
        String searchKey = 
            Generic_GeoInfoAliasKeyCreator.createKey( addr.getAreaName3(),
                                                      postalCode1ForSearching);
        
        List localityRecordList = m_geoInfoFetcherImpl.getGeoInfoAlias( searchKey );
        
        if ( localityRecordList == null )
        {
            return;
        }
        
        for ( int index = 0; index < localityRecordList.size(); index++ )
        {
            Generic_GeoinfoRecord record = 
                (Generic_GeoinfoRecord)localityRecordList.get(index);
            // Each alias record is stored under the same town-plus-postcode key that found it.
            key = makeExactGeoInfoKey(searchKey,index);
            mmjRecord = new MMJGeoInfoRecord(record,key);
            m_geoInfoHandler.addRecord(mmjRecord);
        }
    }
    
    /**
     * The index is not part of the key; the key is built from the string alone.
     */
    private MapMarkerIndexKey makeExactGeoInfoKey( String keyString, int index )
    {
        return new MiStringIndexKey(keyString);
    }
    
    /**
     * Checks area names 1 to 4 and postcode 1 in turn. When both sides carry a field, the values
     * must match under compareString. When only one side carries it, that value must be empty. For
     * example, a left area name 1 "IL" with no right area name 1 gives false.
     */
    private boolean isLeftRightSameForAddingGeoInfoRecord(ISegmentDataSourceRecord input)
                            throws DataSourceException
    {
        if ( input.hasLeftAreaName1() )
        {
            if ( input.hasRightAreaName1() )
            {
                if (!compareString(input.getLeftAreaName1(),input.getRightAreaName1()))
                {
                    return false;
                }
            }
            else
            {
                if ( !StringUtilities.isEmpty(input.getLeftAreaName1()))
                    {
                        return false;
                    }
            }
        }
        else if ( input.hasRightAreaName1() && !StringUtilities.isEmpty(input.getRightAreaName1()) )   
        {
            return false;
        }
    
        if ( input.hasLeftAreaName2() )
        {
            if ( input.hasRightAreaName2() )
            {
                if (!compareString(input.getLeftAreaName2(),input.getRightAreaName2()))
                {
                    return false;
                }
            }
            else
            {
                if ( !StringUtilities.isEmpty(input.getLeftAreaName2()))
                    {
                        return false;
                    }
            }
        }
        else if ( input.hasRightAreaName2() && !StringUtilities.isEmpty(input.getRightAreaName2()) )
        {
            return false;
        }
        
        if ( input.hasLeftAreaName3() )
        {
            if ( input.hasRightAreaName3() )
            {
                if (!compareString(input.getLeftAreaName3(),input.getRightAreaName3()))
                {
                    return false;
                }
            }
            else
            {
                if ( !StringUtilities.isEmpty(input.getLeftAreaName3()))
                    {
                        return false;
                    }
            }
        }
        else if ( input.hasRightAreaName3() && !StringUtilities.isEmpty(input.getRightAreaName3()) )
        {
            return false;
        }
            
        if ( input.hasLeftAreaName4() )
        {
            if ( input.hasRightAreaName4() )
            {
                if (!compareString(input.getLeftAreaName4(),input.getRightAreaName4()))
                {
                    return false;
                }
            }
            else
            {
                if ( !StringUtilities.isEmpty(input.getLeftAreaName4()))
                    {
                        return false;
                    }
            }
        }
        else if ( input.hasRightAreaName4() &&  !StringUtilities.isEmpty(input.getRightAreaName4()) )  
        {
            return false;
        }

        if ( input.hasLeftPostCode1() )
        {
            if ( input.hasRightPostCode1() )
            {
                if (!compareString(input.getLeftPostCode1(),input.getRightPostCode1()))
                {
                    return false;
                }
            }
            else
            {
                if ( !StringUtilities.isEmpty(input.getLeftPostCode1()))
                    {
                        return false;
                    }
            }
        }
        else if ( input.hasRightPostCode1() && !StringUtilities.isEmpty(input.getRightPostCode1()) )
        {
            return false;
        }
        
        return true;
        
    }
    
	protected MapMarkerIndexKey[] makeStreetBrowseKeys(Address address, int sac)
	{
	    // Builds one browse key per key base, all in the same sac. The leading character comes
	    // from the scoring helper's first normal character, unlike makeAlternateStreetBrowseKey,
	    // which takes the first character as is.
	    ArrayList keyBases = getKeyBases( address );
	    ArrayList keys = new ArrayList(keyBases.size());
        
	    for (Iterator iter = keyBases.iterator(); iter.hasNext();)
	    {
	        String keyBase = (String)iter.next();

	        int[] mainCollationKey = m_generator.getCollationKey(keyBase);
	        char c = m_scoringHelper.getFirstNormalCharacter(keyBase);
	        keys.add(new MapMarkerBrowseMultiLevelIndexKey(sac, c, mainCollationKey));
	    }
	    
	    MapMarkerIndexKey[] keyArray = new MapMarkerIndexKey[keys.size()];
	    // toArray fills the pre-sized array, so the result has exactly one key per base.
	    return (MapMarkerIndexKey[])keys.toArray(keyArray);
	}

	// This function will obtain the key bases for given address. Clients can change this
	// behaviour by overriding this function. 
	protected ArrayList getKeyBases(Address address)
	{
		// The main address must be non-null, since it is upper-cased without a check. Keys come
		// out in the order main, pre-address, post-address, each upper-cased, with missing pre or
		// post parts left out.
		String mainKey = address.getMainAddress().toUpperCase();
		
		ArrayList keys = new ArrayList(1);
		keys.add(mainKey);
		
		String preKey = address.getPreAddress(); 
		if (preKey != null)
		{
		    keys.add(preKey.toUpperCase());
		}
		
		String postKey = address.getPostAddress();
		if (postKey != null)
		{
		    keys.add(postKey.toUpperCase());
		}
	    return keys;    
	}	    
}
