/*
 * Collects the parts of a parsed style: region, line and symbol are each set through their own
 * setter. All three start as null, so a new instance reports isEmpty until one is set.
 */
package com.zalberio.midev.style.mapbasic;

import com.zalberio.midev.util.PrivateAPI;

/**
 * The region, line and symbol parts of a style; each may be <code>null</code>.
 */
@PrivateAPI
public final class MapBasicCompositeProperties {

    private MapBasicAreaProperties m_areaProperties;
    private MapBasicPenProperties m_penProperties;
    /**
     * Typed as the shared symbol interface, so it can hold any of the symbol argument classes;
     * reading a shape, font or file needs a cast to the concrete class.
     */
    private IMapBasicSymbolProperties m_symbolProperties;

    public MapBasicCompositeProperties() {
    }

    public MapBasicAreaProperties getAreaProperties() {
        return m_areaProperties;
    }

    public void setAreaProperties(MapBasicAreaProperties areaProperties) {
        m_areaProperties = areaProperties;
    }

    public MapBasicPenProperties getPenProperties() {
        return m_penProperties;
    }

    public void setPenProperties(MapBasicPenProperties penProperties) {
        m_penProperties = penProperties;
    }

    public IMapBasicSymbolProperties getSymbolProperties() {
        return m_symbolProperties;
    }

    public void setSymbolProperties(IMapBasicSymbolProperties symbolProperties) {
        m_symbolProperties = symbolProperties;
    }

    /**
     * @return whether no part is set
     */
    public boolean isEmpty() {
        // Setting a part back to null makes it count as unset again.
        return m_areaProperties == null && m_penProperties == null && m_symbolProperties == null;
    }
}
