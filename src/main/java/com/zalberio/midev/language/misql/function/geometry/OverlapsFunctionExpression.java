/*
 * Implements the Overlaps query function, which returns whether two geometry arguments overlap.
 * evaluate reads argument 0 and then argument 1 through the one result holder, keeping each
 * geometry in a local before the holder is reused. A null in either argument returns early and
 * leaves the result null. The answer comes from GeometryOperations.overlaps, with the test
 * geometry passed first and the container geometry second.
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

public final class OverlapsFunctionExpression extends AbstractFunctionExpression
{
    public static FunctionSignature getMapInfoSQLFunctionSignature()
    {
        return SIGNATURE;
    }


    private static final class OverlapsFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
    {
        OverlapsFunctionSignature()
        {
            // Registered as Overlaps with a boolean result; the argument order here fixes which
            // geometry evaluate treats as the test geometry and which as the container.
            super("Overlaps", AttributeType.BOOLEAN,
                new ArgumentSignature("testGeometry", AttributeType.FEATURE_GEOMETRY),
                new ArgumentSignature("containerGeometry", AttributeType.FEATURE_GEOMETRY));
        }


        @Override
        public AbstractFunctionExpression createFunctionExpression()
        {
            return new OverlapsFunctionExpression();
        }
	}


    private static final OverlapsFunctionSignature SIGNATURE = new OverlapsFunctionSignature();


    OverlapsFunctionExpression()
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
        final IFeatureGeometry testGeometry = result.getFeatureGeometry();


        evaluateAndValidateArgument(1, result);
        if (result.isNull())
        {
            return;
        }
        final IFeatureGeometry containerGeometry = result.getFeatureGeometry();

        // The boolean replaces the second geometry in result, so result ends holding only the
        // answer.
        result.setBoolean(new GeometryOperations().overlaps(testGeometry, containerGeometry));
    }
}
