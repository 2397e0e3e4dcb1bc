package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndex;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Looks up postal candidates by postcode. The PostInfo index gives a record offset, and the record
 * comes from the data file, which is loaded whole into memory. Both files are opened from dataPath
 * during construction.
 */
public class PostInfoFetcherImpl extends AbstractDataItemFetcher implements IPostInfoFetcher {
    // exception file keys
    protected final static String NO_POSTINFO_DATA_FILE = "exception.no.data.postinfo"; //$NON-NLS-1$    
    protected final static String POSTINFO_DATA_FILE_OPEN = "exception.open.data.postinfo"; //$NON-NLS-1$
    protected final static String POSTINFO_DATA_FILE_ACCESS = "exception.access.data.postinfo"; //$NON-NLS-1$
    protected final static String NO_POSTINFO_INDEX_FILE = "exception.no.index.postinfo"; //$NON-NLS-1$
    protected final static String POSTINFO_INDEX_FILE_OPEN = "exception.open.index.postinfo"; //$NON-NLS-1$
    protected final static String POSTINFO_INDEX_FILE_ACCESS = "exception.access.index.postinfo"; //$NON-NLS-1$
    
    public final static String POSTINFO_DATA_FILE_BASE_NAME = "postinfo"; //$NON-NLS-1$
    private String dataPath = null;
    private IDataAccess dataAccess = null;
    private IMapMarkerIndex postInfoIndex = null;

    /**
     * Constructor
     *
     * @param dataPath the path to the mmj data directory
     * @param fetcherProps containing DefaultDataItemFetcher specific properties settings.
     * @param countryProps containing DataProvider settings specific to this country.
     */
    public PostInfoFetcherImpl(String dataPath, Properties fetcherProps, Properties countryProps) throws DataDictionaryIntializationException {
        super(fetcherProps, countryProps);
        this.dataPath = dataPath;
        // init() runs inside this constructor, so a subclass that overrides a factory method gets
        // the call before its own fields are initialised.
        init();
    }

    /**
     * Method to initialise the PostInfo data, and its index file
     *
     * This method must be called before the PostInfo data is used.
     *
     * @throws DataDictionaryIntializationException if the data files are missing etc.
     */
    protected void init() throws DataDictionaryIntializationException {
        try {
            // The data file is opened before the index. If it fails, the exception leaves
            // postInfoIndex null.
            dataAccess = getDataAccessType();
            dataAccess.init(StringUtilities.appendToPath(dataPath, getPostInfoDataFileName()));
        }
        catch (FileNotFoundException e) {
            // A missing file gets its own message key. This catch must stay ahead of the
            // IOException catch, because FileNotFoundException is a subclass of IOException.
            throw new DataDictionaryIntializationException(NO_POSTINFO_DATA_FILE, e);
        }
        catch (IOException e) {
            throw new DataDictionaryIntializationException(POSTINFO_DATA_FILE_OPEN, e);
        }
        catch (DataAccessException dae) {
            // Data access failures keep their own code and are only wrapped.
            throw new DataDictionaryIntializationException(dae);
        }
        postInfoIndex = getPostInfoIndexType();
        try {
            // Whatever getPostInfoIndexType returns must also implement
            // IMapMarkerReadOnlyIndexFile. Otherwise the cast throws ClassCastException, which is
            // not caught here.
            IMapMarkerReadOnlyIndexFile readOnlyIndex = (IMapMarkerReadOnlyIndexFile) postInfoIndex;
            readOnlyIndex.open(StringUtilities.appendToPath(dataPath, getPostInfoIndexFileName()));
        } catch (FileNotFoundException e) {
            throw new DataDictionaryIntializationException(NO_POSTINFO_INDEX_FILE, e);
        } catch (IOException e) {
            throw new DataDictionaryIntializationException(POSTINFO_INDEX_FILE_OPEN, e);
        }
    }

    public void close() throws DataAccessException {
        // Only the index is closed; the preloaded data holds no open file. Once closed,
        // getPostInfoCandidates returns null and a second close does nothing.
        if (postInfoIndex !=  null) {
            try {
                IMapMarkerReadOnlyIndexFile readOnlyIndex = (IMapMarkerReadOnlyIndexFile)postInfoIndex;
                readOnlyIndex.close();
                // The reference is cleared only after a successful close, so a failed close leaves
                // it set.
                postInfoIndex = null;
            } catch (IOException e) {
                throw new DataAccessException(2102, e);
            }
        }
    }

    /**
     * @return the path to the PostInfo data
     */
    protected String getDataPath() {
        return dataPath;
    }
    
    /*
     * Factory methods
     */

    /**
     * @return the PostInfo data filename
     */
    protected String getPostInfoDataFileName() {
        // Gives "postinfo.jdr", resolved against dataPath.
        return POSTINFO_DATA_FILE_BASE_NAME + ".jdr";
    }

    /**
     * Factory Method delivers a helper object for the data access
     *
     * @return helper object for data access
     */
    protected IDataAccessHelper getDataAccessHelperType() {
        // This helper stores each data item as its own record, with no conversion.
        return new PostInfoPreLoadedDataHelper();
    }
    
    /**
     * Helper class called by the data access object in order to handle PostInfo data records
     *
     */
    private class PostInfoPreLoadedDataHelper implements IDataAccessHelper {
        public IDataFileDataItem getDataItemType() {
            // A new item per call, because PreLoadedData keeps every item it reads.
            return new PostInfoDataItem();
        }

        public MMJDataFileMetadata getMetadataType() {
            return new MMJComplexDataFileMetadata();
        }

        public Object makeDataRecord(IDataFileDataItem dataItem, MMJDataFileMetadata metadata) throws LocalizationException {
            return dataItem;
        }
    }

    /**
     * Factory Method delivers a data access object for the PostInfo data
     *
     * @return data access object for the PostInfo data
     */
    protected IDataAccess getDataAccessType() {
        // PreLoadedData reads every record into memory during init.
        return new PreLoadedData(getDataAccessHelperType());
    }

    /**
     * Factory Method delivers the PostInfo index type required
     *
     * @return an instance of a index type class corresponding to default index name
     */
    protected IMapMarkerIndex getPostInfoIndexType() {
        return new StandardPostInfoIndex();
    }

    /**
     * Factory Method delivers a filename for the default PostInfo index
     *
     * @return string file name for the default PostInfo index
     */
    protected String getPostInfoIndexFileName() {
        // Gives "postinfo.jdx", resolved against dataPath.
        return POSTINFO_DATA_FILE_BASE_NAME + ".jdx";
    }

    /*
     * Assign methods.  Use carefully.
     */

    /**
     * Assign the PostInfo data access object
     *
     * Method is marked as protected.  Intention is only for use by subclasses.
     *
     * @param dataAccess a IDataAccess object implementation
     */
    protected void setPostInfoData(IDataAccess dataAccess) {
        // These setters replace the reference without closing the object they replace.
        this.dataAccess = dataAccess;
    }

    /**
     * Method returns the PostInfo data access object
     *
     * Method is marked as protected.  Intention is only for use by subclasses.
     *
     * @return an implementation of IDataAccess
     */
    protected IDataAccess getPostInfoDataAccess() {
        return dataAccess;
    }

    /**
     * Assign the PostInfo index object
     *
     * Method is marked as protected.  Intention is only for use by subclasses.
     *
     *@param postInfoIndex an IMapMarkerIndex object implementation
     */
    protected void setPostInfoIndex(IMapMarkerIndex postInfoIndex) {
        this.postInfoIndex = postInfoIndex;
    }

    /**
     * Method returns the PostInfo index object
     *
     * Method is marked as protected.  Intention is only for use by subclasses.
     *
     * @return an implementation of IMapMarkerIndex
     */
    protected IMapMarkerIndex getPostInfoIndex() {
        return postInfoIndex;
    }

    /**
     * Method obtains and returns a list of candidates for a given address, constraints.
     *
     * @param parsedAddress the address to search for
     * @param constraints the constraints to apply to the search
     * @return null or a list of candidates.
     */
    public List getPostInfoCandidates(Address parsedAddress, IConstraints constraints) throws IOException, LocalizationException, MMJEDataCorruptedException {
        // Check to see if we have an index.
        if (postInfoIndex == null) {
            // With no index (never opened, or already closed) the result is null, not an empty
            // list.
            return null;
        }
        // Stays null until the first match, so callers get null and never an empty list when
        // nothing matches.
        List candidates = null;
        MapMarkerIndexKey[] postKeys = makePostInfoKeys(parsedAddress, constraints);
        if (postKeys != null) {
            for (int i = 0, icount = postKeys.length; i < icount; i++) {
                // Each key is searched separately; keys that are not found are skipped.
                PostInfoIndexValue postInfoIndexValue = (PostInfoIndexValue)postInfoIndex.search(postKeys[i]);
                if (postInfoIndexValue != null) {
                    // a record
                    GenericDataItem record = null;
                    try {
                        // The index value's offset is the record's start position in the data
                        // file, which is the key PreLoadedData stores it under.
                        record = (GenericDataItem)dataAccess.getRecord(postInfoIndexValue.getPostalOffset());
                    } catch (DataAccessException e) {
                        throw (IOException) new IOException(e.getMessage()).initCause(e);
                    } 
                    ICandidate postalCandidate = makePostalCandidate(record);
                    if (postalCandidate != null) {
                        if (candidates == null) {
                            candidates = new ArrayList();
                        }
                        candidates.add(postalCandidate);
                    }
                }
            }
        }
        return candidates;
    }
    
    /*
     * factory methods
     */

    /**
     * Factory method to return a ICandidate instance.
     *
     * @return the required return type.
     */
    protected ICandidate getPostInfoCandidateType() {
        return new InternalPostalCandidate();
    }

    /**
     * Factory Method delivers the keys required to retrieve the object to the search() method of the PostInfo index.
     * 
     * @param parsedAddress the address we are searching for
     * @param constraints the constraints 
     * @return the keys to use to search the index
     */
    protected MapMarkerIndexKey[] makePostInfoKeys(Address parsedAddress, IConstraints constraints){
        MapMarkerIndexKey[] keys = null;
        // Only PostCode1 is used. Without it the method returns null and no search is made.
        // parsedAddress must not be null.
        if (parsedAddress.getPostCode1() != null) {
            keys = new MapMarkerIndexKey[1];
            keys[0] =  new StandardPostInfoIndexKey(new StandardPostalBase(parsedAddress.getPostCode1()));
        }
        return keys;
    }

    /**
     * Method returns the required MMJDataMetaData instance.
     *
     * @return the MMJDataMetaData instance.
     */
    protected MMJDataFileMetadata getMetaData() {
        return dataAccess.getMetadata();
    }

    /**
     * Factory method to create/assign a postal candidate based on the required dataItem
     *
     * @param dataItem the GenericDataItem with the postal data
     * @return a postal candidate
     */
    protected ICandidate makePostalCandidate(GenericDataItem dataItem) throws LocalizationException {
        // get our type of postal candidate
        InternalPostalCandidate postalCandidate = (InternalPostalCandidate)getPostInfoCandidateType();
        // value retrieval from the data item and assignment
        try {
            // getPostInfoCandidateType must return an InternalPostalCandidate. String slots 0 to 5
            // map to postcode 1, postcode 2 and area names 1 to 4. An absent slot leaves that
            // field at its default.
            if (dataItem.hasString(0)) {
                postalCandidate.setPostCode1(dataItem.getString(0));
            }
            // postal code 2 if present
            if (dataItem.hasString(1)) {
                postalCandidate.setPostCode2(dataItem.getString(1));
            }
            // area name #1
            if (dataItem.hasString(2)) {
                postalCandidate.setAreaName1(dataItem.getString(2));
            }
            // area name #2
            if (dataItem.hasString(3)) {
                postalCandidate.setAreaName2(dataItem.getString(3));
            }
            // area name #3
            if (dataItem.hasString(4)) {
                postalCandidate.setAreaName3(dataItem.getString(4));
            }
            // area name #4
            if (dataItem.hasString(5)) {
                postalCandidate.setAreaName4(dataItem.getString(5));
            }

            // centroid
            if (dataItem.hasLong(0) && dataItem.hasLong(1)) {
                // The centroid is set only when both coordinates are present. The match level is
                // read only together with a centroid.
                long xl = dataItem.getLong(0);
                long yl = dataItem.getLong(1);

                // we need to divide by a factor used in data compilation
                double xf = (double)xl / dataAccess.getMetadata().getXFactor();
                double yf = (double)yl / dataAccess.getMetadata().getYFactor();
                postalCandidate.setPoint(new DirectPosition(xf, yf));

                if (dataItem.hasByte(0)) {
                    postalCandidate.setMatchLevel(dataItem.getByte(0));
                }
            }
        } catch (MMJETypeArraySizeExceededException tase) {
            // A slot index past the item's arrays is reported as a localization failure.
            throw new LocalizationException(tase);
        }

        // as all the data came from the same source we know the country
        // irrespective of the actual data content
        postalCandidate.setCountry(dataAccess.getMetadata().getCountry());

        return postalCandidate;
    }
}
