package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.persistence.json.GeoJSONConverter;

/**
 * Function expression to translate a geoJSON string to geometry.
 */
public final class FromGeoJSONFunctionExpression extends AbstractFunctionExpression {
    private static final class FromGeoJSONFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        FromGeoJSONFunctionSignature() {
            super(
                    "FromGeoJSON",
                    AttributeType.FEATURE_GEOMETRY,
                    new ArgumentSignature("geojsonString", AttributeType.STRING)
            );
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public AbstractFunctionExpression createFunctionExpression() {
            return new FromGeoJSONFunctionExpression();
        }
    }

    private static final FromGeoJSONFunctionSignature SIGNATURE = new FromGeoJSONFunctionSignature();
    
    /**
     * Coordinate system of the last geometry parsed by evaluate. It stays null until a non-null
     * string has been parsed.
     */
    private CoordSys m_coordSys;
    
    /**
     * Constructor. Protected because of the factory pattern.
     */
    protected FromGeoJSONFunctionExpression() {
        super(SIGNATURE);
    }
    
    /**
     * Gets the single MapInfoSQL funciton signature that FromGeoJSONFunctionExpression supports.
     *
     * @return the single MapInfoSQL funciton signature that FromGeoJSONFunctionExpression supports.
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
        if(result.isNull()) {
            // A null string leaves the result null and m_coordSys unchanged.
            return;
        }
        String strValue = result.getString();
        // create a geometry 
        IFeatureGeometry geom = GeoJSONConverter.fromGeoJSON(strValue);
        // The coordinate system comes from the parsed geometry, so it follows whatever the GeoJSON
        // text yields. It is recorded for getValueCSys.
        m_coordSys = geom.getCoordSys();
        result.setFeatureGeometry(geom);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public IExpression getShallowCopy() {
        // The copy starts with m_coordSys null and fills it on its own.
        return SIGNATURE.createFunctionExpression();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public CoordSys getValueCSys(){
        // Lazy lookup: first the superclass, then a throwaway evaluation that sets m_coordSys as a
        // side effect. If the argument is null, evaluate returns early and null is returned.
        if (m_coordSys == null) {
            //it means we NEVER called evaluate
            //so we need to do it now.
            m_coordSys = super.getValueCSys();
            //if we STILL don't have a coordsys do the following:
            if(m_coordSys == null) {
                evaluate(new AllType());
            }
        }
        return m_coordSys;
    }
    
    
}
