/*
 * Evaluates MI_Contains, a boolean test of whether a container shape spatially contains a second
 * shape, for any mix of feature geometry and raster arguments. Each of the four signatures in
 * SIGNATURES fixes the declared types of both arguments, and its factory builds an expression
 * bound to it. evaluate reads those declared types to decide whether to take a geometry directly
 * or turn a raster into its geographic bounds. Both arguments are evaluated in turn into the one
 * caller-supplied AllType, and the final boolean is written back into it.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.operations.ContainsGeometryOperation;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.raster.core.RasterUtilities;

/**
 * Function expression for <strong>MI_Contains(container, contained)</strong>. Includes signatures for
 * geometry and raster arguments.
 *
 */
public final class ContainsFunctionExpression extends AbstractFunctionExpression
{
    /**
     * One operation object per expression instance, reused by every evaluate call on that
     * instance.
     */
    private final ContainsGeometryOperation m_containsOperation = new ContainsGeometryOperation();

    private static final class ContainsFunctionSignature extends FunctionSignature
            implements MapInfoSQLFunctionSignature
    {
        /** constructor for signature from the arguments that uniquely scope it against others */
        ContainsFunctionSignature(AttributeType lhsType, AttributeType rhsType)
        {
            super("MI_Contains",AttributeType.BOOLEAN,
                    new ArgumentSignature("container", lhsType),
                    new ArgumentSignature("contained", rhsType));
        }

        public AbstractFunctionExpression createFunctionExpression()
        {
            return new ContainsFunctionExpression(this);
        }
    }

    /**
     * Entries are ordered as container type then contained type; for example the (RASTER,
     * FEATURE_GEOMETRY) entry makes evaluate replace argument 0 with its raster's geographic
     * bounds and read argument 1 as a geometry.
     */
    private static final FunctionSignature[] SIGNATURES = new FunctionSignature[]
    {
        new ContainsFunctionSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.FEATURE_GEOMETRY),
        new ContainsFunctionSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.RASTER),
        new ContainsFunctionSignature(AttributeType.RASTER, AttributeType.FEATURE_GEOMETRY),
        new ContainsFunctionSignature(AttributeType.RASTER, AttributeType.RASTER)
    };

    public static FunctionSignature[] getMapInfoSQLFunctionSignatures()
    {
        return SIGNATURES;
    }

    ContainsFunctionExpression(FunctionSignature functionSignature)
    {
        super(functionSignature);
    }

    public IExpression getShallowCopy()
    {
        // Builds a new expression bound to this instance's signature object, so the copy keeps the
        // same argument types.
        return ((MapInfoSQLFunctionSignature)getSignature()).createFunctionExpression();
    }

    /**
     * returns true iff the first argument (the containing geometry)
     * does spatially contain the second argument.
     *
     * @param result the result of the expression
     */
    public void evaluate(final AllType result)
    {
        IGeometry containerGeometry = null;
        // result is scratch space: argument 0 is evaluated into it, and its shape is copied into a
        // local before argument 1 overwrites it.
        evaluateAndValidateArgument(0, result);
        if (result.isNull())
        {
            // A null in either argument yields false, not a null result.
            result.setBoolean(false);
            return;
        }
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
        IGeometry testGeometry;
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

        // Unlike a null argument, a failure thrown inside the contains operation leaves result
        // null rather than false.
        try
        {
            result.setBoolean(m_containsOperation.contains(containerGeometry, testGeometry));
        }
        catch(Exception e)
        {
            result.setNull();
        }
    }
}
