/*
 * Provides MI_CentroidY for a geometry or a raster through the shared base, which turns a raster
 * into its geographic bounds first. calculate stores only the y of the centroid, as a DOUBLE.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.CentroidUtilities;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements MI_CentroidY for a geometry or a raster: the y of its centroid.
 */
public final class CentroidYFunctionExpression extends AbstractGeometryOrRasterFunctionExpression
{
  private static final FunctionSignature[] SIGNATURES =
    signatures("MI_CentroidY", AttributeType.DOUBLE, CentroidYFunctionExpression::new);

  public static FunctionSignature[] getMapInfoSQLFunctionSignatures()
  {
    return SIGNATURES;
  }

  CentroidYFunctionExpression(FunctionSignature signature)
  {
    super(signature);
  }

  @Override
  void calculate(AllType result, IGeometry geometry)
  {
    // The whole centroid point is computed and its x is discarded.
    result.setDouble(CentroidUtilities.calculateCentroid(geometry).getY());
  }
}
