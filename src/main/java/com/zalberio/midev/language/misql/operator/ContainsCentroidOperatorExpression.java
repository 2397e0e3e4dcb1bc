/*
 * Implements ContainsCentroid, the mirror of CentroidWithin: it is true when the first argument
 * contains the centroid of the second. Both arguments are evaluated in turn into the caller's
 * result holder, and each is converted to a geometry according to its declared type, a raster
 * through its geographic bounds. A null in either argument gives false. Four signatures cover the
 * FEATURE_GEOMETRY and RASTER pairings, and each one creates new instances.
 */
package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.CentroidUtilities;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.geometry.operations.ContainsGeometryOperation;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.raster.core.RasterUtilities;

/**
 * Functional equivalent of the missing MapInfoSQL operator. ContainsCentroid(lhs, rhs) evaluates to: Contains( LHS,
 * CalculateCentroid(rhs) )
 */
final class ContainsCentroidOperatorExpression extends AbstractOperatorExpression
{

    /**
     * Created once per expression in the constructor and reused for every evaluation of that
     * instance.
     */
    private final ContainsGeometryOperation m_containsOperation;

    /**
     * Declares the ContainsCentroid name, a BOOLEAN result and the two argument types that
     * evaluate later branches on.
     */
    private static final class ContainsCentroidOperatorSignature extends FunctionSignature implements MapInfoSQLOperatorSignature
    {

        ContainsCentroidOperatorSignature(AttributeType lhsType, AttributeType rhsType)
        {
            super("ContainsCentroid", AttributeType.BOOLEAN, new ArgumentSignature("lhs", lhsType), new ArgumentSignature("rhs", rhsType));
        }

        public AbstractOperatorExpression createOperatorExpression()
        {
            return new ContainsCentroidOperatorExpression(this);
        }

    }

    private static final FunctionSignature[] SIGNATURES = new FunctionSignature[]
    {
            new ContainsCentroidOperatorSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.FEATURE_GEOMETRY),
            new ContainsCentroidOperatorSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.RASTER),
            new ContainsCentroidOperatorSignature(AttributeType.RASTER, AttributeType.FEATURE_GEOMETRY),
            new ContainsCentroidOperatorSignature(AttributeType.RASTER, AttributeType.RASTER)
    };

    public static FunctionSignature[] getMapInfoSQLOperatorSignatures()
    {
        return SIGNATURES;
    }

    /**
     * Default Constructor.
     *
     * @param signature - signature for this expression
     */
    ContainsCentroidOperatorExpression(ContainsCentroidOperatorSignature signature)
    {
        super(signature);
        m_containsOperation = new ContainsGeometryOperation();
    }

    /**
     * {@inheritDoc}
     */
    public IExpression getShallowCopy()
    {
        // A copy is a new instance from the same signature, which also gets its own
        // ContainsGeometryOperation from the constructor.
        return ((MapInfoSQLOperatorSignature) getSignature()).createOperatorExpression();
    }

    /**
     * {@inheritDoc}
     */
    public void evaluate(AllType result)
    {
        evaluateAndValidateArgument(0, result);

        // A null lhs ends evaluation here, so argument 1 is never evaluated in that case.
        if (result.isNull())
        {
            result.setBoolean(false);
            return;
        }

        IGeometry lhs;
        if (getSignature().getArguments().get(0).getType() == AttributeType.FEATURE_GEOMETRY)
        {
            lhs = result.getFeatureGeometry();
        }
        else
        {
            lhs = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
        }

        // Overwrites the holder with the rhs value; lhs was already taken out above.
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

        // Unlike CentroidWithin, the centroid is taken from rhs and carries the spatial info of
        // rhs; lhs is then tested for containing that single point.
        Point centroid = new Point(rhs.getSpatialInfo(), CentroidUtilities.calculateCentroid(rhs));
        result.setBoolean(m_containsOperation.contains(lhs, centroid));
    }
}
