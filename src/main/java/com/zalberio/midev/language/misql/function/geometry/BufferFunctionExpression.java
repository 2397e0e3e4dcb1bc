/*
 * Accepts either a feature geometry or a raster as its first argument through two signatures, and
 * evaluate reads argument 0 according to the type bound in its signature. Arguments 0 to 4 are
 * evaluated in sequence into the one result holder, and each value is copied to a local before the
 * next evaluation overwrites it. A null at any step returns with a null result. The output
 * geometry comes from a Buffer operation and is written back into result.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.operations.Buffer;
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
import com.zalberio.midev.unit.Offset;
import com.zalberio.midev.util.ArgumentValidator;

/**
 * Implements MI_Buffer. It returns the buffer of a geometry, or of a raster's geographic bounds,
 * at the given distance and unit, measured with the given calculation type. res is passed to the
 * buffer operation as given.
 */
public final class BufferFunctionExpression
    extends AbstractFunctionExpression {

  private static final class BufferFunctionSignature
      extends FunctionSignature
      implements MapInfoSQLFunctionSignature {

    BufferFunctionSignature(String argName, AttributeType argType) {
      super("MI_Buffer", AttributeType.FEATURE_GEOMETRY,
          new ArgumentSignature(argName, argType),
          new ArgumentSignature("dist", AttributeType.DOUBLE),
          new ArgumentSignature("unit", AttributeType.STRING),
          new ArgumentSignature("calculationType", AttributeType.STRING),
          new ArgumentSignature("res", AttributeType.INTEGER));
    }

    @Override
    public AbstractFunctionExpression createFunctionExpression() {
      return new BufferFunctionExpression(this);
    }
  }

  /**
   * The array is created as a BufferFunctionSignature array, so storing any other
   * FunctionSignature subtype into it would throw ArrayStoreException. Its entries differ only in
   * the first argument's name and type.
   */
  private static final FunctionSignature[] SIGNATURES =
      new BufferFunctionSignature[]{
          new BufferFunctionSignature("geometry", AttributeType.FEATURE_GEOMETRY),
          new BufferFunctionSignature("raster", AttributeType.RASTER)};

  public static FunctionSignature[] getMapInfoSQLFunctionSignatures() {
    return SIGNATURES;
  }

  BufferFunctionExpression(final FunctionSignature signature) {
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

    IGeometry geometry;
    // A raster is reduced to its geographic bounds, so the buffer always operates on a geometry.
    if (this.getSignature().getArguments().get(0).getType() == AttributeType.FEATURE_GEOMETRY) {
      geometry = result.getFeatureGeometry();
    } else {
      IRasterDataset rasterDataSet = result.getRasterDataset();
      geometry = RasterUtilities.calculateGeographicBounds(rasterDataSet);
    }

    this.evaluateAndValidateArgument(1, result);
    if (result.isNull()) {
      return;
    }

    // The distance must be taken now, because evaluating argument 2 replaces the double in result
    // with the unit string.
    double distance = result.getDouble();

    this.evaluateAndValidateArgument(2, result);
    if (result.isNull()) {
      return;
    }

    String unitString = result.getString();
    LinearUnit linearUnit = LinearUnitUtil.getFromMapInfoCode(unitString);
    // A unit code with no match gives null, which is rejected here before any offset is built from
    // it.
    ArgumentValidator.assertNotNullReference("unit", linearUnit);

    this.evaluateAndValidateArgument(3, result);
    if (result.isNull()) {
      return;
    }

    String calculationTypeString = result.getString();
    ComputationType computationType = GeometryExpressionUtilities.parseComputationType(calculationTypeString);

    this.evaluateAndValidateArgument(4, result);
    if (result.isNull()) {
      return;
    }

    int res = result.getInt();

    // The geometry factory is built from the input geometry's spatial info. The offset pairs the
    // distance with the unit; for example, 100 with a metre unit. res and the calculation type are
    // handed to the operation alongside them.
    Buffer bufferOperation = new Buffer(new GeometryFactory(geometry.getSpatialInfo()), new Offset(distance, linearUnit), res, computationType);
    // The input is added before result() is requested, and the buffered geometry is then read back
    // from the operation.
    bufferOperation.add(geometry);
    IFeatureGeometry buffer = bufferOperation.result();

    result.setFeatureGeometry(buffer);
  }
}
