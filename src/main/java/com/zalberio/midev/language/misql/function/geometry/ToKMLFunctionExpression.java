/*
 * Implements the ToKML query function, which writes a geometry argument as KML text. The signature
 * class takes the argument name and type as parameters, but only the feature-geometry variant is
 * registered. evaluate evaluates argument 0 into the result holder and returns early on null,
 * leaving the result null. Otherwise it reads the geometry when the signature declares a feature
 * geometry, passes it to KmlWriter.writeGeometry, and stores the returned text in the same holder.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.persistence.kml.KmlWriter;

public final class ToKMLFunctionExpression extends AbstractFunctionExpression
{
    private static final class ToKMLFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
    {
        /**
         * The argument name and type are parameters here, so the single argument is defined by
         * whoever builds the signature.
         */
        ToKMLFunctionSignature(final String argName, final AttributeType argType)
        {
            super("ToKML", AttributeType.STRING, new ArgumentSignature(argName, argType));
        }

        @Override
        public AbstractFunctionExpression createFunctionExpression()
        {
            return new ToKMLFunctionExpression(this);
        }
    }

    /**
     * The only signature created in this class, used by the no-argument constructor and returned
     * for registration.
     */
    private static final ToKMLFunctionSignature SIGNATURE = new ToKMLFunctionSignature("geometry",
            AttributeType.FEATURE_GEOMETRY);

    /**
     * Get an instance of the function signature for this function.
     * 
     * @return an instance of the signature.
     */
    public static FunctionSignature getMapInfoSQLFunctionSignature()
    {
        return SIGNATURE;
    }

    /**
     * Constructs the expression with the default signature.
     */
    protected ToKMLFunctionExpression()
    {
        super(SIGNATURE);
    }

    /**
     * Constructs the expression with the specified signature.
     * 
     * @param signature the signature of this function.
     */
    ToKMLFunctionExpression(final FunctionSignature signature)
    {
        super(signature);
    }

    @Override
    public IExpression getShallowCopy()
    {
        // Rebuilds from this expression's own signature rather than the shared constant, so a copy
        // keeps whatever signature it was built with.
        return ((MapInfoSQLFunctionSignature) getSignature()).createFunctionExpression();
    }

    @Override
    public void evaluate(AllType result)
    {
        evaluateAndValidateArgument(0, result);
        if (result.isNull())
        {
            return;
        }
        // Starts null and is assigned only when the signature's first argument is declared as a
        // feature geometry.
        IGeometry geometry = null;
        // If the argument is a FeatureGeometry.
        if (getSignature().getArguments().get(0).getType() == AttributeType.FEATURE_GEOMETRY)
        {
            geometry = result.getFeatureGeometry();
        }

        // The KML text replaces the geometry in result, so the holder ends with the string value.
        String kml = KmlWriter.writeGeometry(geometry);

        result.setString(kml);
    }
    

}
