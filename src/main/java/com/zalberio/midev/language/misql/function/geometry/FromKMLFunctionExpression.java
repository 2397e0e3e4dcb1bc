/*
 * Evaluates FromKML: the single string argument is read as KML text and turned into a feature
 * geometry in WGS84 longitude/latitude. A static factory bound to that coordinate system wraps the
 * geometry the KML reader returns, so every result produced here carries that system. getValueCSys
 * reports the system without evaluating any argument. Each shallow copy is a new expression built
 * from the one shared signature.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.persistence.kml.KmlReader;

/**
 * Function expression to translate a KML string to geometry.
 */
public final class FromKMLFunctionExpression extends AbstractFunctionExpression {
	
	/**
	 * This factory is shared by all instances; each geometry wrapped by it gets WGS84
	 * longitude/latitude spatial info.
	 */
	private static GeometryFactory WGS84 = new GeometryFactory(
            new SpatialInfo(CoordSysConstants.longLatWGS84));

    private static final class FromKMLFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        FromKMLFunctionSignature() {
            super(
                    "FromKML",
                    AttributeType.FEATURE_GEOMETRY,
                    new ArgumentSignature("str", AttributeType.STRING)
            );
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public AbstractFunctionExpression createFunctionExpression() {
            return new FromKMLFunctionExpression();
        }
    }

    private static final FromKMLFunctionSignature SIGNATURE = new FromKMLFunctionSignature();
    
    /**
     * Constructor. Protected because of the factory pattern.
     */
    protected FromKMLFunctionExpression() {
        super(SIGNATURE);
    }
    
    /**
     * Gets the single MapInfoSQL funciton signature that FromKMLFunctionExpression supports.
     *
     * @return the single MapInfoSQL funciton signature that FromKMLFunctionExpression supports.
     */
    public static FunctionSignature getMapInfoSQLFunctionSignature() {
        return SIGNATURE;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void evaluate(AllType result) throws LanguageRuntimeException {
        // get the value of the only argument
        evaluateAndValidateArgument(0, result);
        // A null string yields a null result rather than an empty geometry.
        if(result.isNull()) {
            return;
        }
        // The whole string goes to the KML reader, and its geometry is wrapped by the WGS84
        // factory.
        String strValue = result.getString();
        // create a geometry 
        IFeatureGeometry geom = WGS84.newFeatureGeometry(KmlReader.readGeometry(strValue));
        result.setFeatureGeometry(geom);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public IExpression getShallowCopy() {
        return SIGNATURE.createFunctionExpression();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public CoordSys getValueCSys(){
    	// This constant matches the factory used in evaluate, so callers learn the result's
    	// coordinate system without evaluating the argument.
    	return CoordSysConstants.longLatWGS84;
    }
}
