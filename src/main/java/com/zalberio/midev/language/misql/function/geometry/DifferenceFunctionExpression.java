/*
 * Computes MI_Difference, the difference of a first shape with a second as produced by
 * DifferenceGeometryOperation, for every mix of feature geometry and raster arguments. Each of the
 * four signatures fixes the declared types of the two arguments, and its factory builds an
 * expression bound to it. evaluate reads those declared types to take a geometry as it is or turn
 * a raster into its geographic bounds. Both shapes go to one operation object held per instance,
 * and the resulting geometry replaces the evaluated arguments in the caller's AllType.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.operations.DifferenceGeometryOperation;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.raster.core.RasterUtilities;

/**
 * <p>
 * <code>DifferenceFunctionExpression</code> is a function expression
 * for <strong>MI_Difference</strong> which is defined as</p>
 * <pre>
 * Feature&lt;Geometry&gt; MI_Difference(Geometry g1, Geometry g2)</pre>
 * @see com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature Arguments are validated according
 * to their declared type. The arguments for Difference are two geometries or rasters.
 */
public final class DifferenceFunctionExpression extends AbstractFunctionExpression
{
    /**
     * Created once per expression instance and reused on every evaluate call.
     */
    private final DifferenceGeometryOperation m_differenceOperation = new DifferenceGeometryOperation();

    private static final class DifferenceFunctionSignature extends FunctionSignature
            implements MapInfoSQLFunctionSignature
    {
        DifferenceFunctionSignature(String lhsArgName, String rhsArgName,
                                    AttributeType lhsType, AttributeType rhsType)
        {
            super("MI_Difference", AttributeType.FEATURE_GEOMETRY,
                    new ArgumentSignature(lhsArgName, lhsType),
                    new ArgumentSignature(rhsArgName, rhsType));
        }

        public AbstractFunctionExpression createFunctionExpression()
        {
            return new DifferenceFunctionExpression(this);
        }
    }

    /**
     * Argument names track types: a raster-named argument is declared RASTER, so for the
     * (geometry1, raster1) entry evaluate takes argument 0 as a geometry and argument 1 as its
     * raster's geographic bounds.
     */
    private static final FunctionSignature[] SIGNATURES = new FunctionSignature[]
            {
                    new DifferenceFunctionSignature("geometry1", "geometry2",
                            AttributeType.FEATURE_GEOMETRY, AttributeType.FEATURE_GEOMETRY),
                    new DifferenceFunctionSignature("geometry1", "raster1",
                            AttributeType.FEATURE_GEOMETRY, AttributeType.RASTER),
                    new DifferenceFunctionSignature("raster1", "geometry1",
                            AttributeType.RASTER, AttributeType.FEATURE_GEOMETRY),
                    new DifferenceFunctionSignature("raster1", "raster2",
                            AttributeType.RASTER, AttributeType.RASTER)
            };

    public static FunctionSignature[] getMapInfoSQLFunctionSignatures()
    {
        return SIGNATURES;
    }

    DifferenceFunctionExpression(FunctionSignature functionSignature)
    {
        super(functionSignature);
    }

    public IExpression getShallowCopy()
    {
        // Builds a new expression bound to this instance's signature object, keeping the same
        // argument types.
        return ((MapInfoSQLFunctionSignature)getSignature()).createFunctionExpression();
    }

    /**
     * Returns the obtained geometry of the difference operation.
     * @param result the output value
     */
    public void evaluate(AllType result)
    {
        // A null in either argument ends evaluation with the null left in result.
        evaluateAndValidateArgument(0, result);
        if (result.isNull())
        {
            return;
        }
        // Argument 0's shape must be held in lhs here because evaluating argument 1 writes over
        // result.
        IGeometry lhs = null;
        if (getSignature().getArguments().get(0).getType() ==
            AttributeType.FEATURE_GEOMETRY)
        {
            lhs = result.getFeatureGeometry();
        }
        else
        {
            // A raster argument takes part as its geographic bounds, so the difference is computed
            // against that shape rather than against pixel values.
            lhs = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
        }
        evaluateAndValidateArgument(1, result);
        if (result.isNull())
        {
            return;
        }
        IGeometry rhs = null;
        if (getSignature().getArguments().get(1).getType() ==
            AttributeType.FEATURE_GEOMETRY)
        {
            rhs = result.getFeatureGeometry();
        }
        else
        {
            rhs = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
        }

        // Order matters: lhs is the shape from argument 0 and rhs the shape from argument 1, so
        // swapping them changes the resulting geometry.
        result.setFeatureGeometry(m_differenceOperation.difference(lhs, rhs));
    }
}
