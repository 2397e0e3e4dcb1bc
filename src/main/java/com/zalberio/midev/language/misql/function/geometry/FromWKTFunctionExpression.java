package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.jts.JTSGeometryConvertor;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

/**
 * Function expression to translate a WKT string to geometry.
 * We require that:
 * <ul>
 * <li>The wkt and csys arguments must be of type string.</li>
 * <li>we must be able to parse the string into a geometry using a JTS geometry converter.</li>
 * </ul>
 */
public final class FromWKTFunctionExpression extends AbstractFunctionExpression {
    private static final class FromWKTFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        private FromWKTFunctionSignature() {
            super(
                    "FromWKT",
                    AttributeType.FEATURE_GEOMETRY,
                    new ArgumentSignature("wkt", AttributeType.STRING),
                    new ArgumentSignature("csys", AttributeType.STRING)
            );
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public AbstractFunctionExpression createFunctionExpression() {
            return new FromWKTFunctionExpression();
        }
    }

    private static final FromWKTFunctionSignature SIGNATURE = new FromWKTFunctionSignature();

    /**
     * Cache of the last csys string and the coordinate system resolved from it.
     */
    private String m_coordSysString;
    private CoordSys m_coordSys;
    /**
     * Rebuilt on every evaluation for the current coordinate system.
     */
    private GeometryFactory m_factory;
    
    /**
     * Constructor. Protected because of the factory pattern.
     */
    protected FromWKTFunctionExpression() {
        super(SIGNATURE);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void evaluate(AllType result) throws LanguageRuntimeException {
        //get the coordinate system.
        CoordSys csys = getValueCSys(result);
        //if csys wasn't set we leave the result after validation.
        if(csys == null)
            return;
            
        // get the value of the wkt argument
        evaluateAndValidateArgument(0, result);
        // The csys argument (index 1) was evaluated into result first. The wkt value now
        // overwrites it.
        if(result.isNull()) {
            return;
        }
        // The factory gives the parsed geometry the coordinate system named by the csys argument.
        m_factory = new GeometryFactory(new SpatialInfo(csys));
        //here only the topmost geometry will get the coordinate system, but it has to as
        //all the childs and everything is automatically converted to this.
        IFeatureGeometry geometry = JTSGeometryConvertor.fromWKT(result.getString(), m_factory);
        result.setFeatureGeometry(geometry);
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
        // A fresh AllType keeps this lookup from disturbing any caller's result.
        AllType result = new AllType();
        return getValueCSys(result);
    }
    
    /**
     * Returns and evaluates the coordinate system.
     * @param result an allType that will receive the value of the evaluation.
     * @return the coordinate system, or null if the csys argument is null.
     */
    public CoordSys getValueCSys(AllType result) {
        // The csys argument is re-evaluated on every call, since it may change from row to row.
        evaluateAndValidateArgument(1, result);
        if(result.isNull()) {
            return null;
        }
        // The coordinate system is resolved only when the string changes. For example, the same
        // csys across 1000 rows is looked up once. The null initial cache makes the first call
        // always resolve.
        if(!result.getString().equals(m_coordSysString)) {
            m_coordSysString = result.getString();
            m_coordSys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(m_coordSysString);
        }
        return m_coordSys;
    }
    
    /**
     * Gets the single MapInfoSQL funciton signature that FromWKTFunctionExpression supports.
     *
     * @return the single MapInfoSQL funciton signature that FromWKTFunctionExpression supports.
     */
    public static FunctionSignature getMapInfoSQLFunctionSignature() {
        return SIGNATURE;
    }
    
    
}
