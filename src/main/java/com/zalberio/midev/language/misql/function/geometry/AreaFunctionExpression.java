/*
 * Implements MI_Area for either a feature geometry or a raster and returns the area as a double in
 * the requested unit. SIGNATURES holds one signature per first-argument type, and each signature
 * creates expressions bound to itself. evaluate chooses how to read argument 0 from the type in
 * that bound signature. Arguments are evaluated in order into the single result holder. A null
 * argument ends evaluation and leaves the result null.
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
import com.zalberio.midev.unit.AreaUnit;
import com.zalberio.midev.unit.AreaUnitUtil;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.util.MapInfoRuntimeException;

public final class AreaFunctionExpression
  extends AbstractFunctionExpression
{
  private static final class AreaFunctionSignature
    extends FunctionSignature
    implements MapInfoSQLFunctionSignature
  {
    AreaFunctionSignature(String argName, AttributeType argType)
    {
      super(
        "MI_Area", AttributeType.DOUBLE,
        new ArgumentSignature(argName, argType),
        new ArgumentSignature("unit", AttributeType.STRING),
        new ArgumentSignature("calculationType", AttributeType.STRING));
    }


    @Override
    public AbstractFunctionExpression createFunctionExpression()
    {
      return new AreaFunctionExpression(this);
    }
  }

  /**
   * The two entries differ only in the first argument's name and type; both take unit and
   * calculationType strings after it.
   */
  private static final FunctionSignature[] SIGNATURES =
    {
      new AreaFunctionSignature("geometry", AttributeType.FEATURE_GEOMETRY),
      new AreaFunctionSignature("raster", AttributeType.RASTER)
    };

  public static FunctionSignature[] getMapInfoSQLFunctionSignatures()
  {
    return SIGNATURES;
  }


  AreaFunctionExpression(FunctionSignature signature)
  {
    super(signature);
  }


  @Override
  public IExpression getShallowCopy()
  {
    return ((MapInfoSQLFunctionSignature)getSignature()).createFunctionExpression();
  }


  @Override
  public void evaluate(AllType result)
  {

    this.evaluateAndValidateArgument(0, result);
    if (result.isNull())
    {
      return;
    }

    IGeometry geometry;
    // The signature fixed at construction decides how argument 0 is read. A raster is reduced to
    // its geographic bounds, so both branches yield a geometry.
    if (this.getSignature().getArguments().get(0).getType() == AttributeType.FEATURE_GEOMETRY)
    {
      geometry =result.getFeatureGeometry();
    }
    else
    {
      IRasterDataset rasterDataSet = result.getRasterDataset();
      geometry = RasterUtilities.calculateGeographicBounds(rasterDataSet);
    }

    // Each evaluated argument overwrites result, so the geometry must already be held in a local
    // before argument 1 is evaluated.
    this.evaluateAndValidateArgument(1, result);
    if (result.isNull())
    {
      return;
    }
    String unitString = result.getString();
    AreaUnit areaUnit = AreaUnitUtil.getFromMapInfoCode(unitString);
    // A unit code with no match throws with the offending string instead of producing null.
    if (areaUnit==null)
    {
      throw new MapInfoRuntimeException("ComEx_InvalidAreaUnit", new Object[]{unitString});
    }

    this.evaluateAndValidateArgument(2, result);
    if (result.isNull())
    {
      return;
    }
    String calculationTypeString = result.getString();
    ComputationType computationType
      = GeometryExpressionUtilities.parseComputationType(calculationTypeString);

    IGeometryOperations geometryOperations = new GeometryOperations();
    // The area is computed with the parsed calculation type and then expressed in the requested
    // unit. The double overwrites the calculation-type string that result last held.
    result.setDouble(geometryOperations.area(geometry, computationType).getValue(areaUnit));
  }
}
