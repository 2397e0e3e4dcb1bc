/*
 * Implements the ToWKT query function, which converts one feature-geometry argument into
 * well-known text. evaluate evaluates argument 0 into the result holder, and a null argument
 * returns early and leaves the result null. Otherwise the geometry goes through
 * JTSGeometryConvertor.toWKT, and the returned string replaces it in the same holder.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.jts.JTSGeometryConvertor;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

public final class ToWKTFunctionExpression extends AbstractFunctionExpression
{

    private static final class ToWKTFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
    {
        private ToWKTFunctionSignature()
        {
            // Registered as ToWKT with a string result and one feature-geometry argument.
            super("ToWKT", AttributeType.STRING,
                    new ArgumentSignature("geometry", AttributeType.FEATURE_GEOMETRY));
        }

        @Override
        public AbstractFunctionExpression createFunctionExpression()
        {
            return new ToWKTFunctionExpression();
        }
    }

    /**
     * Single signature instance shared by every expression and returned for registration.
     */
    private static final ToWKTFunctionSignature SIGNATURE = new ToWKTFunctionSignature();

    protected ToWKTFunctionExpression()
    {
        super(SIGNATURE);
    }

    @Override
    public void evaluate(final AllType result) throws LanguageRuntimeException
    {
        evaluateAndValidateArgument(0, result);
        if (result.isNull())
        {
            return;
        }
        // The geometry is read before setString replaces it in the same holder.
        final String wkt = JTSGeometryConvertor.toWKT(result.getFeatureGeometry());
        result.setString(wkt);
    }


    @Override
    public IExpression getShallowCopy()
    {
        // Returns a fresh instance built from the shared signature.
        return SIGNATURE.createFunctionExpression();
    }

    public static FunctionSignature getMapInfoSQLFunctionSignature()
    {
        return SIGNATURE;
    }
}
