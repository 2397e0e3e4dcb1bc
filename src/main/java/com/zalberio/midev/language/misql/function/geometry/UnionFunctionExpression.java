/*
 * Implements MI_Union, which returns the union of two inputs as a feature geometry, where each
 * input may be a geometry or a raster. Four signatures cover every pairing of geometry and raster,
 * and each expression keeps the signature it was built with. evaluate reads argument 0 and then
 * argument 1 through one result holder, turning a raster into the geometry of its geographic
 * bounds. A null in either argument returns early and leaves the result null. Otherwise the union
 * from GeometryOperations replaces the holder's value.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.raster.core.RasterUtilities;

public final class UnionFunctionExpression extends AbstractFunctionExpression
{
    private static final class UnionFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
    {
        /**
         * The two name and type pairs define arguments 0 and 1, and evaluate reads their declared
         * types to choose how each value is taken from the holder.
         */
        UnionFunctionSignature(final String lhsArgName, final String rhsArgName,
                               final AttributeType lhsType, final AttributeType rhsType)
        {
            super("MI_Union", AttributeType.FEATURE_GEOMETRY,
                new ArgumentSignature(lhsArgName, lhsType),
                new ArgumentSignature(rhsArgName, rhsType));
        }

        @Override
        public AbstractFunctionExpression createFunctionExpression()
        {
            return new UnionFunctionExpression(this);
        }
    }

    private static final FunctionSignature[] SIGNATURES;
    static
    {
        // Example: a call with a raster first and a geometry second selects the third entry, so
        // evaluate takes raster bounds for lhs and the feature geometry for rhs.
        SIGNATURES = new FunctionSignature[]
        {
            new UnionFunctionSignature("geometry", "geometry", AttributeType.FEATURE_GEOMETRY, AttributeType.FEATURE_GEOMETRY),
            new UnionFunctionSignature("geometry", "raster", AttributeType.FEATURE_GEOMETRY, AttributeType.RASTER),
            new UnionFunctionSignature("raster", "geometry", AttributeType.RASTER, AttributeType.FEATURE_GEOMETRY),
            new UnionFunctionSignature("raster", "raster", AttributeType.RASTER, AttributeType.RASTER),
        };
    }


    public static FunctionSignature[] getMapInfoSQLFunctionSignatures()
    {
        return SIGNATURES;
    }


    UnionFunctionExpression(final FunctionSignature functionSignature)
    {
        super(functionSignature);
    }


    @Override
    public IExpression getShallowCopy()
    {
        // Rebuilds from this expression's own signature, so a copy keeps the same geometry or
        // raster pairing.
        return ((MapInfoSQLFunctionSignature)getSignature()).createFunctionExpression();
    }


    @Override
    public void evaluate(final AllType result)
    {
        evaluateAndValidateArgument(0, result);
        if (result.isNull())
        {
            return;
        }
        IGeometry lhs = null;
        // The declared type of argument 0, not the runtime value, decides whether the holder is
        // read as a geometry or as a raster.
        if (getSignature().getArguments().get(0).getType() == AttributeType.FEATURE_GEOMETRY)
        {
            lhs = result.getFeatureGeometry();
        }
        else
        {
            // A raster is replaced by the geometry of its geographic bounds, so the union uses the
            // raster's footprint.
            lhs = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
        }


        evaluateAndValidateArgument(1, result);
        if (result.isNull())
        {
            return;
        }
        IGeometry rhs = null;
        // Argument 1 is branched on its own declared type, so mixed pairings such as geometry with
        // raster take different paths for each side.
        if (getSignature().getArguments().get(1).getType() == AttributeType.FEATURE_GEOMETRY)
        {
            rhs = result.getFeatureGeometry();
        }
        else
        {
            rhs = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
        }

        // Both sides are plain geometries by this point, so one union call serves all four
        // signatures.
        final IFeatureGeometry union = new GeometryOperations().union(lhs, rhs);
        result.setFeatureGeometry(union);
    }
}
