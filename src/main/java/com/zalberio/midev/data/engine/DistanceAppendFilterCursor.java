/*
 * Wraps another cursor and adds one double column to every feature it returns, holding the
 * distance from a fixed background geometry to that feature's geometry. The constructor builds the
 * extended column list once. next and previous fetch from the wrapped cursor and pass each feature
 * through addDistance, which brings the background geometry into the coordinate system of the
 * first feature it sees. Navigation and disposal go to the wrapped cursor, and most public calls
 * first run a CursorSupport check against this cursor's disposed state.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.util.AppendableFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.geometry.operations.IGeometryOperations;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.CursorSupport;

import java.util.Collections;
import java.util.List;

/**
 * Implements a distance append operation on an underlying ICursor.
 * Returns an ICursor which will add a column to the original returned;
 * the new column has the name associated with the operation (default is "Distance")
 * and the new column has the value returned when performing a distance operation
 * on the background Geometry (generally a point), and the Geometry in the specified geometry
 * column for this feature.
 *
 */
public final class DistanceAppendFilterCursor implements ICursor {
    /**
     * The wrapped cursor's columns followed by the distance column, built once in the constructor
     * and returned by getAttributeDefinitions.
     */
    private final AttributeDefinitionCollection m_attributeDefinitionCollection;
    /**
     * Holds only the distance column definition and is handed to every AppendableFeature, so each
     * feature needs just one extra value.
     */
    private final List<IAttributeDefinition> m_attributeDefs;
    private IGeometryOperations m_ops = new GeometryOperations();
    private ICursor m_cursor = null;
    private LinearUnit m_unit = null;
    private String m_geomName = null;
    /**
     * The background geometry, replaced by a converted geometry on the first feature seen;
     * m_csysIsChecked then stays true so the conversion runs once.
     */
    private IGeometry m_geom = null;
    private boolean m_csysIsChecked = false;
    private final CursorSupport m_cursorSupport;

    public DistanceAppendFilterCursor(final ICursor cursor, final String columnName, final LinearUnit unit, final IGeometry geom, final String geomName) {
        m_unit = unit;
        m_geomName = geomName;
        m_geom = geom;
        m_cursor = cursor;
        // A null column name falls back to "Distance".
        String distanceColumnName = columnName == null ? "Distance" : columnName;
        IAttributeDefinition distanceAttributeDef = AttributeDefinitionFactory.createDoubleAttributeDefinition(distanceColumnName);
        m_attributeDefs = Collections.singletonList(distanceAttributeDef);
        AttributeDefinitionCollection attributeDefinitionCollection = cursor.getAttributeDefinitions();
        List<IAttributeDefinition> list = attributeDefinitionCollection.toList();
        // Added last, so the distance column follows every column of the wrapped cursor.
        list.add(distanceAttributeDef);
        m_attributeDefinitionCollection = new AttributeDefinitionCollection(list);
        m_cursorSupport = new CursorSupport(this);
    }

    public AttributeDefinitionCollection getAttributeDefinitions() {
        m_cursorSupport.assertNotDisposed();
        return m_attributeDefinitionCollection;
    }

    public boolean hasPrevious() {
        m_cursorSupport.assertNotDisposed();
        return m_cursor.hasPrevious();
    }

    public boolean isRewindable() {
        m_cursorSupport.assertNotDisposed();
        return true;
    }

    public boolean isScrollable() {
        m_cursorSupport.assertNotDisposed();
        return true;
    }

    public IFeature previous() {
        // Checks this cursor's state before moving the wrapped cursor, then extends the fetched
        // feature with its distance.
        m_cursorSupport.assertHasPrevious();
        IFeature feature;
        feature = m_cursor.previous();
        return addDistance(feature);
    }

    public IFeature next() {
        m_cursorSupport.assertHasNext();
        IFeature feature;
        feature = m_cursor.next();
        return addDistance(feature);
    }

    public void rewind() {
        m_cursorSupport.assertNotDisposed();
        // Rewinds by stepping the wrapped cursor back one feature at a time until it has none
        // before; the skipped features are never extended.
        while (m_cursor.hasPrevious()) {
            m_cursor.previous();
        }
    }

    public void dispose() {
        // Marked disposed first so later calls fail their checks; the wrapped cursor is disposed
        // only if it is not already, and only in that case is the reference dropped.
        m_cursorSupport.setDisposed(true);
        if (m_cursor != null && !m_cursor.isDisposed()) {
            m_cursor.dispose();
            m_cursor = null;
        }
    }

    public boolean isDisposed() {
        return m_cursorSupport.isDisposed();
    }

    public void remove() {
        m_cursorSupport.assertNotDisposed();
        throw new UnsupportedOperationException();
    }

    public boolean isTransient() {
        m_cursorSupport.assertNotDisposed();
        return false;
    }

    public boolean hasNext() {
        m_cursorSupport.assertNotDisposed();
        return m_cursor.hasNext();
    }

    private IFeature addDistance(final IFeature feature) {
        IGeometry currentGeom = feature.getFeatureGeometry(m_geomName);
        if (!m_csysIsChecked) {
            // Converts the background geometry into the first feature's coordinate system; later
            // features are measured against that converted geometry without checking again.
            m_geom = GeometryUtilities.convertIfNecessary(m_geom, currentGeom.getCoordSys());
            m_csysIsChecked = true;
        }
        double val = 0.0;
        // The distance is taken in meters and then given to Length.convert with the configured
        // unit, and that Length's value becomes the single appended attribute.
        val = m_ops.distance(m_geom, currentGeom).getValue(LinearUnit.METER);
        Length currentLength = Length.convert(val, m_unit);
        List<IAttributeValue> attrubtes = Collections.<IAttributeValue>singletonList(new AllType(currentLength.getValue()));
        // Returns a new AppendableFeature built from the original feature, the one distance
        // definition and its one value.
        return new AppendableFeature(feature, m_attributeDefs, attrubtes);
    }
}
