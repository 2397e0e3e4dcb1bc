package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.EngineInitModel;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerAlternateIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetBrowseIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerStreetMultiLevelIndexKey;
import com.zalberio.mapmarker.utils.IntArray;
import com.zalberio.mapmarker.utils.LRUHashMapCache;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * base class for all Dictionary implementations
 */
public abstract class AbstractDataDictionary implements IDataDictionary {
    private static final String noDataPathKey = "exception.no.data.path";
    private static final String noPost2SacKey = "exception.no.post2sac";

    private static final String openPost2SacKey = "exception.open.post2sac";

    private static final String noGeo2SacKey = "exception.no.geo2sac";

    private static final String openGeo2SacKey = "exception.open.geo2sac";

    private static final String noSac2FnKey = "exception.no.sac2fn";

    private static final String openSac2FnKey = "exception.open.sac2fn";

    private static final String dictionaryPathKey = "DICTIONARY_PATH";

    protected static final String STREET_DATA_FILE_CACHE_COUNT = "setting.street.data.cache.count";

    private static final int defaultStreetDataCacheCount = 10;

    protected static final String STREET_INDEX_FILE_CACHE_COUNT = "setting.street.index.cache.count";

    private static final int defaultStreetIndexCacheCount = 10;

    private static final int defaultUserDataCacheCount = 1;

    private static final int defaultUserIndexCacheCount = 1;

    private int dictionaryNumber;

    private Properties dataManagerSettings;

    private String dictionaryPath;

    private boolean userDictionary;


    private MMJSac2FnData sac2FnData;

    private MMJPost2SacData post2SacData;

    private MMJGeo2SacData geo2SacData;

    private IGeoInfoFetcher geoInfoFetcher;

    private IPostInfoFetcher postInfoFetcher;

    private IAddressFetcher addressFetcher;

    private byte[] alternateSearchTypes; // a list of available search types

    private byte[] alternateBrowseTypes; // a list of available browse types

    /** cache for street data files */
    private StreetMetaDataCache streetDataFileCache;

    private LRUHashMapCache streetIndexFileCache;

    /** cache for street browse files */
    private LRUHashMapCache streetBrowseIndexFileCache;

    /** cache for alternate browse index files, null if no alternate browse types are supported */
    private LRUHashMapCache alternateStreetBrowseIndexCache;

    /** cache for alternate search index files, null if no alternate search types are supported */
    private LRUHashMapCache alternateStreetSearchIndexCache;

    /**
     * sac added to the sac list of user dictionaries. No coverage is attached to it
     */
    protected static int FAKE_SAC = Integer.MAX_VALUE;

    /** name of the file that contains the alternate browse and search types supported */
    public static final String ALT_DATA_FILE_NAME = "alt.mmj";

    /**
     * Constructor for AbstractDataDictionary sets the class variables, reads the data files
     * from the disc
     * 
     * @param dictionaryNumber
     * @param dataManagerSettings
     */
    public AbstractDataDictionary(int dictionaryNumber, Properties dataManagerSettings) throws DataDictionaryIntializationException {
        // Every init method called below can be overridden, and overrides run before any subclass
        // constructor body. So an override must not rely on subclass fields being set yet.
        this.dictionaryNumber = dictionaryNumber;
        this.dataManagerSettings = dataManagerSettings;
        // The flag starts false, and initSac2FnData may switch it on.
        userDictionary = false;

        final String pathKey = dictionaryPathKey + (this.dictionaryNumber + 1); //Create the key to find the path from the config
        final String dataPath = this.dataManagerSettings.getProperty(pathKey);

        if (dataPath == null || dataPath.trim().length() == 0) {
            throw new DataDictionaryIntializationException(noDataPathKey);
        }

        this.dictionaryPath = StringUtilities.appendToPath(dataPath, null);

        //Initialize the sac2fn, post2sac and geo2sac data
        sac2FnData = initSac2FnData();
        // Sac2fn is read first because it may set userDictionary, and both cache-sizing methods at
        // the end read that flag to choose their defaults.
        post2SacData = initPost2SacData();
        geo2SacData = initGeo2SacData();

        //read the dictionary's alternate search types
        initAlternateIndexTypes();

        //init the other data fetchers
        geoInfoFetcher = initGeoInfoFetcher();
        postInfoFetcher = initPostInfoFetcher();
        addressFetcher = initAddressFetcher();

        //init the caches
        initStreetDataFileCache();
        // This must run after initAlternateIndexTypes. An alternate cache is only created when its
        // type array is already non-null at this point.
        initStreetIndexFileCaches();
    }

    /**
     * provides access to the data manager settings prperties - this allows 
     * implementers of initXXX to access other data stored in the settings
     * 
     * @return Properties, the data manager settings
     */
    protected final Properties getDataManagerSettings() {
        return dataManagerSettings;
    }

    /**
     * get the root path of this dictionary.
     * 
     * @return String, the root path of this dictionary. 
     */
    public final String getDictionaryPath() {
        return dictionaryPath;
    }

    /**
     * provide access to reading appropriate MMJPost2Sac type records
     * implementers may wish to change the record type
     * @return MMJPost2SacRecord
     */
    protected MMJPost2SacRecord getPost2SacRecordType() {
        return new StandardPost2SacRecord();
    }

    /** 
     * should the post2sac data file required
     *  
     * default implementation returns true which requires it
     *  
     * @return boolean, true if postal base is required
     */
    protected boolean isPost2SacRequired() {
        return true;
    }

    /**
     * reads the post to sac data, may throw an exception if post2sac is required but does not exist
     * 
     * implementers should note that if an error occurs that prevents the construction of an
     * MMJPost2SacData, other than FileNotFound, an exception should be thrown
     * 
     * @return MMJPost2SacData, the built MMJPost2SacData or null of it does not exist
     * @throws DataDictionaryIntializationException
     */
    protected MMJPost2SacData initPost2SacData() throws DataDictionaryIntializationException {
        MMJPost2SacData result = null;
        try {
            if (EngineInitModel.useQuickInit()) {
                // The quick-init variant is chosen by a global engine flag, so it is the same for
                // every dictionary.
                result = new QuickInitMMJPost2SacData(getPost2SacRecordType(), new SacMetadata(), dictionaryPath);
            } else {
                result = new MMJPost2SacData(getPost2SacRecordType(), new SacMetadata(), dictionaryPath);
            }
        } catch (FileNotFoundException fnfe) {
            //do nothing if it has no post2sac and it is not required
            if (isPost2SacRequired()) {
                // Only a missing file can be tolerated. When post2sac is optional the result stays
                // null, and getPostalSacs then returns an empty list.
                throw new DataDictionaryIntializationException(noPost2SacKey, fnfe);
            }
        } catch (IOException ioe) {
            //this can happen if the dictionary is corrupt
            throw new DataDictionaryIntializationException(openPost2SacKey, ioe);
        } catch (MMJEDataCorruptedException dce) {
            // Corrupted data always fails construction, even when post2sac is optional.
            throw new DataDictionaryIntializationException(openPost2SacKey, dce);

        }
        return result;
    }

    /**
     * @return the geo2sac data, or null if the dictionary has none
     */
    protected MMJGeo2SacData getGeo2sacData() {
        return geo2SacData;
    }

    /**
     * provide access to reading appropriate MMJGeo2Sac type records
     * implementers may wish to change the record type
     * @return MMJGeo2SacRecord
     */
    protected MMJGeo2SacRecord getGeo2SacRecordType() {
        return new StandardGeo2SacRecord();
    }

    /**
     * should the geo2sac data file required
     * 
     * default implementation returns true which requires it
     * 
     * @return boolean, true if geo base is required
     */
    protected boolean isGeo2SacRequired() {
        return true;
    }

    /**
     * reads the geo to sac data, may throw an exception if geo2sac is required but does not exist
     * 
     * implementers should note that if an error occurs that prevents the construction of an
     * MMJGeo2SacData, other than FileNotFoundException, an exception should be thrown
     * 
     * @return MMJGeo2SacData, the built MMJGeo2SacData or null if it does not exist
     * @throws DataDictionaryIntializationException
     */
    protected MMJGeo2SacData initGeo2SacData() throws DataDictionaryIntializationException {
        MMJGeo2SacData result = null;
        try {
            if (EngineInitModel.useQuickInit()) {
                result = new QuickInitMMJGeo2SacData(getGeo2SacRecordType(), new SacMetadata(), dictionaryPath);
            } else {
                result = new MMJGeo2SacData(getGeo2SacRecordType(), new SacMetadata(), dictionaryPath);
            }
        } catch (FileNotFoundException fnfe) {
            //do nothing if it has no geo2sac and it is not required
            if (isGeo2SacRequired()) {
                // Only a missing file can be tolerated. When geo2sac is optional the result stays
                // null, and getGeoSacs then returns an empty list.
                throw new DataDictionaryIntializationException(noGeo2SacKey, fnfe);
            }
        } catch (IOException ioe) {
            //this can happen if the dictionary is corrupt
            throw new DataDictionaryIntializationException(openGeo2SacKey, ioe);
        } catch (MMJEDataCorruptedException dce) {
            // Corrupted data always fails construction, even when geo2sac is optional.
            throw new DataDictionaryIntializationException(openGeo2SacKey, dce);
        }
        return result;
    }

    /**
     * should the sac2fn data file required
     * 
     * default implementation returns true which requires it
     * 
     * @return boolean, true if sac2fn is required
     */
    protected boolean isSac2FnRequired() {
        return true;
    }

    /**
     * reads the sac to fn data, may throw an exception if sac2fn is required but does not exist
     * 
     * implementers should note that if an error occurs that prevents the construction of an
     * MMJSac2FnData, other than FileNotFound, an exception should be thrown
     * 
     * @return MMJSac2FnData, the built MMJSac2FnData or null if it does not exist
     * @throws DataDictionaryIntializationException
     */
    protected MMJSac2FnData initSac2FnData() throws DataDictionaryIntializationException {
        MMJSac2FnData result = null;
        try {
            result = new MMJSac2FnData(dictionaryPath);
            // This is the only place construction turns the flag on, and it happens before the
            // caches are sized.
            if(result.forUserDictionary()) {
                userDictionary = true;
            }
        } catch (FileNotFoundException fnfe) {
            //do nothing if it has no sac2fn and it is not required
            if (isSac2FnRequired()) {
                // When sac2fn is optional and missing, sac2FnData stays null, getSearchAreaFiles
                // returns null and userDictionary stays false.
                throw new DataDictionaryIntializationException(noSac2FnKey, fnfe);
            }
        } catch (IOException ioe) {
            //this can happen if the dictionary is corrupt
            throw new DataDictionaryIntializationException(openSac2FnKey, ioe);
        }
        return result;
    }
    
    /**
     * sets the list of alternate browse types supported by this dictionary
     * 
     * @param alt_types byte array of the alternate browse types supported 
     */
    protected final void setAlternateBrowseTypes(byte[] alt_types) {
        alternateBrowseTypes = alt_types;
    }

    /**
     * sets the list of alternate search types supported by this dictionary
     * 
     * @param alt_types byte array of the alternate search types supported
     */
    protected final void setAlternateSearchTypes(byte[] alt_types) {
        alternateSearchTypes = alt_types;
    }

    /** 
     * this provides support for one byte alternate type dictionaries<P> 
     *  
     * if an alt.mmj file exists, then the engine loads it up and stores the information <P> 
     *  
     * if the information resides elsewhere, this can be overridden to read/create that data as 
     * desired<P> 
     *  
     * if the storage format uses something other than a signed byte per alternate type then
     * this method will need to be overriden <P>
     * 
     * @throws DataDictionaryIntializationException
     */
    protected void initAlternateIndexTypes() throws DataDictionaryIntializationException {
        // A missing alt.mmj leaves both type arrays null and is not an error. A truncated file
        // raises EOFException, which is an IOException, and fails construction.
        DataInputStream is = null;
        try {
            is = new DataInputStream(new BufferedInputStream(new FileInputStream(StringUtilities.appendToPath(dictionaryPath, ALT_DATA_FILE_NAME))));
            // The file holds an int count followed by that many signed bytes, and then a second
            // count with its own bytes.
            int altSearchCount = is.readInt();
            // A count of zero or less reads no bytes and leaves the array null, which means no
            // alternate cache is made for it.
            if (altSearchCount > 0) {
                byte[] alternateSearchTypes = new byte[altSearchCount];
                is.readFully(alternateSearchTypes);
                setAlternateBrowseTypes(alternateSearchTypes);
            }
            int altBrowseCount = is.readInt();
            if (altBrowseCount > 0) {
                byte[] alternateBrowseTypes = new byte[altBrowseCount];
                is.readFully(alternateBrowseTypes);
                setAlternateSearchTypes(alternateBrowseTypes);
            }
        } catch (FileNotFoundException fnfe) {
            //if this file does not exist then the dictionary does not have alternate indexes
            //do nothing
        } catch (IOException ioe) {
            //this will happen if the dictionary is corrupted for some reason
            throw new DataDictionaryIntializationException(ioe);
        } finally {
            // Closing happens in finally so it also runs after a read error. A failure while
            // closing is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                }
            }
        }
    }

    /**
     * creates the geo info fetcher for the dictionary
     * 
     * @return IGeoInfoFetcher, the geo info fetcher for the dictionary
     * @throws DataDictionaryIntializationException
     */
    protected IGeoInfoFetcher initGeoInfoFetcher() throws DataDictionaryIntializationException {
        return new GeoInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null);
    }

    /**
     * creates the postal info fetcher for the dictionary
     * 
     * @return IPostInfoFetcher, the Postal base fetcher for the dictionary
     * @throws DataDictionaryIntializationException
     */
    protected IPostInfoFetcher initPostInfoFetcher() throws DataDictionaryIntializationException {
        return new PostInfoFetcherImpl(getDictionaryPath(), getDataManagerSettings(), null);
    }

    /**
     * provides the address fetcher - this default implementation returns a generic address
     * fetcher, override to supply another one
     */
    protected IAddressFetcher initAddressFetcher() {
        return new GenericAddressFetcher(getDataManagerSettings(), null);
    }

    protected final void setStreetDataFileCache(StreetMetaDataCache streetDataFileCache) {
        this.streetDataFileCache = streetDataFileCache;
    }

    protected void initStreetDataFileCache() {
        String configCount = getDataManagerSettings().getProperty(STREET_DATA_FILE_CACHE_COUNT);
        int cacheCount = defaultStreetDataCacheCount;
        // A missing setting gives 10, or 1 for a user dictionary, and an unparseable one gives the
        // same defaults. A parsed value is used as given, so "25" gives 25 even for a user
        // dictionary.
        if (configCount != null) {
            try {
                cacheCount = Integer.parseInt(configCount);
            } catch (NumberFormatException nfe) {
                //this can happen if user incorrecly configured the engine
                //uses default value instead
                if (!this.userDictionary) {
                    //prevent the engine from blowing up if an incorrect string is given
                    cacheCount = defaultStreetDataCacheCount;
                } else {
                    //don't buffer too much into memory when using user dictionaries
                    cacheCount = defaultUserDataCacheCount;
                }
            }
        } else if (this.userDictionary) {
            //don't buffer too much into memory when using user dictionaries
            cacheCount = defaultUserDataCacheCount;
        }
        setStreetDataFileCache(new StreetMetaDataCache(cacheCount));
    }

    protected final void setStreetIndexFileCache(LRUHashMapCache streetIndexFileCache) {
        this.streetIndexFileCache = streetIndexFileCache;
    }

    protected final void setStreetBrowseIndexFileCache(LRUHashMapCache streetBrowseIndexFileCache) {
        this.streetBrowseIndexFileCache = streetBrowseIndexFileCache;
    }

    protected final void setAlternateStreetBrowseIndexCache(LRUHashMapCache alternateStreetBrowseIndexCache) {
        this.alternateStreetBrowseIndexCache = alternateStreetBrowseIndexCache;
    }

    protected final void setAlternateStreetSearchIndexCache(LRUHashMapCache alternateStreetSearchIndexCache) {
        this.alternateStreetSearchIndexCache = alternateStreetSearchIndexCache;
    }

    protected void initStreetIndexFileCaches() {
        //calculated here to reduce the number of calls to these methods
        boolean hasBrowse = getAlternateBrowseTypesSupported() != null;
        boolean hasSearch = getAlternateSearchTypesSupported() != null;

        // The same rules apply as for data files. One parsed count sizes all four index caches
        // alike.
        String configCount = getDataManagerSettings().getProperty(STREET_INDEX_FILE_CACHE_COUNT);
        int cacheCount = defaultStreetIndexCacheCount;
        if (configCount != null) {
            try {
                cacheCount = Integer.parseInt(configCount);
            } catch (NumberFormatException nfe) {
                //this can happen if user incorrecly configured the engine
                //uses default value instead
                if (!this.userDictionary) {
                    //prevent the engine from blowing up if an incorrect string is given
                    cacheCount = defaultStreetIndexCacheCount;
                } else {
                    //don't buffer too much into memory when using user dictionaries
                    cacheCount = defaultUserIndexCacheCount;
                }
            }
        } else if (this.userDictionary) {
            //don't buffer too much into memory when using user dictionaries
            cacheCount = defaultUserIndexCacheCount;
        }
        setStreetIndexFileCache(new LRUHashMapCache(cacheCount));
        setStreetBrowseIndexFileCache(new LRUHashMapCache(cacheCount));
        if (hasBrowse) {
            setAlternateStreetBrowseIndexCache(new LRUHashMapCache(cacheCount));
        } else {
            setAlternateStreetBrowseIndexCache(null);
        }

        if (hasSearch) {
            setAlternateStreetSearchIndexCache(new LRUHashMapCache(cacheCount));
        } else {
            setAlternateStreetSearchIndexCache(null);
        }
    }

    /**
     * specifies whether the dictionary is a user dictionary or not. A user dictionary is one which
     * has a sac2fn indicating the availability of a user dictionary
     * @param userDictionary true of the dictionary is specified as a user dictionary
     */
    protected final void setIsUserDictionary(boolean userDictionary) {
        this.userDictionary = userDictionary;
    }

    /**
     * asks the dictionary is if it is a user dictionary
     * @return true if this is a user dictionary, false otherwise
     */
    public final boolean isUserDictionary() {
        return userDictionary;
    }

    /** 
     * gets the number of the dictionary, 0 for the first dictionary, 1 for the second, etc 
     *
     * @return int the dictionary number
     */
    public final int getDictionaryNumber() {
        return dictionaryNumber;
    }

    /**
     * gets the geo info fetcher for the dictionary
     * 
     * @return IGeoInfoFetcher, the geo info fetcher for the dictionary, null if geo info is not
     *         retrievable
     */
    public final IGeoInfoFetcher getGeoInfoFetcher() {
        return geoInfoFetcher;
    }

    /**
     * gets the postal info fetcher for the dictionary
     * 
     * @return IPostInfoFetcher, the Postal base fetcher for the dictionary, null if postal base info
     *         is not retrievable
     */
    public final IPostInfoFetcher getPostInfoFetcher() {
        return postInfoFetcher;
    }

    /**
     * gets the address fetcher for the dictionary <P>
     * 
     * the fetcher is created by initAddressFetcher
     * 
     * @return IAddressFetcher, the Address fetcher for the dictionary
     */
    public final IAddressFetcher getAddressFetcher() {
        return addressFetcher;
    }

    /**
     * get an array of bytes containing the alternate index type values that this dictionary
     * supports for browsing. The values need to be unique only to the dictionary, so
     * implementation specific enums should be usable
     * @return byte[] containing the alternate index type values that this dictionary supports for
     *         browsing or null if none are supported.
     */
    protected final byte[] getAlternateBrowseTypesSupported() {
        return alternateBrowseTypes;
    }

    /**
     * default implementation returns null indicating that no alternate bases are supported.
     * implmenters should override this method to return an appropriate set of map marker index keys
     * for the given alternate index type.
     * 
     * @param type byte containing a value representing and alternate index type, this is
     *            implementation specific. Value will be one of the values returned by
     *            getAlternateBrowseTypesSupported
     * @param rawAddress Address containing a raw fields from the address ONLY
     * @param constraints IConstraints, the user's constraints for the search
     * @return MapMarkerIndexKey[] representing the alternate index keys for a given AlternateIndex
     *         type, or null if no bases of this type exist
     */
    protected MapMarkerIndexKey[] getAlternateBrowseBases(byte type, Address rawAddress, IConstraints constraints) {
        return null;
    }

    /**
     * Creates a list of all the AlternateSearchTypeKeys suited to the raw address input, uses
     * getAlternateBrowseTypesSupported and getAlternateBrowseBases to query the sub-dictionary
     * 
     * @param rawAddress Address containing a raw fields from the address ONLY
     * @param constraints IConstraints, the constraints used to browse by
     * @return AlternateSearchTypeKey[], all the AlternateSearchTypeKey's available for this
     *         sub-dicionary, the length can be 0
     */
    public AlternateSearchTypeKey[] getAlternateBrowseTypeKeys(Address rawAddress, IConstraints constraints) {
        List<AlternateSearchTypeKey> keys = new ArrayList<AlternateSearchTypeKey>();
        byte[] alternateBrowses = getAlternateBrowseTypesSupported();
        if (alternateBrowses != null) {
            for (int type = 0, len = alternateBrowses.length; type < len; type++) {
                // Each supported type value is handed to the override. A null result skips that
                // type entirely.
                MapMarkerIndexKey[] bases = getAlternateBrowseBases(alternateBrowses[type], rawAddress, constraints);
                if (bases != null) {
                    for (int base = 0, bLen = bases.length; base < bLen; base++) {
                        keys.add(new AlternateSearchTypeKey((byte) type, bases[base]));
                    }
                }
            }
        }

        // The result is never null. Its length is 0 when no types are supported or no type returns
        // bases.
        return keys.toArray(new AlternateSearchTypeKey[keys.size()]);
    }

    /**
     * get an array of bytes containing the alternate index type values that this dictionary
     * supports. The values are unique only within the dicitonary, so implementation specific enums
     * should be usable
     * @return byte[] containing the alternate index type values that this dictionary supports or
     *         null if none are supported.
     */
    protected final byte[] getAlternateSearchTypesSupported() {
        return alternateSearchTypes;
    }

    /**
     * Default implementation returns null indicating that no alternate bases are supported.
     * implmenters should override this method to return an appropriate set of map marker index keys
     * for the given alternate index type.
     * 
     * @param type byte containing a value representing and alternate index type, this is
     *            implementation specific. Value will be one of the values returned by
     *            getAlternateSearchTypesSupported
     * @param rawAddress Address containing a raw fields from the address ONLY
     * @param constraints IConstraints, the user's constraints for the search
     * @return MapMarkerIndexKey[] representing the alternate index keys for a given AlternateIndex
     *         type, or null if no bases of this type exist
     */
    protected MapMarkerIndexKey[] getAlternateSearchBases(byte type, Address rawAddress, IConstraints constraints) {
        return null;
    }

    /**
     * Creates a list of all the AlternateSearchTypeKeys suited to the raw address input, uses
     * getAlternateSearchTypesSupported and getAlternateSearchBases to query the sub-dictionary
     * 
     * @param rawAddress Address containing a raw fields from the address ONLY
     * @param constraints IConstraints, the constraints used to search by
     * @return AlternateSearchTypeKey[], all the AlternateSearchTypeKey's available for this
     *         sub-dicionary, or null if there are none
     */
    public AlternateSearchTypeKey[] getAlternateSearchTypeKeys(Address rawAddress, IConstraints constraints) {
        List<AlternateSearchTypeKey> keys = new ArrayList<AlternateSearchTypeKey>();
        byte[] alternateSearches = getAlternateSearchTypesSupported();
        if (alternateSearches != null) {
            for (int type = 0, len = alternateSearches.length; type < len; type++) {
                MapMarkerIndexKey[] bases = getAlternateSearchBases(alternateSearches[type], rawAddress, constraints);
                if (bases != null) {
                    for (int base = 0, bLen = bases.length; base < bLen; base++) {
                        keys.add(new AlternateSearchTypeKey((byte) type, bases[base]));
                    }
                }
            }
        }

        // Unlike getAlternateBrowseTypeKeys, this returns null instead of an empty array when
        // there are no keys, so callers must check for null.
        return keys.isEmpty() ? null : keys.toArray(new AlternateSearchTypeKey[keys.size()]);
    }

    /**
     * provides the metadata used to read street data files, override this to provide a higher
     * derivative of the MMJDataFileMetadata
     * 
     * @return MMJDataFileMetadata, the metadata for street data files
     */
    public MMJDataFileMetadata getStreetMetadataObject() {
        return new MMJComplexDataFileMetadata();
    }

    /**
     * gets a datafile from baseName, asks reader to fill in the header information
     * 
     * @param baseName the name of the data file, exclusive of path and extension
     * @return SeekableDataInput, an open data file
     * @throws IOException 
     */
    public final SeekableDataInput getStreetDataFile(String baseName, MMJDataFileMetadata reader) throws IOException {
        // The base name gets the dictionary path and a ".jdr" extension appended.
        return streetDataFileCache.getDataFile(StringUtilities.appendToPath(dictionaryPath, baseName, ".jdr"), reader);
    }

    /**
     * creates the unopened index file used for street indexes, override to supply another type
     * 
     * @return IMapMarkerReadOnlyIndexFile, an unopened index file of the type used for this
     *         dictionary
     */
    protected IMapMarkerReadOnlyIndexFile getStreetIndexFileType() {
        return new MapMarkerMultiLevelReadOnlyIndexFile(new MapMarkerStreetIndexFileHelper());
    }

    /**
     * creates the unopened index file used for street browse indexes, override to supply another
     * type
     * 
     * @return IMapMarkerReadOnlyIndexFile, an unopened index file of the type used for this
     *         dictionary
     */
    protected IMapMarkerReadOnlyIndexFile getStreetBrowseIndexFileType() {
        return new MapMarkerMultiLevelReadOnlyIndexFile(new MapMarkerStreetBrowseIndexFileHelper());
    }

    /**
     * gets a street index file from indexName, returns an opened file
     * 
     * @param indexName the name of the index file, exclusive of path and extension
     * @return IMapMarkerReadOnlyIndexFile, an open index file
     * @throws IOException if an error occurs opening the file 
     */
    public IMapMarkerReadOnlyIndexFile getStreetIndexFile(String indexName) throws IOException {
        // The full path, including ".jdx", is the cache key, so one name maps to one open file
        // while it stays cached.
        String fName = StringUtilities.appendToPath(getDictionaryPath(), indexName, ".jdx");
        IMapMarkerReadOnlyIndexFile result = null;
        // The lookup, open and put share one lock on the cache, so two threads asking for the same
        // name open it only once. Every other lookup on this cache waits while a file opens. If
        // open throws, nothing is cached and the next call tries again.
        synchronized (streetIndexFileCache) {
            result = (IMapMarkerReadOnlyIndexFile) streetIndexFileCache.get(fName);
            if (result == null) {
                result = getStreetIndexFileType();
                result.open(fName);
                streetIndexFileCache.put(fName, result);
            }
        }
        return result;
    }

    /**
     * gets a street browse file from baseName, returns an opened file
     * 
     * @param baseName the name of the browse file, exclusive of path and extension
     * @return IMapMarkerReadOnlyIndexFile, an open index file
     * @throws IOException if an error occurs opening the file
     */
    public IMapMarkerReadOnlyIndexFile getStreetBrowseIndexFile(String baseName) throws IOException {
        // The full path, including ".bdx", is the cache key, so one name maps to one open file
        // while it stays cached.
        String fName = StringUtilities.appendToPath(getDictionaryPath(), baseName, ".bdx");
        IMapMarkerReadOnlyIndexFile result = null;
        synchronized (streetBrowseIndexFileCache) {
            result = (IMapMarkerReadOnlyIndexFile) streetBrowseIndexFileCache.get(fName);
            if (result == null) {
                result = getStreetBrowseIndexFileType();
                result.open(fName);
                streetBrowseIndexFileCache.put(fName, result);
            }
        }
        return result;
    }


    /**
     * returns the extension of the alternate browse index type file for a given type
     * @return String, the extension of the alternate browse index type file for a given type,
     *         or null if the type is not supported
     */
    protected String getAlternateStreetBrowseIndexExtension(byte altIndexType) {
        return null;
    }

    /**
     * the type of the index file to open, override if this is not the correct type
     * 
     * @return IMapMarkerReadOnlyIndexFile of the correct type
     */
    protected IMapMarkerReadOnlyIndexFile getAlternateStreetBrowseIndexFileType(byte altIndexType) {
        return new MapMarkerMultiLevelReadOnlyIndexFile(new MapMarkerStreetBrowseIndexFileHelper());
    }

    /**
     * gets an alternate street browse index file
     * 
     * @return an opened index file, or null if the type has no extension
     */
    public IMapMarkerReadOnlyIndexFile getAlternateStreetBrowseIndexFile(byte altIndexType, String baseName) throws IOException {
        String ext = getAlternateStreetBrowseIndexExtension(altIndexType);
        // A null extension means the type is unsupported. Returning here, before the cache is
        // touched, keeps this path working when the cache is null.
        if (ext == null) {
            return null;
        }

        String fName = StringUtilities.appendToPath(getDictionaryPath(), baseName, ext);
        IMapMarkerReadOnlyIndexFile result = null;
        // This cache is null when no alternate browse types were set, and synchronizing on null
        // throws NullPointerException. An extension override should return non-null only when
        // browse types exist.
        synchronized (alternateStreetBrowseIndexCache) {
            // The key is the full path, so two types with the same extension and base name share
            // one cached file.
            result = (IMapMarkerReadOnlyIndexFile) alternateStreetBrowseIndexCache.get(fName);
            if (result == null) {
                result = getAlternateStreetBrowseIndexFileType(altIndexType);
                result.open(fName);
                alternateStreetBrowseIndexCache.put(fName, result);
            }
        }
        return result;
    }

    /**
     * returns the extension of the alternate search index type file for a given type
     * @param altIndexType the type of the index to create 
     * @return String, the extension of the alternate search index type file for a given type,
     *         or null if the type is not supported
     */
    protected String getAlternateStreetSearchIndexExtension(byte altIndexType) {
        return null;
    }

    /**
     * the type of the index file to open, override if this is not the correct type
     * 
     * @param altIndexType the type of the index to create
     * @return IMapMarkerReadOnlyIndexFile of the correct type
     */
    protected IMapMarkerReadOnlyIndexFile getAlternateStreetSearchIndexFileType(byte altIndexType) {
        return new MapMarkerMultiLevelReadOnlyIndexFile(new MapMarkerAlternateIndexFileHelper());
    }

    /**
     * gets an alternate street search index file
     * 
     * @param altIndexType the type of the index to create
     * @param baseName the basename of the index
     * @return an opened index file, or null if the type has no extension
     * @throws IOException 
     */
    public IMapMarkerReadOnlyIndexFile getAlternateStreetSearchIndexFile(byte altIndexType, String baseName) throws IOException {
        String ext = getAlternateStreetSearchIndexExtension(altIndexType);
        if (ext == null) {
            return null;
        }

        String fName = StringUtilities.appendToPath(getDictionaryPath(), baseName, ext);
        IMapMarkerReadOnlyIndexFile result = null;
        // This cache is null when no alternate search types were set, and synchronizing on null
        // throws NullPointerException. An extension override should return non-null only when
        // search types exist.
        synchronized (alternateStreetSearchIndexCache) {
            // The key is the full path, so two types with the same extension and base name share
            // one cached file.
            result = (IMapMarkerReadOnlyIndexFile) alternateStreetSearchIndexCache.get(fName);
            if (result == null) {
                result = getAlternateStreetSearchIndexFileType(altIndexType);
                result.open(fName);
                alternateStreetSearchIndexCache.put(fName, result);
            }
        }
        return result;
    }

    /**
     * get the postal bases for constraints and raw street info.
     * 
     * @param address the address to use <p>
     * 
     * information to look up the postal bases should be constructed in the Address.
     * 
     * @param constraints IConstraints, the constraints to search by
     * @return IPostalBase[], the postal bases for this record, may be null or zero length
     */
    protected abstract IPostalBase[] getPostalBases(Address address, IConstraints constraints);

    /**
     * gets the geo bases valid for this raw street info.<P>
     * 
     * this method is only called where the dictionary has a geo2sac
     * 
     * @param address the address to use<P> 
     *  
     * information to look up the geo bases should be constructed in the Address.
     * 
     * @param constraints IConstraints, the constraints to search by
     * @return IGeoBase[], the geo bases for this record, may be null or zero length
     */
    protected abstract IGeoBase[] getGeoBases(Address address, IConstraints constraints);

    /** 
     * returns the sac data for the postal bases of a given address and constraints
     * 
     * @param address the address to use
     * @param constraints  IConstraints, the constraints to search by
     * @return List, a list containing the SacData if any
     */
    protected List getPostalSacs(Address address, IConstraints constraints) {
        List sacKeys = new ArrayList();
        // With no post2sac this returns an empty list rather than null. A base with no SacData is
        // skipped, so every entry is non-null.
        if (post2SacData != null) {
            IPostalBase[] pb = getPostalBases(address, constraints);
            if (pb != null && pb.length != 0) {
                for (int i = 0; i < pb.length; i++) {
                    SacData sacs = post2SacData.getSacForPostalBase(pb[i]);
                    if (sacs != null) {
                        sacKeys.add(sacs);
                    }
                }
            }
        }
        return sacKeys;
    }

    /**
     * gets the alternate geo bases valid for this raw street info.<P>
     * 
     * this method is called when the previous geo bases did not lead to any sacs<P>
     * 
     * default implementation returns null, indicating no alternate bases are supported
     * 
     * @param address the address to use
     * @param constraints IConstraints, the constraints to search by
     * @param currentAttemptNumber 0 for the first call of this method, increased by one for every
     *            subsequent call
     * @return IGeoBase[], the geo bases for this record, or null or a zero length array if there
     *         are none
     */
    protected IGeoBase[] getAlternateGeoBases(Address address, IConstraints constraints, int currentAttemptNumber) {
        return null;
    }

    /**
     * note that this will keep looking for sacs until it finds at least one sac, or until
     * getAlternateGeoBases stops returning values. The first call to getAlternateGeoBases on a
     * given set of input will have a currentAttemptNumber of 0, each successive call one more<P>
     * 
     * If the geo bases from getGeoBases lead to at least one sac, getAlternateGeoBases is not
     * called<P>
     * 
     * all sacs returned are non-null
     * 
     * @param address the address to use
     * @param constraints IConstraints, the constraints to search by
     * @return List, a list containing the SacData if any
     */
    protected List getGeoSacs(Address address, IConstraints constraints) {
        List sacKeys = new ArrayList();
        // With no geo2sac this returns an empty list without calling getGeoBases.
        if (geo2SacData != null) {
            int cnt = 0;
            IGeoBase[] gb = getGeoBases(address, constraints);
            // The loop ends when at least one sac is found or the current bases are null or empty.
            // An override of getAlternateGeoBases must therefore return null or an empty array
            // after some attempt, or this never ends.
            while (gb != null && gb.length != 0) {
                for (int i = 0; i < gb.length; i++) {
                    SacData sacs = geo2SacData.getSacForGeoBase(gb[i]);
                    if (sacs != null) {
                        sacKeys.add(sacs);
                    }
                }
                // Bases that map to no sacs trigger another attempt. Once any sac is found, no
                // further alternate bases are asked for.
                if (sacKeys.isEmpty()) {
                    // cnt starts at 0 and grows by one per retry, so the first alternate call gets
                    // 0 and the second gets 1.
                    gb = getAlternateGeoBases(address, constraints, cnt++);
                } else {
                    break;
                }
            }
        }
        return sacKeys;
    }

    /**
     * gets the complete list of sacs for a given address, looks in post2sac first, then geo2sac (if
     * the sacs exist) specifing true for intersect results in an intersection of both results,
     * false in a union of the results
     * 
     * @param address
     * @param constraints
     * @param intersect true for intersection, false for union
     * @return int[], the list of sacs (will not contain duplicates)
     */
    public int[] getSacList(Address address, IConstraints constraints, boolean intersect) {
        IntArray all = new IntArray();
        IntArray intersection = null;
        // Both lists are built before merging. getGeoSacs may call getAlternateGeoBases several
        // times before it returns.
        List postalSacs = getPostalSacs(address, constraints);
        List geoSacs = getGeoSacs(address, constraints);
        
        for (int i = 0, len = postalSacs.size(); i < len; i++) {
            SacData sacs = (SacData) postalSacs.get(i);
            if (sacs != null) {
                int[] sacListVals = sacs.getSacs();
                for (int s = 0, jen = sacListVals.length; s < jen; s++) {
                    // The contains check keeps the result free of duplicates. It scans linearly
                    // for every value added.
                    if (!all.contains(sacListVals[s])) {
                        all.add(sacListVals[s]);
                    }
                }
            }
        }
        //user dictionaries always get the fake sac
        if(isUserDictionary()) {
            if(!all.contains(FAKE_SAC)) {
                all.add(FAKE_SAC);
            }
        }
        
        // With intersect, only geo sacs already present in the postal list are kept, in geo order.
        // Postal {3,5} and geo {5,7} give {5}, while a union gives {3,5,7}. An empty geo list
        // yields an empty array even when postal sacs exist.
        if (intersect) {
            intersection = new IntArray();
        }
        for (int i = 0, len = geoSacs.size(); i < len; i++) {
            SacData sacs = (SacData) geoSacs.get(i);
            if (sacs != null) {
                int[] sacListVals = sacs.getSacs();
                for (int s = 0, jen = sacListVals.length; s < jen; s++) {
                    if (intersect) {
                        if (all.contains(sacListVals[s])) {
                            if (!intersection.contains(sacListVals[s])) {
                                intersection.add(sacListVals[s]);
                            }
                        }
                    } else {
                        if (!all.contains(sacListVals[s])) {
                            all.add(sacListVals[s]);
                        }
                    }
                }
            }
        }

        if (intersect) {
            return intersection.asArray();
        }
        return all.asArray();
    }

    /**
     * gets the file IDs for a given sac
     * 
     * @param sacID
     * @return SacFileData, the file descriptors for the sac's search area, null if there is no
     *         sac2fn
     */
    public SacFileData getSearchAreaFiles(int sacID) {
        // A null return means there is no sac2fn, not that the sac is unknown.
        if (sac2FnData == null) {
            return null;
        }
        return sac2FnData.getFnForSac(sacID);
    }

    protected String[] getStreetDataFileNames() {
        // Unlike getSearchAreaFiles there is no null check here, so this needs a dictionary whose
        // sac2fn file was found.
        return sac2FnData.getStreetDataFileNames();
    }

    /**
     * provides mechanism for using different index sizes per dictionary
     * 
     * @param baseKey MiSoundexKey
     * @param maximumLevel int, the maximum number of sub levels to look for
     * @return the correct MapMarkerIndexKey implementor for this index type
     */
    public MapMarkerIndexKey makeStreetIndexKey(ISoundexKey baseKey, int maximumLevel) {
        // baseKey must be a MiSoundexKey. Any other ISoundexKey throws ClassCastException.
        return new MapMarkerStreetMultiLevelIndexKey(maximumLevel, (MiSoundexKey) baseKey);
    }

    /** 
     * gets the maximum type from an array of alternate type bytes, this provides support for
     * one byte alternate type dictionaries.
     * 
     * @param altTypes byte[], the alterate search types, may be null
     * @return byte, the highest type in the array or -1 if the array is null or has no higher value
     */
    protected byte getMaximumAlternateType(byte[] altTypes) {
        // Starting at -1 means a null or empty array gives -1, and so does an array of values all
        // below it. {-5,-3} gives -1, and {2,7,4} gives 7.
        byte result = -1;
        if (altTypes != null) {
            for (int i = 0; i < altTypes.length; i++) {
                if (altTypes[i] > result) {
                    result = altTypes[i];
                }
            }
        }
        return result;
    }

    /**
     * closes the builtin data fetchers
     */
    public void close() throws DataAccessException {
        if (postInfoFetcher != null) {
            postInfoFetcher.close();
            // The fields are nulled after closing, so a second close skips them and the getters
            // return null afterwards.
            postInfoFetcher = null;
        }
        if (geoInfoFetcher != null) {
            geoInfoFetcher.close();
            geoInfoFetcher = null; 
        }
    }
}
