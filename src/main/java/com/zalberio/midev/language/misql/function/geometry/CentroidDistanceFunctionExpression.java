/*
 * Implements MI_CentroidDistance, the distance between the centroids of two shapes, returned as a
 * double in a given linear unit. Four signatures cover every pairing of feature geometry and
 * raster, and a raster argument is replaced by its geographic bounds. Arguments are evaluated in
 * order into the shared result holder, returning early on null. The calculation type is then
 * checked against the first geometry's coordinate system. The second centroid is moved into that
 * system, and the distance is measured there.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.CentroidUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IGeometry;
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
import com.zalberio.midev.util.MapInfoRuntimeException;

public final class CentroidDistanceFunctionExpression
    extends AbstractFunctionExpression {

  private static final class CentroidDistanceFunctionSignature
      extends FunctionSignature
      implements MapInfoSQLFunctionSignature {

    CentroidDistanceFunctionSignature(AttributeType argument1Type, AttributeType argument2Type) {
      super(
          "MI_CentroidDistance", AttributeType.DOUBLE,
          new ArgumentSignature("geom1", argument1Type),
          new ArgumentSignature("geom2", argument2Type),
          new ArgumentSignature("unit", AttributeType.STRING),
          new ArgumentSignature("calculationType", AttributeType.STRING));
    }

    @Override
    public AbstractFunctionExpression createFunctionExpression() {
      return new CentroidDistanceFunctionExpression(this);
    }
  }

  private static final FunctionSignature[] SIGNATURES =
    {
        new CentroidDistanceFunctionSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.FEATURE_GEOMETRY),
        new CentroidDistanceFunctionSignature(AttributeType.FEATURE_GEOMETRY, AttributeType.RASTER),
        new CentroidDistanceFunctionSignature(AttributeType.RASTER, AttributeType.FEATURE_GEOMETRY),
        new CentroidDistanceFunctionSignature(AttributeType.RASTER, AttributeType.RASTER)
    };

  public static FunctionSignature[] getMapInfoSQLFunctionSignatures() {
    return SIGNATURES;
  }

  /**
   * Takes the concrete nested signature type, which that nested class supplies when it creates
   * expressions.
   */
  CentroidDistanceFunctionExpression(final CentroidDistanceFunctionSignature signature) {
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

    IGeometry geometry1;
    if (this.getSignature().getArguments().get(0).getType() == AttributeType.FEATURE_GEOMETRY) {
      geometry1 = result.getFeatureGeometry();
    } else {
      IRasterDataset rasterDataSet = result.getRasterDataset();
      geometry1 = RasterUtilities.calculateGeographicBounds(rasterDataSet);
    }

    this.evaluateAndValidateArgument(1, result);
    if (result.isNull()) {
      return;
    }

    IGeometry geometry2;
    // Each argument's type is read from its own position, so raster and geometry can be mixed in
    // either order.
    if (this.getSignature().getArguments().get(1).getType() == AttributeType.FEATURE_GEOMETRY) {
      geometry2 = result.getFeatureGeometry();
    } else {
      IRasterDataset rasterDataSet = result.getRasterDataset();
      geometry2 = RasterUtilities.calculateGeographicBounds(rasterDataSet);
    }

    this.evaluateAndValidateArgument(2, result);
    if (result.isNull()) {
      return;
    }

    String unitString = result.getString();
    LinearUnit linearUnit = LinearUnitUtil.getFromMapInfoCode(unitString);
    // A unit code with no match gives null, which is rejected here.
    ArgumentValidator.assertNotNullReference("unit", linearUnit);

    this.evaluateAndValidateArgument(3, result);
    if (result.isNull()) {
      return;
    }

    String calculationTypeString = result.getString();
    ComputationType computationType;
    computationType = GeometryExpressionUtilities.parseComputationType(calculationTypeString);

    // The requested calculation type must equal the default for geometry1's coordinate system, and
    // any other value throws with the given string. The parsed type is used only for this check.
    if (GeometryUtilities.getDefaultComputationType(geometry1.getCoordSys()) != computationType) {
      throw new MapInfoRuntimeException(
          "GeoEx_InvalidComputationType", new Object[]{calculationTypeString});
    }

    DirectPosition centroid1 = CentroidUtilities.calculateCentroid(geometry1);
    DirectPosition centroid2 = CentroidUtilities.calculateCentroid(geometry2);

    // Each centroid is computed in its own geometry's coordinate system, so the second must be
    // converted into the first's system before the two are measured together.
    CoordTransform ct = geometry2.getCoordSys().createCoordTransform(geometry1.getCoordSys());
    // Source and target are the same object, so centroid2 is overwritten in place with its
    // converted coordinates.
    ct.transform(centroid2, centroid2);

    // The length is measured in geometry1's coordinate system and then converted to the requested
    // unit.
    result.setDouble(GeometryUtilities.length(centroid1, centroid2,
        geometry1.getCoordSys()).getValue(linearUnit));
  }
}
