/*
 * Looks up geoinfo records for an address, using a pre-loaded data file under dataPath and an
 * optional read-only index that maps keys to record offsets. init opens the data file and, when a
 * subclass supplies an index type, the index file as well; each failure becomes a
 * DataDictionaryIntializationException with a message key for its stage. getGeoInfoCandidates
 * builds keys through a hook, searches the index, expands each hit into offsets, reads those
 * records and wraps each in a candidate. The index type, the index file name and the key builder
 * all return null by default, so candidate lookup returns null unless a subclass overrides them.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class GeoInfoFetcherImpl extends AbstractDataItemFetcher implements IGeoInfoFetcher {
    
    ///////////////////////////////////////////////////////////////
    //
    // Members
    //
    ///////////////////////////////////////////////////////////////
    
    protected static final String NO_GEOINFO_DATA_FILE = "exception.no.data.geoinfo"; 
    /**
     * Together with the key above, these are the message keys for init's data-file failures:
     * missing file, other I/O error, and DataAccessException.
     */
    protected static final String GEOINFO_DATA_FILE_OPEN = "exception.open.data.geoinfo"; 
    protected static final String GEOINFO_DATA_FILE_ACCESS = "exception.access.data.geoinfo"; 
    
    /**
     * Matching message keys for failures while opening the optional index file.
     */
    protected static final String NO_GEOINFO_INDEX_FILE = "exception.no.index.geoinfo"; 
    protected static final String GEOINFO_INDEX_FILE_OPEN = "exception.open.index.geoinfo"; 
    protected static final String GEOINFO_INDEX_FILE_ACCESS = "exception.access.index.geoinfo";

    /**
     * Directory to which both the data file name and the index file name are appended in init.
     */
    private final String dataPath;
    /**
     * Set only by init; lookups use it directly, so init must run before getGeoInfoCandidates,
     * getGeoInfoRecord or makeGeoInfoCandidate.
     */
    private IDataAccess dataAccess;
    /**
     * Stays null when getGeoInfoIndexType returns null and is cleared by a successful close; in
     * either case getGeoInfoCandidates returns null.
     */
    private IMapMarkerIndex geoInfoIndex;
    
    
    ///////////////////////////////////////////////////////////////
    //
    // Constructor
    //
    ///////////////////////////////////////////////////////////////
    
    public GeoInfoFetcherImpl(String dataPath, Properties fmdmProperties, 
    		Properties dataPathsProperties)
        throws DataDictionaryIntializationException {
    
        super(fmdmProperties, dataPathsProperties);
        
        this.dataPath = dataPath;
        // Files are opened eagerly, so a missing or unreadable data or index file makes
        // construction fail with DataDictionaryIntializationException.
        this.init();
    }

    /** As above; with initNow false the data and index are not opened here. */
    public GeoInfoFetcherImpl(String dataPath, Properties fmdmProperties, Properties dataPathsProperties,
    		boolean initNow) throws DataDictionaryIntializationException {
        super(fmdmProperties, dataPathsProperties);
        this.dataPath = dataPath;
        // When this is skipped, init must still run before any lookup; because it is protected, a
        // subclass or code in this package has to call it.
        if (initNow) {
            this.init();
        }
    }
    
    
    ///////////////////////////////////////////////////////////////
    //
    // Initialization
    //
    ///////////////////////////////////////////////////////////////
    
    protected void init() throws DataDictionaryIntializationException {

        // FileNotFoundException is a subclass of IOException, so its catch has to come first for a
        // missing file to get its own message key.
        try {
        	// Overridable factory; by default a GeoInfoPreLoadedDataHelper is wrapped in
        	// PreLoadedData and opened at dataPath joined with getGeoInfoFileName.
        	dataAccess = getDataAccessType();
            dataAccess.init(StringUtilities.appendToPath(dataPath, this.getGeoInfoFileName()));
        } catch (FileNotFoundException e) {
            throw new DataDictionaryIntializationException(NO_GEOINFO_DATA_FILE, e);
        } catch (IOException e) {
            throw new DataDictionaryIntializationException(GEOINFO_DATA_FILE_OPEN, e);
        } catch (DataAccessException e) {
            throw new DataDictionaryIntializationException(GEOINFO_DATA_FILE_ACCESS, e);
        }
        
        // The index is opened only when a subclass supplies a type.
        geoInfoIndex = getGeoInfoIndexType();
        
        if (geoInfoIndex != null) {
            // The index object must also implement IMapMarkerReadOnlyIndexFile, or this cast
            // throws ClassCastException; errors here get the index-specific message keys.
            try {
                ((IMapMarkerReadOnlyIndexFile) geoInfoIndex).open(StringUtilities.appendToPath(dataPath, this.getGeoInfoIndexFileName()));
            } catch (FileNotFoundException e) {
                throw new DataDictionaryIntializationException(NO_GEOINFO_INDEX_FILE, e);
            } catch (IOException e) {
                throw new DataDictionaryIntializationException(GEOINFO_INDEX_FILE_OPEN, e);
            }
        }
    }
    
    
    ///////////////////////////////////////////////////////////////
    //
    // Uninitializer
    //
    ///////////////////////////////////////////////////////////////
    
    public void close() throws DataAccessException {
    	
        // Only the index is closed here, and dataAccess is left as it is. The field is cleared
        // only after a successful close, so if the close fails the field stays set and a later
        // call tries again.
        if (geoInfoIndex != null) {
            try {
                ((IMapMarkerReadOnlyIndexFile) geoInfoIndex).close();
                geoInfoIndex = null;
            } catch (IOException e) {
                // The IOException is wrapped with the fixed code shown.
                throw new DataAccessException (
                        2102,
                        e);
            }
        }
    }
    
    
    ///////////////////////////////////////////////////////////////
    //
    // Various file types
    //
    ///////////////////////////////////////////////////////////////
    
    protected IDataAccessHelper getDataAccessHelperType() {
        return new GeoInfoPreLoadedDataHelper();
    }
    
    /**
     * Factory hooks that a subclass can override to change how the geoinfo data file is read.
     */
    protected IDataAccess getDataAccessType() {
    	return new PreLoadedData(getDataAccessHelperType());
    }
    
    protected String getDataPath() {
        return dataPath;
    }
    
    protected IDataAccess getDataAccess() {
        return dataAccess;
    }
    
    protected IMapMarkerIndex getIndex() {
        return geoInfoIndex;
    }
    
    protected String getGeoInfoFileName() {
        return "geoinfo.jdr";
    }
    
    /**
     * These defaults return null, which leaves the fetcher with no index; a subclass overrides
     * them, together with makeGeoInfoIndexKeys, to enable candidate lookup.
     */
    protected IMapMarkerIndex getGeoInfoIndexType() {
        return null;
    }
    
    protected String getGeoInfoIndexFileName() {
        return null;
    }
    
    protected InternalGeographicCandidate makeInternalGeographicCandidate() {
        return new InternalGeographicCandidate();
    }
    
    protected MapMarkerIndexKey[] makeGeoInfoIndexKeys(Address address,
    		IConstraints constraints) {
    	
    	// A null key array makes getGeoInfoCandidates return null without searching.
    	return null;
    }
    
    /**
     * Turns an index hit into record offsets. A single value gives a one-element array, and a
     * multi value gives its offsets in stored order: a count of 3 fills positions 0, 1 and 2. Any
     * other value type gives null.
     */
    protected long[] getGeoInfoIndexOffsets(MapMarkerIndexValue value) {
        long[] offsets = null;
        if (value instanceof MapMarkerIndexSingleValue) {
            offsets = new long[1];
            offsets[0] = ((MapMarkerIndexSingleValue) value).getOffset();    
        } else if (value instanceof MapMarkerIndexMultiValue) {
            MapMarkerIndexMultiValue multiValue = (MapMarkerIndexMultiValue) value;
            offsets = new long[(int) multiValue.getValueCount()];
            for (short ii = 0; ii < multiValue.getValueCount(); ii++) {
                offsets[ii] = multiValue.getOffsetAt(ii);
            }
        }
        return offsets;
    }
    
    
    ///////////////////////////////////////////////////////////////
    //
    // IGeoInfo Implementation
    //
    ///////////////////////////////////////////////////////////////
    
    public List getGeoInfoCandidates(Address address,
    		IConstraints constraints) throws IOException, LocalizationException,
            MMJEDataCorruptedException {
        
        // Stays null when there is no index or no keys, and an empty result is turned back into
        // null further down, so callers never get an empty list.
        List geoInfoCandidates = null;
        
        if (geoInfoIndex == null) {
            return geoInfoCandidates;
        }
        
        MapMarkerIndexKey[] indexKeys = makeGeoInfoIndexKeys(address, constraints);
        
        if (indexKeys != null) {
            
            // Sized for one candidate per key, though any key can produce none or several.
            geoInfoCandidates = new ArrayList(indexKeys.length);
            
            for (int i = 0; i < indexKeys.length; i++) {
                // Keys are searched in array order and candidates keep that order; an offset
                // reached through two keys produces two candidates.
                MapMarkerIndexValue indexValue = this.geoInfoIndex.search(indexKeys[i]);
                if (indexValue != null) {
                    long[] offsets = getGeoInfoIndexOffsets(indexValue);
                    for (int ii = 0; ii < offsets.length; ii++) {
                        // Records that cannot be read are skipped
                        GeoInfoRecord rec = null;
                        // Only DataAccessException is absorbed; a record of another type fails the
                        // cast with ClassCastException, which propagates.
                        try {
                        	Object r = dataAccess.getRecord(offsets[ii]);
                        	rec = (GeoInfoRecord)r;
                        }
                        catch (DataAccessException e) {
                        	rec = null;
                        }
                        if (rec != null) {
                            geoInfoCandidates.add(makeGeoInfoCandidate(rec));
                        }
                    }
                }
            }
            
            // Example: with two keys, where the first hits a single value whose record reads fine
            // and the second finds nothing, the result is a one-element list. If that record had
            // failed to read, the empty list would become null here.
            if (geoInfoCandidates.isEmpty()) {
                geoInfoCandidates = null;
            }
        }
        
        return geoInfoCandidates;
    }
    
    /**
     * Reads one record by its offset in the data file and returns null instead of throwing when
     * the read fails with DataAccessException.
     */
    public GeoInfoRecord getGeoInfoRecord(long offset)  {
    	
        GeoInfoRecord rec = null;
        try {
        	rec = (GeoInfoRecord) dataAccess.getRecord(offset);
        }
        catch (DataAccessException e) { }

        return rec;        
    }
    
    protected ICandidate makeGeoInfoCandidate(GeoInfoRecord rec) {
        
        // Built through an overridable factory; the country comes from the data file's metadata,
        // not from the record.
        InternalGeographicCandidate candidate = this.makeInternalGeographicCandidate();
        // Add country
        candidate.setCountry(dataAccess.getMetadata().getCountry());
        // Add geoinfo record
        candidate.setGeoInfoRecord(rec);
        
        return candidate;
    }
}
