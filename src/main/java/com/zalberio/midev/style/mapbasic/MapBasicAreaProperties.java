/*
 * Pairs the parsed brush and pen of a region style. Both are fixed at construction and taken as
 * given, with no null check, so a caller of either getter must handle null.
 */
package com.zalberio.midev.style.mapbasic;

import com.zalberio.midev.util.PrivateAPI;

/**
 * The brush and pen of a region style; either may be <code>null</code>.
 */
@PrivateAPI
public final class MapBasicAreaProperties {

    private final MapBasicBrushProperties m_brushProperties;
    private final MapBasicPenProperties m_penProperties;

    public MapBasicAreaProperties(MapBasicBrushProperties brushProperties, MapBasicPenProperties penProperties) {
        m_brushProperties = brushProperties;
        m_penProperties = penProperties;
    }

    public MapBasicBrushProperties getBrushProperties() {
        return m_brushProperties;
    }

    public MapBasicPenProperties getPenProperties() {
        return m_penProperties;
    }
}
