/*
 * Provides MI_Centroid for a geometry or a raster through the shared base, which turns a raster
 * into its geographic bounds before calculate runs. The centroid is wrapped in a new point built
 * by a factory with the input's spatial info, so the result carries that spatial info.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.CentroidUtilities;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements MI_Centroid for a geometry or a raster: the point at its centroid.
 */
public final class CentroidFunctionExpression extends AbstractGeometryOrRasterFunctionExpression
{
  /**
   * There are two signatures, geometry and raster, and both return FEATURE_GEOMETRY.
   */
  private static final FunctionSignature[] SIGNATURES =
    signatures("MI_Centroid", AttributeType.FEATURE_GEOMETRY, CentroidFunctionExpression::new);

  public static FunctionSignature[] getMapInfoSQLFunctionSignatures()
  {
    return SIGNATURES;
  }

  CentroidFunctionExpression(FunctionSignature signature)
  {
    super(signature);
  }

  @Override
  void calculate(AllType result, IGeometry geometry)
  {
    result.setFeatureGeometry(new GeometryFactory(geometry.getSpatialInfo()).newPoint(CentroidUtilities.calculateCentroid(geometry)));
  }
}
