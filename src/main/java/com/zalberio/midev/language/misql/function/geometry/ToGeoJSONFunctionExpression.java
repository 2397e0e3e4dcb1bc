/*
 * Implements the ToGeoJSON query function, which converts one feature-geometry argument into
 * GeoJSON text. evaluate evaluates argument 0 into the result holder, and a null argument returns
 * early and leaves the result null. Otherwise it passes the geometry to GeoJSONConverter and
 * replaces it in the same holder with the returned string.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.persistence.json.GeoJSONConverter;

public final class ToGeoJSONFunctionExpression extends AbstractFunctionExpression
{

    private static final class ToGeoJSONFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
    {
        private ToGeoJSONFunctionSignature()
        {
            // Registered as ToGeoJSON with a string result and one feature-geometry argument.
            super("ToGeoJSON", AttributeType.STRING,
                    new ArgumentSignature("geometry", AttributeType.FEATURE_GEOMETRY));
        }

        @Override
        public AbstractFunctionExpression createFunctionExpression()
        {
            return new ToGeoJSONFunctionExpression();
        }
    }

    /**
     * Single signature instance shared by every expression and returned by
     * getMapInfoSQLFunctionSignature.
     */
    private static final ToGeoJSONFunctionSignature SIGNATURE = new ToGeoJSONFunctionSignature();

    protected ToGeoJSONFunctionExpression()
    {
        super(SIGNATURE);
    }

    @Override
    public void evaluate(AllType result) throws LanguageRuntimeException
    {
        evaluateAndValidateArgument(0, result);
        if (result.isNull())
        {
            return;
        }
        // The geometry is read before setString replaces it in the same holder.
        final String geoJsonString = GeoJSONConverter.toGeoJSON(result.getFeatureGeometry());
        result.setString(geoJsonString);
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
