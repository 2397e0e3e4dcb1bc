package com.zalberio.mapmarker.common.dp.intermediate;

/**
 * A class implementing IDataRecordID interface that simply stores the data and
 * is returned by a NonIntermediateDataHandler to represent the data stored there.
 *
 */
public class NonIntermediateDataRecordID implements IDataRecordID {
    /**
     * Keeps the reference it was given, not a copy; null is kept and returned as is.
     */
    private Object object;

    public NonIntermediateDataRecordID(Object obj) {
        object = obj;
    }

    public Object getObject() {
        return object;
    }
}
