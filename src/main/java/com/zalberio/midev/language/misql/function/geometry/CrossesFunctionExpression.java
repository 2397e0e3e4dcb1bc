/*
 * Evaluates Crosses, a boolean test of whether two shapes cross, for every mix of feature geometry
 * and raster arguments. The four entries in SIGNATURES differ only in the declared types and names
 * of the two arguments, and each signature's factory builds an expression bound to it. evaluate
 * consults the bound signature for each argument to either read the geometry directly or reduce a
 * raster to its geographic bounds. It then hands both shapes to a fresh GeometryOperations and
 * writes the boolean into the same AllType used for argument evaluation.
 */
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
import com.zalberio.midev.raster.core.RasterUtilities;

/**
 * evaluates whether two geometries cross each other. Rasters are represented by their
 * geographic bounds; a null argument gives false.
 *
 */
public final class CrossesFunctionExpression extends AbstractFunctionExpression
{
    private static final class CrossesFunctionSignature extends FunctionSignature
            implements MapInfoSQLFunctionSignature
    {
        CrossesFunctionSignature(String lhsArgName, String rhsArgName,
                                 AttributeType lhsType, AttributeType rhsType)
        {
            super("Crosses", AttributeType.BOOLEAN,
                    new ArgumentSignature(lhsArgName, lhsType),
                    new ArgumentSignature(rhsArgName, rhsType));
        }

        public AbstractFunctionExpression createFunctionExpression()
        {
            return new CrossesFunctionExpression(this);
        }
    }

    /**
     * Names and types go together: an argument named testRaster or containerRaster is declared
     * RASTER, so evaluate converts it to its geographic bounds.
     */
    private static final FunctionSignature[] SIGNATURES = new FunctionSignature[]
            {
                    new CrossesFunctionSignature("testGeometry", "containerGeometry",
                            AttributeType.FEATURE_GEOMETRY, AttributeType.FEATURE_GEOMETRY),
                    new CrossesFunctionSignature("testGeometry", "containerRaster",
                            AttributeType.FEATURE_GEOMETRY, AttributeType.RASTER),
                    new CrossesFunctionSignature("testRaster", "containerGeometry",
                            AttributeType.RASTER, AttributeType.FEATURE_GEOMETRY),
                    new CrossesFunctionSignature("testRaster", "containerRaster",
                            AttributeType.RASTER, AttributeType.RASTER)
            };

    public static FunctionSignature[] getMapInfoSQLFunctionSignatures()
    {
        return SIGNATURES;
    }

    CrossesFunctionExpression(FunctionSignature functionSignature)
    {
        super(functionSignature);
    }

    public IExpression getShallowCopy()
    {
        // Returns a new expression bound to the same signature object, so the copy keeps this
        // instance's argument types.
        return ((MapInfoSQLFunctionSignature)getSignature()).createFunctionExpression();
    }

    /**
     * Crosses(testGeometry, containerGeometry)
     *
     * @param result an AllType to receive the result
     */
    public void evaluate(AllType result)
    {
        // Argument 0's shape is read out of result into a local before argument 1 is evaluated
        // into the same object.
        evaluateAndValidateArgument(0, result);
        if (result.isNull())
        {
            // A null in either argument gives false instead of a null result.
            result.setBoolean(false);
            return;
        }
        IGeometry containerGeometry = null;
        if (getSignature().getArguments().get(0).getType() ==
            AttributeType.FEATURE_GEOMETRY)
        {
            containerGeometry = result.getFeatureGeometry();
        }
        else
        {
            containerGeometry = RasterUtilities.calculateGeographicBounds(
                    result.getRasterDataset());
        }
        evaluateAndValidateArgument(1, result);
        if (result.isNull())
        {
            result.setBoolean(false);
            return;
        }
        IGeometry testGeometry = null;
        if (getSignature().getArguments().get(1).getType() ==
            AttributeType.FEATURE_GEOMETRY)
        {
            testGeometry = result.getFeatureGeometry();
        }
        else
        {
            testGeometry = RasterUtilities.calculateGeographicBounds(
                                    result.getRasterDataset());
        }
        GeometryOperations ops = new GeometryOperations();

        // crosses receives the shape from argument 1 as its first operand and the shape from
        // argument 0 as its second.
        result.setBoolean(ops.crosses(testGeometry, containerGeometry));
    }
}
