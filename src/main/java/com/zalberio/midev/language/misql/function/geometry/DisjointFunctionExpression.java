/*
 * Evaluates Disjoint as the negation of an intersects test between two feature geometries. A
 * single static signature with two FEATURE_GEOMETRY arguments is shared by every instance.
 * evaluate reads both arguments in turn through the caller's AllType before writing the boolean
 * back into it.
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

/**
 * evaluates whether two geometries do not intersect.
 *
 */
public final class DisjointFunctionExpression extends AbstractFunctionExpression
{
    private static final class DisjointFunctionSignature extends FunctionSignature
            implements MapInfoSQLFunctionSignature
    {
        DisjointFunctionSignature()
        {
            super("Disjoint", AttributeType.BOOLEAN,
                    new ArgumentSignature("geometry1", AttributeType.FEATURE_GEOMETRY),
                    new ArgumentSignature("geometry2", AttributeType.FEATURE_GEOMETRY));
        }

        public AbstractFunctionExpression createFunctionExpression()
        {
            return new DisjointFunctionExpression();
        }
    }

    /**
     * Used by the constructor, the factory and getShallowCopy, so all Disjoint expressions share
     * one argument list.
     */
    private static final DisjointFunctionSignature SIGNATURE = new DisjointFunctionSignature();

    public static FunctionSignature getMapInfoSQLFunctionSignature()
    {
        return SIGNATURE;
    }

    DisjointFunctionExpression()
    {
        super(SIGNATURE);
    }

    public IExpression getShallowCopy()
    {
        return SIGNATURE.createFunctionExpression();
    }

    /**
     * Disjoint(geometry1, geometry2)
     *
     * @param result an AllType to receive the result
     */
    public void evaluate(AllType result)
    {
        // A null in either argument returns with result still null, so Disjoint yields neither
        // true nor false for a missing geometry.
        evaluateAndValidateArgument(0, result);
        if (result.isNull())
        {
            return;
        }
        IFeatureGeometry geometry1 = result.getFeatureGeometry();
        evaluateAndValidateArgument(1, result);
        if (result.isNull())
        {
            return;
        }
        IFeatureGeometry geometry2 = result.getFeatureGeometry();

        // Disjoint is true exactly when intersects reports false, so it depends wholly on that
        // operation's definition of intersection.
        result.setBoolean(!new GeometryOperations().intersects(geometry1, geometry2));
    }
}
