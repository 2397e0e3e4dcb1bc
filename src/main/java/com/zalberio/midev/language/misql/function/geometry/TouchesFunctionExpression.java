/*
 * Implements the Touches query function, which returns whether two geometry arguments touch.
 * evaluate reads argument 0 and then argument 1 through the one result holder, keeping each
 * geometry in a local before the holder is reused. A null in either argument returns early and
 * leaves the result null. The answer comes from GeometryOperations.touches, and the boolean
 * replaces the second geometry in the same holder.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

public final class TouchesFunctionExpression extends AbstractFunctionExpression
{
    private static final class TouchesFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
    {
        TouchesFunctionSignature()
        {
            // Registered as Touches with a boolean result and two feature-geometry arguments, read
            // by evaluate at indexes 0 and 1.
            super("Touches", AttributeType.BOOLEAN,
                  new ArgumentSignature("geometry1", AttributeType.FEATURE_GEOMETRY),
                  new ArgumentSignature("geometry2", AttributeType.FEATURE_GEOMETRY));
        }

        @Override
        public AbstractFunctionExpression createFunctionExpression()
        {
            return new TouchesFunctionExpression();
        }
    }

    private static final TouchesFunctionSignature SIGNATURE = new TouchesFunctionSignature();


    public static FunctionSignature getMapInfoSQLFunctionSignature()
    {
        return SIGNATURE;
    }


    TouchesFunctionExpression()
    {
        super(SIGNATURE);
    }


    @Override
    public IExpression getShallowCopy()
    {
        // Returns a fresh instance built from the single shared signature.
        return SIGNATURE.createFunctionExpression();
    }


    @Override
    public void evaluate(final AllType result)
    {
        evaluateAndValidateArgument(0, result);
        if (result.isNull())
        {
            return;
        }
        // Captured now because evaluating argument 1 overwrites the same result holder.
        final IFeatureGeometry geometry1 = result.getFeatureGeometry();


        evaluateAndValidateArgument(1, result);
        if (result.isNull())
        {
            return;
        }
        final IFeatureGeometry geometry2 = result.getFeatureGeometry();

        // A new GeometryOperations is made for each evaluation, and its answer becomes the final
        // value of result.
        result.setBoolean(new GeometryOperations().touches(geometry1, geometry2));
    }
}
