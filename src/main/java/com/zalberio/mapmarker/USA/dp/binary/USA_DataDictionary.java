/*
 * Holds one USA data dictionary built from a dictionary number and properties by the superclass,
 * then, for non-user dictionaries, opens a highway exit fetcher and an airport fetcher from the
 * dictionary path. A load failure for either one is logged and leaves that fetcher null, so
 * callers of getHwyExitsFetcher and getAirportFetcher must accept null. Most hooks and accessors
 * here return null or false, so this dictionary supplies no post-to-SAC, geo-to-SAC, address,
 * street index or city fetchers of its own. close releases the superclass resources first, then
 * each open fetcher.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.USA.dp.fast.AirportFetcher;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IDictionaryGeographyInfo;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJPost2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.utils.MMJLog;

import java.util.Properties;

/**
 * A complete data dictionary for USA.</br>
 *
 * This extends the <code>AbstractDataDictionary</code> class, implementing such Post2Sac, Geo2Sac and Index related work.</br>
 * 
 */
public final class USA_DataDictionary extends AbstractDataDictionary {

    /**
     * Set only by init and cleared by close; stays null for user dictionaries or when the highway
     * exit data cannot be opened.
     */
    private IHwyExitsFetcher m_hwyExitsFetcher;
    /**
     * Same lifecycle as m_hwyExitsFetcher, but for airport data.
     */
    private IAirportFetcher m_airportFetcher;


    /**
     * Constructor for objects of type <code>USA_DataDictionary</code>.
     * @param dictionaryNumber for the dictionary being created
     * @param props for the dictionary being created
     * @throws DataDictionaryIntializationException if an error occurs
     */
     USA_DataDictionary(int dictionaryNumber, Properties props) 
                                  throws DataDictionaryIntializationException {
        super(dictionaryNumber, props);
        // init reads isUserDictionary and getDictionaryPath, so it runs only after the superclass
        // constructor has stored the dictionary number and properties.
        init();
    }
    
    //Override a set of abstract methods
     protected boolean isSac2FnRequired() { return false; }
     /**
      * All three checks report false, in line with getPost2SacRecordType and getGeo2SacRecordType
      * below returning null.
      */
     protected boolean isPost2SacRequired() { return false; }
     protected boolean isGeo2SacRequired() { return false; }

    /**
     * Initialise the dictionary related fetchers.
     */
    private void init() throws DataDictionaryIntializationException {
        // User dictionaries skip both fetchers, so both fields stay null for them.
        if ( !isUserDictionary() ){

            try{
                // The two null arguments are passed as given; the only input taken from this
                // dictionary is its path.
                m_hwyExitsFetcher = new HwyExitsFetcher(getDictionaryPath(),
                                                        null,
                                                        null
                                                        );
                
            }catch (DataDictionaryIntializationException ex){
                
                // Logged at info and not rethrown, so the dictionary still builds without highway
                // exit support.
                MMJLog.getLog().info("No highway exit data found.  Highway Exit Geocoding not available", ex);
            }

            // A separate try block, so a missing highway exit file does not stop airport data from
            // loading.
            try{
                m_airportFetcher = new AirportFetcher(getDictionaryPath(), null);

            }catch (DataDictionaryIntializationException ex){
                
                MMJLog.getLog().info("No airport data found.  Airport Geocoding not available", ex);
            }

        }        
    }

    //Abstract method overrides
    protected IGeoInfoFetcher initGeoInfoFetcher() throws DataDictionaryIntializationException {
        // Returning null for the geo info, post info and address fetchers means this dictionary
        // provides none of them.
        return null;
    }
    protected IPostInfoFetcher initPostInfoFetcher() throws DataDictionaryIntializationException {
        return null;
    }
    protected IAddressFetcher initAddressFetcher() {
        return null;
    }

    boolean isCASSDictionary(){
        return false;
    }


    // Accessor methods
    public ICityUrbFetcher getCityUrbFetcher() {
        // Like the city, zip move, last line and city fin accessors, this returns null, so callers
        // must check before use.
        return null;
    }
    
    ICityUnzFetcher getCityUnzFetcher() {
        return null;
    }
    
    IHwyExitsFetcher getHwyExitsFetcher() {
        // Null when the dictionary is a user dictionary or the highway exit data failed to load.
        return m_hwyExitsFetcher;
    }

    IZipMoveFetcher getZipMoveFetcher() {
        return null;
    }
    
    public ILastLineFetcher getLastLineFetcher() {
        return null;
    }

    IAirportFetcher getAirportFetcher() {
        // Null under the same conditions as getHwyExitsFetcher, but for airport data.
        return m_airportFetcher;
    }
    
    ICityFinFetcher getCityFinFetcher(){
        return null;
    }    

    /**
      * This method returns the record layout used by the dictionary.
      */
    protected MMJPost2SacRecord getPost2SacRecordType(){
        return null;
    }

    protected MMJGeo2SacRecord getGeo2SacRecordType(){
        return null;
    }
    
    /**
     * No alternate browse or search bases and no index extensions are offered; each of these four
     * hooks returns null.
     */
    protected MapMarkerIndexKey[] getAlternateBrowseBases(byte searchType, Address adr, IConstraints cons){
        return null;
    }
    protected String getAlternateStreetBrowseIndexExtension(byte searchType){
        return null;
    }

    protected MapMarkerIndexKey[] getAlternateSearchBases(byte searchType, Address adr, IConstraints cons){
        return null;
    }
    protected String getAlternateStreetSearchIndexExtension(byte searchType){
        return null;
    }

    /**
     * Geo and postal base hooks also return null, matching the false post-to-SAC and geo-to-SAC
     * flags above.
     */
    protected IGeoBase[] getAlternateGeoBases(Address adr, IConstraints cons, int geoSearchType ){
        return null;
    }
    protected IPostalBase[] getPostalBases(Address adr, IConstraints cons)
    {
        return null;
    };
    
    //Not implemented in the USA
    protected IGeoBase[] getGeoBases(Address adr, IConstraints cons ) {return null;}
    public ISoundexKey[] makeStreetBases(Address adr, IConstraints cons ){ return null; };
    public MapMarkerIndexKey[] makeBrowseBases(Address adr, IConstraints cons){return null;}

    public MMJDataFileMetadata getStreetMetadataObject(){
        return null;
    }

     //Empty implementation
    public IDictionaryGeographyInfo getDictionaryGeographyInfo(){
        return null;
    }

    public void close() throws DataAccessException {
        // Superclass resources are released before the USA fetchers.
        super.close();
        
        // The null check covers user dictionaries and failed loads; nulling after close makes a
        // second close skip this fetcher.
        if( m_hwyExitsFetcher != null ) {
            m_hwyExitsFetcher.close();
            m_hwyExitsFetcher = null;
        }
        // Handled the same way as the highway exit fetcher.
        if( m_airportFetcher != null ) {
            m_airportFetcher.close();
            m_airportFetcher = null;
        }
    }

}
