/*
 * Implements the Beyond predicate: it is true when the test shape is not within the container
 * shape grown by a distance. Four signatures cover every pairing of feature geometry and raster
 * for the first two arguments, and a raster is replaced by its geographic bounds. Arguments 0 to 3
 * are evaluated in order into the one result holder. Each value is copied to a local before the
 * next evaluation overwrites it, and a null argument returns early with a null result.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.raster.core.RasterUtilities;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.LinearUnitUtil;
import com.zalberio.midev.unit.Offset;
import com.zalberio.midev.util.ArgumentValidator;

public final class BeyondFunctionExpression
    extends AbstractFunctionExpression {

  private static final class BeyondFunctionSignature
      extends FunctionSignature
      implements MapInfoSQLFunctionSignature {

    BeyondFunctionSignature(AttributeType argument1Type, AttributeType argument2Type) {
      super(
          "Beyond", AttributeType.BOOLEAN,
          new ArgumentSignature("testGeometry", argument1Type),
          new ArgumentSignature("containerGeometry", argument2Type),
          new ArgumentSignature("unit", AttributeType.STRING),
          new ArgumentSignature("distance", AttributeType.DOUBLE));
    }

    @Override
    public AbstractFunctionExpression createFunctionExpression() {
      return new BeyondFunctionExpression(this);
    }
  }

  /**
   * There is one signature per pairing of geometry and raster, so evaluate can decide separately
   * for each argument by inspecting its bound signature.
   */
  private static final FunctionSignature[] SIGNATURES =
    {
        new BeyondFunctionSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.FEATURE_GEOMETRY),
        new BeyondFunctionSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.RASTER),
        new BeyondFunctionSignature(AttributeType.RASTER, AttributeType.FEATURE_GEOMETRY),
        new BeyondFunctionSignature(AttributeType.RASTER, AttributeType.RASTER)
    };

  public static FunctionSignature[] getMapInfoSQLFunctionSignatures() {
    return SIGNATURES;
  }

  BeyondFunctionExpression(final FunctionSignature signature) {
    super(signature);
  }

  @Override
  public IExpression getShallowCopy() {
    return ((MapInfoSQLFunctionSignature) getSignature()).createFunctionExpression();
  }

  @Override
  public void evaluate(AllType result) {

    this.evaluateAndValidateArgument(0, result);
    if (result.isNull()) {
      return;
    }

    IGeometry testGeometry;
    if (this.getSignature().getArguments().get(0).getType() == AttributeType.FEATURE_GEOMETRY) {
      testGeometry = result.getFeatureGeometry();
    } else {
      IRasterDataset rasterDataSet = result.getRasterDataset();
      testGeometry = RasterUtilities.calculateGeographicBounds(rasterDataSet);
    }

    this.evaluateAndValidateArgument(1, result);
    if (result.isNull()) {
      return;
    }

    IGeometry containerGeometry;
    // Argument 1's type is checked on its own, because mixed pairings such as a geometry tested
    // against a raster are allowed.
    if (this.getSignature().getArguments().get(1).getType() == AttributeType.FEATURE_GEOMETRY) {
      containerGeometry = result.getFeatureGeometry();
    } else {
      IRasterDataset rasterDataSet = result.getRasterDataset();
      containerGeometry = RasterUtilities.calculateGeographicBounds(rasterDataSet);
    }

    this.evaluateAndValidateArgument(2, result);
    if (result.isNull()) {
      return;
    }

    String unitString = result.getString();
    LinearUnit linearUnit = LinearUnitUtil.getFromMapInfoCode(unitString);
    // A unit code with no match gives null, and this assertion rejects it under the name unit.
    ArgumentValidator.assertNotNullReference("unit", linearUnit);

    this.evaluateAndValidateArgument(3, result);
    if (result.isNull()) {
      return;
    }

    double distance = result.getDouble();
    // The distance and unit are combined into one offset; for example, 5 with a kilometre unit
    // means growing the container by 5 km.
    Offset len = new Offset(distance, linearUnit);
    GeometryOperations geometryOperations = new GeometryOperations();
    // The container is buffered, not the test shape. The result is therefore true when any part of
    // the test shape lies outside the grown container, and a shape fully inside the grown area
    // gives false.
    containerGeometry = geometryOperations.buffer(containerGeometry, len);

    result.setBoolean(!geometryOperations.within(testGeometry, containerGeometry));
  }
}
