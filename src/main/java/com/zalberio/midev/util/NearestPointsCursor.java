package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.util.AppendableFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IMultiCurve;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.geometry.operations.IGeometryOperations;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes an existing ICursor and adds 2 new columns - TablePoint and GeometryPoint.
 * And for every record, computes a line between the nearest points between
 * the geometry passed into the constructor and the geometry in the current
 * record iterator. The resulting line is then broken into two points (start
 * and end) and the start and end points placed accordingly in the TablePoint
 * and GeometryPoint attributes. The TablePoint being the point on the current
 * iterated geometry and the GeometryPoint being the point on the targetGeom
 * geometry.
 *
 */
public final class NearestPointsCursor implements ICursor
{
    private final List<IAttributeDefinition> m_attributeDefs;
    private final AttributeDefinitionCollection m_attributeDefinitionCollection;
    private IGeometryOperations m_ops = new GeometryOperations();

    private ICursor m_cursor = null;
    private String m_geomName = null;
    private IGeometry m_geom = null;
    private boolean m_csysIsChecked = false;

    private final CursorSupport m_cursorSupport;

    /**
     * Constructor
     * @param cursor the ICursor to wrap
     * @param targetGeom the geometry to calculate closest point to
     * @param geomName the name of the geometry FeatureGeometryAttribute in the cursor and geometry to use
     * @param tablePointName optional name of the table point attribute (default to 'TablePoint')
     * @param geometryPointName optional name of the geometry point attribute (default to 'GeometryPoint')
     */
    public NearestPointsCursor(
            ICursor cursor,
            IFeatureGeometry targetGeom,
            String geomName,
            String tablePointName,
            String geometryPointName)
    {
        m_geomName = geomName;
        m_geom = targetGeom;
        m_cursor = cursor;

        if(tablePointName == null){
        	tablePointName = "TablePoint";
        }

        // Both point columns take the spatial info of the target geometry as passed in, before any
        // coordinate conversion done per feature.
        final IAttributeDefinition tablePointAttributeDef = AttributeDefinitionFactory
                .createFeatureGeometryAttributeDefinition(tablePointName, targetGeom
                        .getSpatialInfo());

        if(geometryPointName == null){
        	geometryPointName = "GeometryPoint";
        }

        final IAttributeDefinition geometryPointAttributeDef =
            AttributeDefinitionFactory.createFeatureGeometryAttributeDefinition(
                    geometryPointName,
                    targetGeom.getSpatialInfo());

        // append our new definitions to our list
        m_attributeDefs = new ArrayList<IAttributeDefinition>(2);
        // The order table point, then geometry point, must match the order of values built in
        // addDistancePoints, because the two lists are paired by position.
        m_attributeDefs.add(tablePointAttributeDef);
        m_attributeDefs.add(geometryPointAttributeDef);

        // append to cursor's definitions
        m_attributeDefinitionCollection = new AttributeDefinitionCollection(
                cursor.getAttributeDefinitions());
        // The wrapped cursor's definitions come first, and the two new ones follow in the same
        // order as m_attributeDefs.
        m_attributeDefinitionCollection.add(tablePointAttributeDef);
        m_attributeDefinitionCollection.add(geometryPointAttributeDef);

        m_cursorSupport = new CursorSupport(this);
    }


	/**
	 * {@inheritDoc}
	 * @throws IllegalStateException if cursor already disposed
	 */
    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        m_cursorSupport.assertNotDisposed();
        return m_attributeDefinitionCollection;
    }


	/**
	 * {@inheritDoc}
	 * @throws IllegalStateException if cursor already disposed
	 */
    public boolean hasPrevious()
    {
        m_cursorSupport.assertNotDisposed();
        return m_cursor.hasPrevious();
    }


    /**
	 * {@inheritDoc}
	 * @throws IllegalStateException if cursor already disposed
	 */
    public boolean isRewindable()
    {
        m_cursorSupport.assertNotDisposed();
        return m_cursor.isRewindable();
    }


    /**
	 * {@inheritDoc}
	 * @throws IllegalStateException if cursor already disposed
	 */
    public boolean isScrollable()
    {
    	m_cursorSupport.assertNotDisposed();
        return m_cursor.isScrollable();
    }


    /**
	 * {@inheritDoc}
	 * @throws IllegalStateException if cursor already disposed or end of set reached
	 */
    public IFeature previous()
    {
        m_cursorSupport.assertHasPrevious();
        final IFeature feature =  m_cursor.previous();
        return addDistancePoints(feature);
    }


    /**
	 * {@inheritDoc}
	 * @throws IllegalStateException if cursor already disposed or end of set reached
	 */
    public IFeature next()
    {
        m_cursorSupport.assertHasNext();
        final IFeature feature = m_cursor.next();
        return addDistancePoints(feature);
    }


    /**
	 * {@inheritDoc}
	 * @throws IllegalStateException if cursor already disposed
	 */
    public void rewind()
    {
        m_cursorSupport.assertNotDisposed();
        m_cursor.rewind();
    }


    /**
	 * {@inheritDoc}
	 */
    public void dispose()
    {
        // Marked disposed first, so later calls fail even when the wrapped cursor was already
        // disposed and is left as it is.
        m_cursorSupport.setDisposed(true);
        if (m_cursor != null && !m_cursor.isDisposed()){
            m_cursor.dispose();
            m_cursor = null;
        }
    }


    /**
	 * {@inheritDoc}
	 */
    public boolean isDisposed()
    {
        return m_cursorSupport.isDisposed();
    }


    /**
	 * {@inheritDoc}
	 * @throws IllegalStateException if cursor already disposed
	 */
    public void remove()
    {
        m_cursorSupport.assertNotDisposed();
        throw new UnsupportedOperationException();
    }


    /**
	 * {@inheritDoc}
	 * @throws IllegalStateException if cursor already disposed
	 */
    public boolean isTransient()
    {
        m_cursorSupport.assertNotDisposed();
        return false;
    }


    /**
	 * {@inheritDoc}
	 * @throws IllegalStateException if cursor already disposed
	 */
    public boolean hasNext()
    {
        m_cursorSupport.assertNotDisposed();
        // This only delegates. The nearest points are computed in next or previous, once for each
        // returned feature.
        return m_cursor.hasNext();
    }


    // ------helpers---------

    /**
     * adds the two distance points to every feature the wrapped
     * cursor returns, then returns the feature.
     */
    private IFeature addDistancePoints(IFeature feature)
    {
        // Every feature read must carry a geometry under this name.
        final IFeatureGeometry currentGeom = feature.getFeatureGeometry(m_geomName);

        // make sure target geometry and current geometry are in the same coordinate system for measurement purpose
        if(!m_csysIsChecked){
            // Runs only for the first feature. The target is converted once to that feature's
            // coordinate system and reused for all later features.
            this.m_geom = GeometryUtilities.convertIfNecessary(this.m_geom, currentGeom.getCoordSys());
            m_csysIsChecked = true;
        }

        // calculate nearest vertex
        final IMultiCurve distRadii = (IMultiCurve)m_ops.distanceGeometry(m_geom, currentGeom);

        // retrieve the only Curve needed to find both points
        final ICurve distRadius = distRadii.iterator().next();

        final List<IAttributeValue> attributes = new ArrayList<IAttributeValue>(2);

        // distanceGeometry receives the target first, and the end position fills TablePoint while
        // the start fills GeometryPoint. Changing either order swaps the two columns. Both points
        // carry the converted target's spatial info.
        attributes.add(new AllType(new Point(m_geom.getSpatialInfo(),
                distRadius.getEndPosition())));
        attributes.add(new AllType(new Point(m_geom.getSpatialInfo(),
                distRadius.getStartPosition())));

        // The wrapped feature is returned with the two points placed after its own attributes.
        return new AppendableFeature(feature, m_attributeDefs, attributes);
    }
}
