/*
 * Stand-in for the FDO JNI feature cursor, a handle on a native FDO reader (the native engine is
 * not part of this program). No native reader exists, so every read reports the engine as
 * unavailable.
 */
package com.zalberio.midev.dp.fdo.jni;

public class FeatureCursor {

    private final long m_handle;

    public FeatureCursor(long handle) {
        m_handle = handle;
    }

    private IllegalStateException unavailable() {
        return new IllegalStateException(FdoConnection.UNAVAILABLE + ": cursor " + m_handle);
    }

    public boolean readNext() {
        throw unavailable();
    }

    public String[] getColumnNames() {
        throw unavailable();
    }

    public boolean isNull(int index) {
        throw unavailable();
    }

    public boolean isNull(String column) {
        throw unavailable();
    }

    public String getString(int index) {
        throw unavailable();
    }

    public String getString(String column) {
        throw unavailable();
    }

    public double getDouble(int index) {
        throw unavailable();
    }

    public double getDouble(String column) {
        throw unavailable();
    }

    public float getFloat(int index) {
        throw unavailable();
    }

    public long getLong(int index) {
        throw unavailable();
    }

    public int getInt(int index) {
        throw unavailable();
    }

    public short getShort(int index) {
        throw unavailable();
    }

    public byte getByte(int index) {
        throw unavailable();
    }

    public boolean getBoolean(int index) {
        throw unavailable();
    }

    public byte[] getGeometry(int index) {
        throw unavailable();
    }

    public void dispose() {
    }
}
