/*
 * Implements MI_Perimeter, which returns as a double the perimeter of a geometry, or of a raster's
 * geographic bounds, in a named linear unit and by a named calculation type. Two signatures are
 * registered; they differ only in the type of argument 0, and each expression branches on the
 * signature it was built with. evaluate takes arguments 0, 1 and 2 in order through one result
 * holder, keeping each value before the next overwrites it. A null in any argument returns early
 * and leaves the result null.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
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
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.LinearUnitUtil;
import com.zalberio.midev.util.ArgumentValidator;

public final class PerimeterFunctionExpression extends AbstractFunctionExpression
{
    private static final class PerimeterFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
    {
        /**
         * argName and argTyp set only argument 0; the unit and calculation-type text arguments are
         * the same for every variant.
         */
        PerimeterFunctionSignature(final String argName, final AttributeType argTyp)
        {
            super("MI_Perimeter", AttributeType.DOUBLE,
                  new ArgumentSignature(argName, argTyp),
                  new ArgumentSignature("unit", AttributeType.STRING),
                  new ArgumentSignature("calculationType", AttributeType.STRING));
        }

        @Override
        public AbstractFunctionExpression createFunctionExpression()
        {
            return new PerimeterFunctionExpression(this);
        }
    }


    /**
     * One variant takes a feature geometry and one a raster; both share the name MI_Perimeter and
     * the double result.
     */
    private static final FunctionSignature[] SIGNATURES = new FunctionSignature[]
    {
        new PerimeterFunctionSignature("geometry", AttributeType.FEATURE_GEOMETRY),
        new PerimeterFunctionSignature("raster", AttributeType.RASTER),
    };


    public static FunctionSignature[] getMapInfoSQLFunctionSignatures()
    {
        return SIGNATURES;
    }


    PerimeterFunctionExpression(final FunctionSignature signature)
    {
        super(signature);
    }


    @Override
    public IExpression getShallowCopy()
    {
        // Rebuilds from this expression's own signature, so a copy keeps the geometry or raster
        // variant.
        return ((MapInfoSQLFunctionSignature)getSignature()).createFunctionExpression();
    }


    @Override
    public void evaluate(final AllType result)
    {
        evaluateAndValidateArgument(0, result);
        if (result.isNull())
        {
            return;
        }
        IGeometry geometry;
        // The declared type of argument 0 in the signature, not the runtime value, chooses how the
        // holder is read.
        if (getSignature().getArguments().get(0).getType() == AttributeType.FEATURE_GEOMETRY)
        {
            geometry = result.getFeatureGeometry();
        }
        else
        {
        	IRasterDataset rasterDataSet = result.getRasterDataset();
        	// A raster is replaced by the geometry of its geographic bounds, so the perimeter
        	// measured is that of the bounds.
        	geometry = RasterUtilities.calculateGeographicBounds(rasterDataSet);
        }


        evaluateAndValidateArgument(1, result);
        if (result.isNull())
        {
            return;
        }
        final String unitString = result.getString();
        // Unit text is looked up as a linear-unit code; a code with no match yields null, which
        // the next line rejects before any perimeter is computed.
        final LinearUnit linearUnit = LinearUnitUtil.getFromMapInfoCode(unitString);
        ArgumentValidator.assertNotNullReference("unit", linearUnit);

        evaluateAndValidateArgument(2, result);
        if (result.isNull())
        {
            return;
        }
        final String calculationTypeString = result.getString();
        // Parsed by the shared helper, so text accepted here matches what other geometry functions
        // accept.
        final ComputationType computationType = GeometryExpressionUtilities.parseComputationType(calculationTypeString);

        final IGeometryOperations geometryOperations = new GeometryOperations();
        // perimeter returns a measure that getValue converts into the requested unit before it is
        // stored as a double.
        result.setDouble(geometryOperations.perimeter(geometry, computationType).getValue(linearUnit));
    }
}
