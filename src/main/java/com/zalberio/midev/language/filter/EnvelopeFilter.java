package com.zalberio.midev.language.filter;

import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

/**
 * Defines a filter which returns all features which overlap a specified envelope.
 */
@PublicAPI
public final class EnvelopeFilter implements IFilter {

// members ///////////////////////////////////////////////////////////////////////////
    private final String m_geometryAttributeName;
    private final Envelope m_searchEnvelope;

// constructors///////////////////////////////////////////////////////////////////////////


    /**
     * Creates a new envelope filter.  Do not call directly.
     * 
     * @param geometryAttributeName The name of the geometry attribute to apply the filter to.
     * @param searchEnvelope The envelope to search for overlaps with.
     * @see com.zalberio.midev.language.filter.FilterFactory#createEnvelopeFilter(java.lang.String,com.zalberio.midev.geometry.Envelope)
     */
    @PrivateAPI
    public EnvelopeFilter(final String geometryAttributeName, final Envelope searchEnvelope) {
        // Unlike the other filters here, both arguments pass through ArgumentValidator checks, and
        // the fields are final. The name and envelope therefore cannot be replaced after
        // construction.
        ArgumentValidator.assertNotEmptyString("geometryAttributeName", geometryAttributeName);
        ArgumentValidator.assertNotNullReference("searchEnvelope", searchEnvelope);
        m_geometryAttributeName = geometryAttributeName;
        m_searchEnvelope = searchEnvelope;
    }

    public String getGeometryAttributeName() {
        return m_geometryAttributeName;
    }

    public Envelope getSearchEnvelope() {
        return m_searchEnvelope;
    }

    /** 
     * @return <code>true</code> - this is a spatial function
     */
    @Override
    public boolean isSpatial() {
        return true;
    }


    /**
     * Returns a string representation of this object.
     *
     * @return A string representation of this object.
     */
    @Override
    public String toString() {
        // The text is for diagnostics. The envelope part is whatever the Envelope's own toString
        // gives.
        final StringBuilder sb = new StringBuilder("Envelope Filter {");
        sb.append("Geometry Attribute: ").append(m_geometryAttributeName);
        sb.append("Search Envelope: ").append(m_searchEnvelope);
        sb.append('}');
        return sb.toString();
    }
}
