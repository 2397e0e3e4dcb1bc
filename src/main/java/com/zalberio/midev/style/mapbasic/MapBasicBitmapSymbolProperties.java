/*
 * Holds the four arguments of a bitmap Symbol clause, set once and never changed. The file name is
 * kept as the plain string; color, size and custom style stay raw integers.
 */
package com.zalberio.midev.style.mapbasic;

import com.zalberio.midev.util.PrivateAPI;

/**
 * The arguments of a Symbol("file", color, size, customstyle) clause.
 */
@PrivateAPI
public final class MapBasicBitmapSymbolProperties implements IMapBasicSymbolProperties {

    private final String m_uri;
    private final int m_color;
    private final int m_size;
    private final int m_customStyle;

    /**
     * No argument is checked here, so a null or empty file name is stored as it is.
     */
    public MapBasicBitmapSymbolProperties(String uri, int color, int size, int customStyle) {
        m_uri = uri;
        m_color = color;
        m_size = size;
        m_customStyle = customStyle;
    }

    /**
     * @return the file name of the bitmap
     */
    public String getUri() {
        return m_uri;
    }

    public int getColor() {
        return m_color;
    }

    public int getSize() {
        return m_size;
    }

    public int getCustomStyle() {
        return m_customStyle;
    }
}
