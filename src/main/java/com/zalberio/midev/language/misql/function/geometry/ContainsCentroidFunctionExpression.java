package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.CentroidUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.geometry.operations.ContainsGeometryOperation;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.raster.core.RasterUtilities;

/**
 * <code>ContainsCentroidFunctionExpression</code> is a function expression for <strong>MI_ContainsCentroid</strong>,
 * which is defined as
 * <pre>
 * MI_Boolean MI_ContainsCentroid(container, contained)</pre>
 *
 * Checks whether the first argument contains the centroid of the second argument.
 * <p/>
 *
 * @see MapInfoSQLFunctionSignature Arguments are validated according to their declared type. The argument
 *      signatures for ContainsCentroidFunctionExpression are:
 * <ul>
 *   <li><em>container</em>: MI_Feature or raster</li>
 *   <li><em>contained</em>: MI_Feature or raster</li>
 * </ul>
 */
public final class ContainsCentroidFunctionExpression extends AbstractFunctionExpression
{
    /**
     * One operation object per expression, reused by every evaluate call on this expression.
     */
    private final ContainsGeometryOperation m_containsOperation = new ContainsGeometryOperation();

    private static final class ContainsCentroidFunctionSignature extends FunctionSignature
            implements MapInfoSQLFunctionSignature
    {
        ContainsCentroidFunctionSignature(AttributeType containerType, AttributeType containedType)
        {
            super("MI_ContainsCentroid", AttributeType.BOOLEAN,
                    new ArgumentSignature("container", containerType),
                    new ArgumentSignature("contained", containedType));
        }

        public AbstractFunctionExpression createFunctionExpression()
        {
            return new ContainsCentroidFunctionExpression(this);
        }
    }

    /**
     * One signature for each pairing of feature geometry and raster. The declared type of the
     * chosen signature is what evaluate checks to decide how to read each argument.
     */
    private static final FunctionSignature[] SIGNATURES = new FunctionSignature[] {
            new ContainsCentroidFunctionSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.FEATURE_GEOMETRY),
            new ContainsCentroidFunctionSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.RASTER),
            new ContainsCentroidFunctionSignature(AttributeType.RASTER, AttributeType.FEATURE_GEOMETRY),
            new ContainsCentroidFunctionSignature(AttributeType.RASTER, AttributeType.RASTER)
    };

    public static FunctionSignature[] getMapInfoSQLFunctionSignatures()
    {
        return SIGNATURES;
    }

    ContainsCentroidFunctionExpression(FunctionSignature sig)
    {
        super(sig);
    }

    public IExpression getShallowCopy()
    {
        // Builds a fresh expression from the same signature, so the copy reads its arguments with
        // the same declared types.
        return ((MapInfoSQLFunctionSignature)getSignature()).createFunctionExpression();
    }

    /**
     * Returns false if either argument is null, else tests if the first argument's geometry contains
     * the centroid of the second argument's geometry. Rasters are represented by their geographic bounds.
     * The centroid may not lie on the geometry of the object itself.
     *
     * @param result The <code>AllType</code> into which to place the result. Also provides a place to do
     * intermediate calculations.
     */
    public void evaluate(final AllType result)
    {
        // Both arguments are evaluated into the same result object, so the container geometry has
        // to be read out before argument 1 replaces it.
        evaluateAndValidateArgument(0, result);
        if (result.isNull())
        {
            result.setBoolean(false);
            return;
        }
        IGeometry containerGeometry;
        // This branches on the declared argument type, not on the runtime value. A raster stands
        // in as the geometry of its geographic bounds.
        if (getSignature().getArguments().get(0).getType() ==
            AttributeType.FEATURE_GEOMETRY)
        {
            containerGeometry = result.getFeatureGeometry();
        }
        else
        {
            IRasterDataset rasterDataSet = result.getRasterDataset();
            containerGeometry = RasterUtilities.calculateGeographicBounds(rasterDataSet);
        }


        // This overwrites result; containerGeometry already holds what it needs from argument 0.
        evaluateAndValidateArgument(1, result);
        if (result.isNull())
        {
            result.setBoolean(false);
            return;
        }
        IGeometry containedGeometry;
        if (getSignature().getArguments().get(1).getType() ==
            AttributeType.FEATURE_GEOMETRY)
        {
            containedGeometry = result.getFeatureGeometry();
        }
        else
        {
            IRasterDataset rasterDataSet = result.getRasterDataset();
            containedGeometry = RasterUtilities.calculateGeographicBounds(rasterDataSet);
        }

        // For a raster argument, this is the centroid of its geographic bounds.
        DirectPosition centroid = CentroidUtilities.calculateCentroid(containedGeometry);

        // The centroid is wrapped as a point that carries the contained geometry's spatial info,
        // so the point matches the geometry it came from. Unlike MI_Contains, an exception thrown
        // by the test is not caught here.
        result.setBoolean(m_containsOperation.contains(containerGeometry,
                                                       new Point(containedGeometry.getSpatialInfo(),
                                                                 centroid)));
    }
}
