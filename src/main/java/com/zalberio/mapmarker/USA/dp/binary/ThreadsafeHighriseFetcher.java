package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.OnDemandDataAccess;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerAlternateIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelReadOnlyIndexFile;

import java.util.Properties;

/**
 * High rise fetcher implementation which is thread-safe. It reads the binary file
 * for highrise data using MapMarkerAlternateIndexFileHelper.
 *
 */
public class ThreadsafeHighriseFetcher extends AbstractHighriseFetcher
{
	/**
	 * Constructs an instance of ThreadsafeHighriseFetcher with specified base directory,
	 * data dictionary, query preferences.
	 * @param baseDirectory used to determine the absolute path to files the
	 * DP will need.
	 * @param dataDictionary used to find the basename of the highrise data
	 * file and related information.
	 * @param queryPreferences used to look up values relating to the
	 * highrise DP.
	 */
    ThreadsafeHighriseFetcher(String baseDirectory, Properties dataDictionary,
                              Properties queryPreferences)
        throws DataDictionaryIntializationException
    {
        super(baseDirectory, dataDictionary, queryPreferences);
    }
    
    /**
     * Does nothing; this class holds no fields of its own to release.
     */
    @Override
    public void close() 
    {
    }

	/**
	 * Provides the OnDemand IDataAccess implementation.
	 * @return OnDemandDataAccess implementation.
	 */
    @Override
    protected IDataAccess getDataAccessType()
    {
        // On-demand access is used whatever the engine memory or threading model, unlike
        // LastLineFetcher.
        return new OnDemandDataAccess(this.getDataAccessHelperType());
    }
    
    /**
     * Instantiates a Multilevel Index to read existing index file.
     * @return instance of MapMarkerMultiLevelReadOnlyIndexFile
     * @see MapMarkerAlternateIndexFileHelper
     */
    @Override
    protected IMapMarkerIndex getIndexType()
    {
        // The index is only read through the alternate helper, so the index file must already
        // exist.
        return new MapMarkerMultiLevelReadOnlyIndexFile(new MapMarkerAlternateIndexFileHelper());
          
    }	
}
