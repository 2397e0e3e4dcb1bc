package com.zalberio.midev.geometry.operations;

import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.jts.JTSGeometryConvertor;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.prep.PreparedGeometry;

import java.util.Objects;

/**
 * Contains logic to reduce the number of times a JTS {@link PreparedGeometry} has to be recreated if the two geometries
 * to be tested are either the same geometry as tested previously or neither geoms are
 * transient (eg. stored in {@link com.zalberio.midev.geometry.IFeatureTemplate}s) and an optimised JTS instance is
 * created to use in the comparison.
 *
 */
public final class PreparedGeometryOperationSupport<T> {

    private final IPreparedGeometryOperation<T> m_geometryOperation;

                               // Geometry cache fields, reused while the same non-transient geometries are passed in
    private IGeometry m_prevFirst;
    private Geometry m_prevJtsFirst;
    private PreparedGeometry m_prevJtsPreparedFirst;

    private IGeometry m_prevSecond;
    private Geometry m_prevJtsSecond;
    private Object m_prevSecondCoordSys;

    public PreparedGeometryOperationSupport(IPreparedGeometryOperation<T> geometryOperation) {
        m_geometryOperation = geometryOperation;
    }

    public T doOperation(IGeometry first, IGeometry second) {
        final Geometry jtsFirst;
        final PreparedGeometry jtsPreparedFirst;
        // Transient geometries are converted on every call, never cached, and get no prepared
        // form.
        if (first.isTransient()) {
            jtsFirst = JTSGeometryConvertor.convert(first);
            jtsPreparedFirst = null;
        }
        else if (first == m_prevFirst) {
            jtsFirst = m_prevJtsFirst;
            jtsPreparedFirst = m_prevJtsPreparedFirst;
        }
        else {
            // A new non-transient first geometry replaces the single cached entry, including its
            // prepared form.
            m_prevFirst = first;
            m_prevJtsFirst = JTSGeometryConvertor.convert(first);
            m_prevJtsPreparedFirst = JTSGeometryConvertor.createPreparedGeometry(m_prevJtsFirst);
            jtsFirst = m_prevJtsFirst;
            jtsPreparedFirst = m_prevJtsPreparedFirst;
        }

        final Geometry jtsSecond;
        if (second.isTransient()) {
            // The second geometry is always converted in the first geometry's coordinate system.
            jtsSecond = JTSGeometryConvertor.convert(second.getCopy(first.getCoordSys()));
        }
        else if (second == m_prevSecond && Objects.equals(first.getCoordSys(), m_prevSecondCoordSys)) {
            jtsSecond = m_prevJtsSecond;
        }
        else {
            m_prevSecond = second;
            m_prevSecondCoordSys = first.getCoordSys();
            m_prevJtsSecond = JTSGeometryConvertor.convert(second.getCopy(first.getCoordSys()));
            jtsSecond = m_prevJtsSecond;
        }

        // The prepared overload is used whenever first is not transient. A transient first falls
        // back to the plain JTS geometry.
        return (jtsPreparedFirst == null) ? m_geometryOperation.doOperation(jtsFirst, jtsSecond, first.getSpatialInfo()) :
               m_geometryOperation.doOperation(jtsPreparedFirst, jtsSecond, first.getSpatialInfo());
    }

}
