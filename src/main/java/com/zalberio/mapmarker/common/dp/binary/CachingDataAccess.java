/*
 * Wraps another data access and remembers each getRecord result by file offset, while init and
 * getMetadata go straight to the wrapped one. Offsets that fit in an int go to an int-keyed map
 * and larger ones to a Hashtable keyed by Long, both under the int map's lock.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.utils.IntObjMap;

import java.io.IOException;
import java.util.Hashtable;

/**
 * A data access that keeps every record it has read, so each record is read from its file once.
 * Safe for several threads.
 */
public class CachingDataAccess implements IDataAccess
{
    private final IDataAccess m_delegate;
    private final IntObjMap m_cache = new IntObjMap();
    private final Hashtable m_wideCache = new Hashtable();

    public CachingDataAccess(IDataAccessHelper helper)
    {
        this(new OnDemandDataAccess(helper));
    }

    public CachingDataAccess(IDataAccess delegate)
    {
        m_delegate = delegate;
    }

    public void init(String fileSpec) throws IOException, DataAccessException
    {
        m_delegate.init(fileSpec);
    }

    public MMJDataFileMetadata getMetadata()
    {
        return m_delegate.getMetadata();
    }

    public Object getRecord(long offset) throws DataAccessException
    {
        // The lookup and the read from the wrapped access share one lock, so two threads asking
        // for one offset read it once, though all reads run one at a time.
        synchronized (m_cache) {
            // An offset fits when an int cast leaves it unchanged, e.g. 100 fits, but 3000000000
            // does not and goes to the wide map.
            boolean fitsInt = offset == (int) offset;
            Object record = fitsInt ? m_cache.get((int) offset) : m_wideCache.get(Long.valueOf(offset));
            if (record == null) {
                record = m_delegate.getRecord(offset);
                if (fitsInt) {
                    m_cache.put((int) offset, record);
                } else {
                    m_wideCache.put(Long.valueOf(offset), record);
                }
            }
            return record;
        }
    }
}
