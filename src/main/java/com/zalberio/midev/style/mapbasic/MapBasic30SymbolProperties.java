/*
 * Holds the shape, color and size integers of a 3.0 Symbol clause. They are set once in the
 * constructor, never changed, and stored without range checks.
 */
package com.zalberio.midev.style.mapbasic;

import com.zalberio.midev.util.PrivateAPI;

/**
 * The arguments of a 3.0 Symbol(shape, color, size) clause.
 */
@PrivateAPI
public final class MapBasic30SymbolProperties implements IMapBasicSymbolProperties {

    private final int m_shape;
    private final int m_color;
    private final int m_size;

    public MapBasic30SymbolProperties(int shape, int color, int size) {
        m_shape = shape;
        m_color = color;
        m_size = size;
    }

    public int getShape() {
        return m_shape;
    }

    public int getColor() {
        return m_color;
    }

    public int getSize() {
        return m_size;
    }
}
