package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.dp.binary.index.HwyExitsIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.OnDemandDataAccess;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelReadOnlyIndexFile;

import java.util.Properties;

/**
 * HwyExitsFetcher Implementation Class.
 * This class implements AbstractHwyExitsFetcher abstract class
 * and provides implementation for abstract class methods 
 * getDataAccessType() and getIndexType().
 *
 */
class HwyExitsFetcher extends AbstractHwyExitsFetcher
{

    /**
     * Arguments are passed unchanged to AbstractHwyExitsFetcher, which may throw if the
     * dictionaries cannot be initialised.
     */
    HwyExitsFetcher(String baseDirectory, Properties dictionary, 
                    Properties overrideDictionary)
                throws DataDictionaryIntializationException
    {
        super(baseDirectory, dictionary, overrideDictionary);

    }
    
    /**
     * Instantiates an OnDemand DataAccess class.
     * @return OnDemandDataAccess object. 
     */
    @Override
    protected IDataAccess getDataAccessType()
    {
        // Each call builds a new on-demand access object, whatever the engine memory or threading
        // model; LastLineFetcher chooses by model instead.
        return new OnDemandDataAccess(this.getDataAccessHelperType());
    }

    /**
     * Instantiates a Multilevel Index to read existing index file.  
     * @return instance of MapMarkerMultiLevelReadOnlyIndexFile.
     * @see HwyExitsIndexFileHelper
     */
    @Override
    protected IMapMarkerIndex getIndexType()
    {
        // The index file is only opened for reading, so it must already exist.
        return new MapMarkerMultiLevelReadOnlyIndexFile(new HwyExitsIndexFileHelper());
    }	
	    
	
}
