/*
 * Evaluates an MI_Distance call. Each of the first two arguments is either a feature geometry or a
 * raster, and a raster is replaced by its geographic bounds, so both sides become geometries. The
 * second geometry is converted into the first one's coordinate system, and then the unit and
 * calculation-type strings are parsed and checked. One AllType carries each argument value in turn
 * and, at the end, the distance as a double. A null argument ends evaluation early and leaves the
 * result null. Four signatures cover every feature/raster pairing, and each signature builds
 * expressions bound to itself.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.geometry.operations.IGeometryOperations;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.raster.core.RasterUtilities;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.LinearUnitUtil;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.MapInfoRuntimeException;

/**
 * Calculates the distance between two features, two rasters, or one feature and
 * one raster.
 */
public final class DistanceFunctionExpression extends AbstractFunctionExpression {
    /**
     * Sets the function name, the double return type and a four-argument layout; only the types of
     * the first two arguments differ between the four instances.
     */
    private static final class DistanceFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {
        DistanceFunctionSignature(final AttributeType argument1Type, //NO_UCD
                                  final AttributeType argument2Type) {
            super(
                    "MI_Distance",
                    AttributeType.DOUBLE,
                    new ArgumentSignature("geom1", argument1Type),
                    new ArgumentSignature("geom2", argument2Type),
                    new ArgumentSignature("unit", AttributeType.STRING),
                    new ArgumentSignature("calculationType", AttributeType.STRING)
            );
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public AbstractFunctionExpression createFunctionExpression() {
            // Passing this signature lets the expression later tell which arguments are rasters,
            // and lets getShallowCopy rebuild an expression with the same argument types.
            return new DistanceFunctionExpression(this);
        }
    }

    //define the list of possible signatures
    private static final FunctionSignature SIGNATURES[] = new FunctionSignature[] { //NO_UCD
            new DistanceFunctionSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.FEATURE_GEOMETRY),
            new DistanceFunctionSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.RASTER),
            new DistanceFunctionSignature(AttributeType.RASTER, AttributeType.FEATURE_GEOMETRY),
            new DistanceFunctionSignature(AttributeType.RASTER, AttributeType.RASTER)
    };

    /**
     * Returns the MapInfoSQl function signatures tht this class supports.
     *
     * @return the MapInfoSQl function signatures tht this class supports.
     */
    public static FunctionSignature[] getMapInfoSQLFunctionSignatures() {
        return SIGNATURES;
    }

    /**
     * Constructor.
     *
     * @param signature a valid signature for this function
     */
    DistanceFunctionExpression(final DistanceFunctionSignature signature) {
        super(signature);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IExpression getShallowCopy() {
        return ((MapInfoSQLFunctionSignature)getSignature()).createFunctionExpression();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void evaluate(final AllType result) {
        // validate the first argument
        evaluateAndValidateArgument(0, result);
        // result is reused for every argument, so each null check must come before its value is
        // read; returning here leaves result null.
        if(result.isNull()) return;
        IGeometry geometry1;
        // The declared argument type decides how result is read, not the runtime value; for
        // example, the RASTER/FEATURE_GEOMETRY signature takes the raster branch here and the
        // feature branch for argument 1.
        if (getSignature().getArguments().get(0).getType() == AttributeType.FEATURE_GEOMETRY) {
            geometry1 = result.getFeatureGeometry();
        } else {
            IRasterDataset rasterDataSet = result.getRasterDataset();
            // A raster takes part in the measurement only through its geographic bounds geometry.
            geometry1 = RasterUtilities.calculateGeographicBounds(rasterDataSet);
        }
        
        // validate the second argument
        evaluateAndValidateArgument(1, result);
        if(result.isNull()) return;
        IGeometry geometry2;
        if (getSignature().getArguments().get(1).getType() == AttributeType.FEATURE_GEOMETRY) {
            geometry2 = result.getFeatureGeometry();
        } else {
            IRasterDataset rasterDataSet = result.getRasterDataset();
            geometry2 = RasterUtilities.calculateGeographicBounds(rasterDataSet);
        }

        // geometry1's coordinate system is the reference frame; geometry2 is converted into it
        // when needed, so both are measured in one system.
        final CoordSys sys1 = geometry1.getSpatialInfo().getCoordSys();
        geometry2 = GeometryUtilities.convertIfNecessary(geometry2, sys1);
        // get the units from string
        evaluateAndValidateArgument(2, result);
        if(result.isNull()) return;
        // validate and get the linear units
        final String unitString = result.getString();
        // The unit argument is looked up as a MapInfo unit code; if the lookup gives no unit, the
        // assertion below fails instead of a distance being computed.
        final LinearUnit linearUnit = LinearUnitUtil.getFromMapInfoCode(unitString);
        ArgumentValidator.assertNotNullReference("unit", linearUnit);

        // get the computation type from string
        evaluateAndValidateArgument(3, result);
        if(result.isNull()) return;
        final String calculationTypeString = result.getString();
        // Only "Spherical" or "Cartesian", in any letter case, are accepted; any other string
        // throws.
        final ComputationType computationType = GeometryExpressionUtilities.parseComputationType(calculationTypeString);
        // validate that it works with the geometry's coordinate system
        if(GeometryUtilities.getDefaultComputationType(geometry1.getCoordSys()) != computationType){
            throw new MapInfoRuntimeException("GeoEx_InvalidComputationType", new Object[]{calculationTypeString});
        }


        // actual calculation
        final IGeometryOperations geometryOperations = new GeometryOperations();
        final Length dist = geometryOperations.distance(geometry1, geometry2, computationType);
        // The Length is expressed in the requested unit, so result ends as a plain double in that
        // unit.
        result.setDouble(dist.getValue(linearUnit));
    }
}
