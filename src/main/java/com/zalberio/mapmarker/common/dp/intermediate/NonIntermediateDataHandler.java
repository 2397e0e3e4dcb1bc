package com.zalberio.mapmarker.common.dp.intermediate;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * The IIntermediateDataHandler implementation which simply keeps the data in
 * memory using NonIntermediateDataRecordID objects.
 *
 */
public class NonIntermediateDataHandler implements IIntermediateDataHandler {
    /**
     * Construct a NonIntermediateDataHandler.
     */
    public NonIntermediateDataHandler() {
    }

    /**
     * Perform whatever initialization is required to begin using the instance.
     *
     * @exception DataSourceException if an error occurs.
     */
    public void open() throws DataSourceException {
        // nothing to do
    }

    /**
     * Perform whatever cleanup is required to stop using the instance.
     *
     * @exception DataSourceException if an error occurs.
     */
    public void close() throws DataSourceException {
        // nothing to do
    }

    /**
     * Perform whatever cleanup is required to stop using the instance but
     * without saving any of the temporary data objects.
     *
     * @exception DataSourceException if an error occurs.
     */
    public void cleanUp() throws DataSourceException {
        // nothing to do
    }

    /**
     * Place the given temporary data object into the handler.
     *
     * @param intermediateData the temporary object.
     * @return a IDataRecordID object which can be used in retrieving the
     *         temporary object.
     * @exception DataSourceException if an error occurs.
     */
    public IDataRecordID putIntermediateData(Object intermediateData) throws DataSourceException {
        // Nothing is kept in the handler; the returned ID carries the object itself, which is why
        // open, close and cleanUp have nothing to do.
        return new NonIntermediateDataRecordID(intermediateData);
    }

    /**
     * Retrieve the temporary data object represented by the given IDataRecordID
     * object.
     *
     * @param id the IDataRecordID object.
     * @return the temporary data object or null if no temporary data was found.
     * @exception DataSourceException if an error occurs.
     */
    public Object getIntermediateData(IDataRecordID id) throws DataSourceException {
        // The ID must be one made by putIntermediateData; any other IDataRecordID type throws
        // ClassCastException. Returns exactly the object passed in.
        return ((NonIntermediateDataRecordID)id).getObject();
    }
}
