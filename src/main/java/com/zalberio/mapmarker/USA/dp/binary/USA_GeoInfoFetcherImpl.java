package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.EngineMemoryModel;
import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.USA.dp.binary.index.USA_GeoInfoSoundexLoadableIndexFile;
import com.zalberio.mapmarker.USA.dp.binary.index.USA_GeoInfoSoundexReadOnlyIndexFile;
import com.zalberio.mapmarker.USA.dp.binary.index.USA_GeoInfoSoundexSingleThreadedIndexFile;
import com.zalberio.mapmarker.common.dp.binary.CachingDataAccess;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.DeferredLoadingDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.OnDemandDataAccess;
import com.zalberio.mapmarker.common.dp.binary.PreLoadedData;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;

import java.util.Properties;

/**
 * Implementation of the USA GeoInfo fetcher.
 * <p/>
 * The data access and index types are chosen according to the engine's
 * memory model and threading model.
 *
 */
public class USA_GeoInfoFetcherImpl extends USA_AbstractGeoInfoFetcher {

    /**
     * Create a new data access object.
     *
     * @param geocodeStagePath the path to the geocoding stages.
     * @param mmjDataDirPath properties that contain the paths to the data files.
     * @param additionalIndexPaths the paths to the final external indices.
     * @throws DataDictionaryIntializationException when the data dictionary cannot be properly initialized from its configuration file
     *
     */
    public USA_GeoInfoFetcherImpl(String geocodeStagePath, 
                                  Properties mmjDataDirPath, 
                                  Properties additionalIndexPaths) throws DataDictionaryIntializationException {
    
        // All three property sets go to the superclass unchanged. This class only chooses which
        // data access and index classes to build.
        super(geocodeStagePath, mmjDataDirPath, additionalIndexPaths);
    }

    /**
     * Initialize the data access type based on the engine memory model
     * (large or small) and threading model (threadsafe or not).
     * 
     * @return the proper data access implementation to use.
     */
    protected IDataAccess getDataAccessType() {
        
        // Each of the four memory/threading combinations maps to its own data access class. Every
        // branch wraps the helper from getDataAccessHelperType(), so only the access strategy
        // differs.
        if (EngineMemoryModel.useSmallMemoryModel()) {
            if (EngineThreadingModel.isThreadsafe()) {
                return new OnDemandDataAccess(getDataAccessHelperType());
            } else {
                return new CachingDataAccess(getDataAccessHelperType());
            }
        } else {
            // Under the large memory model, threadsafe engines get PreLoadedData and
            // single-threaded engines get DeferredLoadingDataAccess.
            if (EngineThreadingModel.isThreadsafe()) {
                return new PreLoadedData(getDataAccessHelperType());
            } else {
                return new DeferredLoadingDataAccess(getDataAccessHelperType());
            }
        }
    }    


    /**  
     * Initialize the index type based on the engine memory model
     * (large or small) and threading model (threadsafe or not).
     * 
     * @return the proper index implementation to use.
     */
    protected IMapMarkerIndex getGeoInfoIndexType() {
        // The small memory model ignores the threading model: both threadsafe and single-threaded
        // engines use the read-only Soundex index.
        if (EngineMemoryModel.useSmallMemoryModel()) {
            return new USA_GeoInfoSoundexReadOnlyIndexFile();
        } else {
            if (EngineThreadingModel.isThreadsafe()) {
                return new USA_GeoInfoSoundexLoadableIndexFile();
            } else {
                return new USA_GeoInfoSoundexSingleThreadedIndexFile();
            }
        }
    }
}
