/*
 * Implements the MI_Polygon query function, which turns a text list of points and a
 * coordinate-system string into a validated multi-polygon geometry. evaluate first resolves the
 * coordinate system from argument 1 through getValueCSys. It then evaluates argument 0 into the
 * same result holder, parses it into line strings with GeometryFunctionUtilities, and closes each
 * one into a ring in buildRings. The rings become one multi-polygon, which is checked before it is
 * stored. The resolved coordinate system is cached in fields keyed by its source text.
 * m_spatialInfo is set in evaluate before buildRings reads it, so buildRings must only run after
 * that assignment.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.ILineString;
import com.zalberio.midev.geometry.IRing;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.LineString;
import com.zalberio.midev.geometry.impl.Ring;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.geometry.operations.IGeometryOperations;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

import java.util.ArrayList;
import java.util.List;

public final class MIPolygonFunctionExpression extends AbstractFunctionExpression
{
    /**
     * Registers the function as MI_Polygon with a feature-geometry result; argument 0 is the rings
     * text and argument 1 is the coordinate-system text, matching the indexes evaluate and
     * getValueCSys pass to evaluateAndValidateArgument.
     */
    private static final class PolygonFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
    {
        PolygonFunctionSignature()
        {
            super("MI_Polygon", AttributeType.FEATURE_GEOMETRY,
                new ArgumentSignature("rings", AttributeType.STRING),
                new ArgumentSignature("csys", AttributeType.STRING));
        }


        @Override
        public AbstractFunctionExpression createFunctionExpression()
        {
            // Each call builds a new expression, so the cached coordinate-system fields are per
            // instance and start unset.
            return new MIPolygonFunctionExpression();
        }
    }


    private static final PolygonFunctionSignature SIGNATURE = new PolygonFunctionSignature();


    /**
     * Text of the last coordinate system resolved; the factory is asked again only when argument 1
     * evaluates to different text.
     */
    private String m_coordSysString;


    private CoordSys m_coordSys;


    /**
     * Rebuilt from the coordinate system on every evaluation and shared by every line string, ring
     * and the multi-polygon made in that pass.
     */
    private SpatialInfo m_spatialInfo;


    protected MIPolygonFunctionExpression()
    {
        super(SIGNATURE);
    }


    /**
     * Get an instance of the function signature for this function.
     *
     * @return an instance of the signature.
     */
    public static FunctionSignature getMapInfoSQLFunctionSignature()
    {
        return SIGNATURE;
    }


    @Override
    public void evaluate(final AllType result)
        throws LanguageRuntimeException
    {
        // The coordinate system is resolved before argument 0 because both use the one result
        // holder, and argument 0 then overwrites it with the rings text; a null coordinate system
        // ends evaluation without setting a geometry.
        final CoordSys csys = getValueCSys(result);

        if (csys == null)
        {
            return;
        }

        evaluateAndValidateArgument(0, result);

        if (result.isNull())
        {
            return;
        }

        m_spatialInfo = new SpatialInfo(csys);

        // Each parsed line string becomes one ring below, so the count of point groups in the text
        // sets the count of rings.
        final List<ILineString> lineStrings = GeometryFunctionUtilities.parsePointsList(result.getString(), m_spatialInfo);

        List<IRing> rings = buildRings(lineStrings);

        IGeometryOperations geometryOperations = new GeometryOperations();
        IFeatureGeometry multiPolygon = geometryOperations.newMultiPolygon(rings);
        // The multi-polygon is checked here, before it replaces the rings text in result.
        geometryOperations.assertValidGeometry(multiPolygon);

        result.setFeatureGeometry(multiPolygon);
    }


    private List<IRing> buildRings(List<ILineString> lineStrings)
    {
        List<IRing> rings = new ArrayList<IRing>();
        for (ILineString lineString : lineStrings)
        {
            // Wraps the control points in a position list that the closing point below can be
            // appended to.
            IDirectPositionList directPositionList = new DirectPositionArray(lineString.getControlPoints());

            // Example: points (0,0), (1,0), (1,1) give start (0,0) and end (1,1); they differ, so
            // (0,0) is appended and the ring has four points, while a list already ending at (0,0)
            // is left as is.
            DirectPosition startPosition = directPositionList.getDirectPosition(0, new DirectPosition());
            DirectPosition endPosition = directPositionList.getDirectPosition(directPositionList.size() - 1, new DirectPosition());

            // Close the ring if the line string is open.
            if (!startPosition.equals(endPosition))
            {
                directPositionList.add(startPosition);
            }

            rings.add(new Ring(m_spatialInfo, new LineString(m_spatialInfo, directPositionList)));
        }
        return rings;
    }


    @Override
    public IExpression getShallowCopy()
    {
        // Returns a fresh instance from the shared signature, so the copy does not carry this
        // instance's cached coordinate system.
        return SIGNATURE.createFunctionExpression();
    }


    @Override
    public CoordSys getValueCSys()
    {
        // A scratch holder is used so that resolving the coordinate system does not overwrite any
        // caller's value.
        final AllType result = new AllType();
        return getValueCSys(result);
    }


    public CoordSys getValueCSys(final AllType result)
    {
        evaluateAndValidateArgument(1, result);
        if (result.isNull())
        {
            return null;
        }
        // Example: on the first call m_coordSysString is null, so the text never equals it and the
        // factory parses and caches it; a second call with the same text skips the factory and
        // returns the cached CoordSys.
        if (!result.getString().equals(m_coordSysString))
        {
            m_coordSysString = result.getString();
            m_coordSys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(m_coordSysString);
        }

        return m_coordSys;
    }
}
