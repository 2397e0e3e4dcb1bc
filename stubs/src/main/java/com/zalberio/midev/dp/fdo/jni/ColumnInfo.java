/*
 * Stand-in for the FDO JNI column description (the native FDO engine is not part of this
 * program): name, FDO type code, width, decimals, flags, and for geometry columns the spatial
 * reference (WKT) and bounds; whether it is part of the identity (primary key).
 */
package com.zalberio.midev.dp.fdo.jni;

import com.zalberio.midev.util.DoubleRect;

public class ColumnInfo {

    private final String m_name;
    private final int m_type;
    private final int m_width;
    private final int m_decimals;
    private final boolean m_nullable;
    private final boolean m_unique;
    private final boolean m_readonly;
    private final boolean m_id;
    private final String m_srsWKT;
    private final DoubleRect m_bounds;

    public ColumnInfo(String name, int type, int width, int decimals, boolean nullable, boolean unique, boolean readonly,
                      boolean id, String srsWKT, DoubleRect bounds) {
        m_name = name;
        m_type = type;
        m_width = width;
        m_decimals = decimals;
        m_nullable = nullable;
        m_unique = unique;
        m_readonly = readonly;
        m_id = id;
        m_srsWKT = srsWKT;
        m_bounds = bounds;
    }

    public String getName() {
        return m_name;
    }

    public int getType() {
        return m_type;
    }

    public int getWidth() {
        return m_width;
    }

    public int getDecimals() {
        return m_decimals;
    }

    public boolean isNullable() {
        return m_nullable;
    }

    public boolean isUnique() {
        return m_unique;
    }

    public boolean isReadonly() {
        return m_readonly;
    }

    public boolean isID() {
        return m_id;
    }

    public String getSrsWKT() {
        return m_srsWKT;
    }

    public DoubleRect getBounds() {
        return m_bounds;
    }
}
