/*
 * Implements the CentroidWithin operator, which is true when the centroid of the first argument
 * lies within the second. Each argument is evaluated into the shared result holder and turned into
 * a geometry, and a raster argument takes part through the geometry of its geographic bounds. Four
 * signatures cover every pairing of FEATURE_GEOMETRY and RASTER, and each signature also builds
 * the expression. A null value in either argument gives false before any geometry work is done.
 */
package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.CentroidUtilities;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.raster.core.RasterUtilities;

/**
 * Functional equivalent of the missing MapInfoSQL operator.
 * CentroidWithin(lhs, rhs) evaluates to:
 * Within(
 *     CalculateCentroid(LHS),
 *     RHS
 * )
 *
 */
final class CentroidWithinOperatorExpression extends AbstractOperatorExpression
{
    /**
     * Binds the name CentroidWithin to a BOOLEAN result and two typed arguments; evaluate later
     * reads these declared types to decide how to turn each argument into a geometry.
     */
    private static final class CentroidWithinOperatorSignature extends FunctionSignature implements MapInfoSQLOperatorSignature
    {

        CentroidWithinOperatorSignature(AttributeType lhsType, AttributeType rhsType)
        {
            super("CentroidWithin", AttributeType.BOOLEAN, new ArgumentSignature("lhs", lhsType), new ArgumentSignature("rhs", rhsType));
        }

        public AbstractOperatorExpression createOperatorExpression()
        {
            return new CentroidWithinOperatorExpression(this);
        }

    }

    /**
     * One entry per combination of argument types, so for example CentroidWithin(raster, geometry)
     * resolves to the third entry.
     */
    private static final FunctionSignature[] SIGNATURES = new FunctionSignature[]
    {
        new CentroidWithinOperatorSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.FEATURE_GEOMETRY),
        new CentroidWithinOperatorSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.RASTER),
        new CentroidWithinOperatorSignature(AttributeType.RASTER, AttributeType.FEATURE_GEOMETRY),
        new CentroidWithinOperatorSignature(AttributeType.RASTER, AttributeType.RASTER)
    };

    private GeometryOperations m_operations = new GeometryOperations();

    public static FunctionSignature[] getMapInfoSQLOperatorSignatures()
    {
        return SIGNATURES;
    }

    CentroidWithinOperatorExpression(CentroidWithinOperatorSignature signature)
    {
        super(signature);
    }

    /**
     * {@inheritDoc}
     */
    public IExpression getShallowCopy()
    {
        // Builds a fresh expression through the signature's factory, so the copy has the same
        // argument types and its own GeometryOperations.
        return ((MapInfoSQLOperatorSignature) getSignature()).createOperatorExpression();
    }
    
    /**
     * {@inheritDoc}
     */
    public void evaluate(AllType result)
    {
        evaluateAndValidateArgument(0, result);

        if (result.isNull())
        {
            result.setBoolean(false);
            return;
        }

        IGeometry lhs;
        // The declared argument type, not the runtime value, picks the conversion; a raster is
        // replaced by the geometry of its geographic bounds.
        if (getSignature().getArguments().get(0).getType() == AttributeType.FEATURE_GEOMETRY)
        {
            lhs = result.getFeatureGeometry();
        }
        else
        {
            lhs = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
        }

        // The same holder is reused for the second argument, so lhs has to be read out before this
        // call.
        evaluateAndValidateArgument(1, result);

        if (result.isNull())
        {
            result.setBoolean(false);
            return;
        }

        IGeometry rhs;
        if (getSignature().getArguments().get(1).getType() == AttributeType.FEATURE_GEOMETRY)
        {
            rhs = result.getFeatureGeometry();
        }
        else
        {
            rhs = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
        }

        // The centroid point takes the spatial info of lhs, so it is expressed in the first
        // argument's coordinate context before the within test against rhs.
        Point centroid = new Point(lhs.getSpatialInfo(), CentroidUtilities.calculateCentroid(lhs));
        result.setBoolean(m_operations.within(centroid, rhs));
    }
}
