package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.EngineMemoryModel;
import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.common.dp.binary.CachingDataAccess;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.DeferredLoadingDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.OnDemandDataAccess;
import com.zalberio.mapmarker.common.dp.binary.PreLoadedData;

import java.util.Properties;

/**
 * LastLineFetcher Implementation Class.
 * This class implements AbstractLastLineFetcher abstract class
 * and provides implementation for abstract class methods 
 * getDataAccessType().
 *
 */
class LastLineFetcher extends AbstractLastLineFetcher
{
    
    LastLineFetcher(String baseDirectory,
                    Properties dictionary,
                    Properties queryPreferences)
                 throws DataDictionaryIntializationException
    {
        super(baseDirectory, dictionary, queryPreferences);
    }
    
    /**
     * Provides an IDataAccess implementation corresponding 
     * to memory and threading model of the engine.
     * If small memory is specified then OnDemand Data Access (threadsafe)
     * or Caching Data Access (not threadsafe) is used,
     * else PreLoaded (threadsafe) or DeferredLoading (not threadsafe)
     * Data Access is used.
     * @return IDataAccess implementation.
     */
    @Override
    protected IDataAccess getDataAccessType()
    {
        IDataAccess returnValue = null;
        
        // The memory model is checked first, and the threading model then picks one of the two
        // classes for that model. Every branch assigns, so null is never returned.
        if (EngineMemoryModel.useSmallMemoryModel())
        {
            if (EngineThreadingModel.isThreadsafe())
            {
                returnValue = new OnDemandDataAccess(this.getDataAccessHelperType());
            }
            else
            {
                // Chosen only when the engine is not threadsafe, so this access object must not be
                // shared between threads.
                returnValue = new CachingDataAccess(this.getDataAccessHelperType());
            }
        }
        else
        {
            if (EngineThreadingModel.isThreadsafe())
            {
                // Both large-memory choices load data rather than reading it on demand; only this
                // one is used for the threadsafe model.
                returnValue = new PreLoadedData(this.getDataAccessHelperType());
            }
            else
            {
                returnValue = new DeferredLoadingDataAccess(this.getDataAccessHelperType());
            }
        }
        
        return returnValue;
    }
    
}
