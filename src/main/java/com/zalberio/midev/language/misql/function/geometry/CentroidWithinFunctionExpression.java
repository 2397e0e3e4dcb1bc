/*
 * Implements MI_CentroidWithin, a predicate for whether a representative point of the test shape
 * lies within the container shape. Four signatures cover each pairing of feature geometry and
 * raster, and a raster is reduced to its geographic bounds. Unlike the other geometry functions
 * beside it, a null argument makes the result false rather than null.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.geometry.operations.GeometryOperations;
import com.zalberio.midev.geometry.operations.IGeometryOperations;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.raster.core.RasterUtilities;

public final class CentroidWithinFunctionExpression
    extends AbstractFunctionExpression {

  private static final class CentroidWithinFunctionSignature
      extends FunctionSignature
      implements MapInfoSQLFunctionSignature {

    CentroidWithinFunctionSignature(AttributeType argTyp1, AttributeType argTyp2) {
      super(
          "MI_CentroidWithin", AttributeType.BOOLEAN,
          new ArgumentSignature("testGeometry", argTyp1),
          new ArgumentSignature("containerGeometry", argTyp2));
    }

    @Override
    public AbstractFunctionExpression createFunctionExpression() {
      return new CentroidWithinFunctionExpression(this);
    }
  }

  private static final FunctionSignature[] SIGNATURES =
    {
        new CentroidWithinFunctionSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.FEATURE_GEOMETRY),
        new CentroidWithinFunctionSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.RASTER),
        new CentroidWithinFunctionSignature(AttributeType.RASTER, AttributeType.FEATURE_GEOMETRY),
        new CentroidWithinFunctionSignature(AttributeType.RASTER, AttributeType.RASTER)
    };

  public static FunctionSignature[] getMapInfoSQLFunctionSignatures() {
    return SIGNATURES;
  }

  CentroidWithinFunctionExpression(FunctionSignature signature) {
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
      // A null input yields false instead of null, so a missing shape counts as not within.
      result.setBoolean(false);
      return;
    }

    IFeatureGeometry testGeometry;
    if (this.getSignature().getArguments().get(0).getType() == AttributeType.FEATURE_GEOMETRY) {
      testGeometry = result.getFeatureGeometry();
    } else {
      IRasterDataset rasterDataSet = result.getRasterDataset();
      // The bounds are held as a feature geometry because getRepresentativePoint and
      // getSpatialInfo are called on the test shape later.
      testGeometry = RasterUtilities.calculateGeographicBounds(rasterDataSet);
    }

    // The test shape is already saved in a local, because evaluating argument 1 overwrites result.
    this.evaluateAndValidateArgument(1, result);
    if (result.isNull()) {
      result.setBoolean(false);
      return;
    }

    IFeatureGeometry containerGeometry;
    if (this.getSignature().getArguments().get(1).getType() == AttributeType.FEATURE_GEOMETRY) {
      containerGeometry = result.getFeatureGeometry();
    } else {
      IRasterDataset rasterDataSet = result.getRasterDataset();
      containerGeometry = RasterUtilities.calculateGeographicBounds(rasterDataSet);
    }

    IGeometryOperations geometryOperations = new GeometryOperations();
    // The point is taken from getRepresentativePoint, not from CentroidUtilities as the centroid
    // distance function does.
    DirectPosition centroid = testGeometry.getRepresentativePoint();
    // The point is wrapped with the test shape's spatial info. Only that single point, not the
    // whole test shape, has to lie within the container for the result to be true.
    result.setBoolean(geometryOperations.within(
        new Point(testGeometry.getSpatialInfo(), centroid), containerGeometry));
  }
}
