/*
 * Pairs an object with a millisecond time stamp; PurgeableCache wraps each value in one, refreshes
 * the stamp on every get, and purges the entries with the lowest stamps first.
 */
package com.zalberio.midev.util;

public class TimeStampedObject {

    Object m_obj;
    long m_time;

    public TimeStampedObject(Object obj) {
        m_obj = obj;
        m_time = System.currentTimeMillis();
    }

    public TimeStampedObject(Object obj, long time) {
        m_obj = obj;
        m_time = time;
    }

    public Object getObject() {
        return m_obj;
    }

    public long getTime() {
        return m_time;
    }

    public void setTime(long time) {
        m_time = time;
    }

}
