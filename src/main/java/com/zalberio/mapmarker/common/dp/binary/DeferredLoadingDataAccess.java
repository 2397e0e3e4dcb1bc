package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.utils.IntObjMap;

import java.io.IOException;

/**
 * Wraps another IDataAccess and keeps every record it returns, keyed by offset, so each offset is
 * fetched from the delegate once.
 */
public class DeferredLoadingDataAccess implements IDataAccess {

    private IDataAccess _delegate;

    private final IntObjMap _cache;

    private IDataAccessHelper _helper;

    private String _fileSpec;

    public DeferredLoadingDataAccess(IDataAccessHelper helper) {
        this(new OnDemandDataAccess(helper));
        // Set after the delegating call because this(...) must come first. The other constructor
        // leaves the helper null.
        this._helper = helper;
    }

    public DeferredLoadingDataAccess(IDataAccess delegate) {

        // getRecord reads and fills the cache with no locking, so this class refuses the
        // threadsafe model.
        if (EngineThreadingModel.isThreadsafe()) {
            throw new IllegalStateException("Engine must not be in the threadsafe model."); //$NON-NLS-1$
        }

        this._delegate = delegate;
        this._cache = new IntObjMap();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalberio.mapmarker.common.dp.binary.IDataAccess#init(java.lang.String)
     */
    public void init(String filespecification) throws IOException, DataAccessException {
        _fileSpec = filespecification;
        _delegate.init(filespecification);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalberio.mapmarker.common.dp.binary.IDataAccess#getMetadata()
     */
    public MMJDataFileMetadata getMetadata() {
        return _delegate.getMetadata();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalberio.mapmarker.common.dp.binary.IDataAccess#getRecord(long)
     */
    public Object getRecord(long recordOffset) throws DataAccessException {
        Object record = _cache.get((int) recordOffset);
        // A null from the delegate looks the same as a miss, so it is fetched again on every call.
        if (record == null) {
            record = _delegate.getRecord(recordOffset);
            _cache.put((int) recordOffset, record);
        }
        return record;
    }

    protected IntObjMap getDataAccessCache() {
        return _cache;
    }

    protected String getFileSpec() {
        return _fileSpec;
    }

    protected IDataAccessHelper getHelper() {
        return _helper;
    }

}
