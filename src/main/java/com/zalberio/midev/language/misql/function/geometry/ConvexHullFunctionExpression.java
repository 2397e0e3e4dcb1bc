package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.raster.core.RasterUtilities;

/**
 * <p>
 * MI_ConvexHull(geometry)
 * </p>
 * <p/>
 * Returns the convex hull of the input geometry, or of the geographic bounds of an input raster.
 */
public final class ConvexHullFunctionExpression extends AbstractFunctionExpression
{
    private static final class ConvexHullFunctionSignature extends FunctionSignature
            implements MapInfoSQLFunctionSignature
    {
        ConvexHullFunctionSignature(AttributeType argType)
        {
            super("MI_ConvexHull", AttributeType.FEATURE_GEOMETRY,
                    new ArgumentSignature("geometry", argType));
        }

        public AbstractFunctionExpression createFunctionExpression()
        {
            return new ConvexHullFunctionExpression(this);
        }
    }

    /**
     * The two signatures differ only in argument type; the return type is always feature geometry.
     */
    private static final FunctionSignature[] SIGNATURES = new FunctionSignature[]
    {
        new ConvexHullFunctionSignature(AttributeType.FEATURE_GEOMETRY),
        new ConvexHullFunctionSignature(AttributeType.RASTER)
    };

    public static FunctionSignature[] getMapInfoSQLFunctionSignatures()
    {
        return SIGNATURES;
    }

    ConvexHullFunctionExpression(FunctionSignature signature)
    {
        super(signature);
    }

    public IExpression getShallowCopy()
    {
        return ((MapInfoSQLFunctionSignature)getSignature()).createFunctionExpression();
    }

    /**
     * Sets the convex hull of the argument's geometry as the result; leaves a null argument as is.
     *
     * @param result The AllType into which to place the result. Also provides a place to do
     * intermediate calculations.
     */
    public void evaluate(AllType result)
    {
        // A null argument leaves the result null. The boolean functions in this package turn a
        // null argument into false instead.
        evaluateAndValidateArgument(0, result);
        if (result.isNull())
        {
            return;
        }
        IGeometry geometry;
        // For a raster, the hull is taken over the geometry of its geographic bounds.
        if (getSignature().getArguments()
                .get(0).getType() == AttributeType.FEATURE_GEOMETRY)
        {
            geometry = result.getFeatureGeometry();
        }
        else
        {
            IRasterDataset rasterDataSet = result.getRasterDataset();
            geometry = RasterUtilities.calculateGeographicBounds(rasterDataSet);
        }
        // A new operations object is created on each evaluation.
        GeometryOperations ops = new GeometryOperations();
        // This replaces the argument value held in result with the hull.
        result.setFeatureGeometry(ops.convexHull(geometry));
    }
}
