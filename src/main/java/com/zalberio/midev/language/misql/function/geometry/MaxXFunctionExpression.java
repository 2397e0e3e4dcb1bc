/*
 * Provides MI_MaxX for a geometry or a raster through the shared base, which replaces a raster by
 * its geographic bounds. calculate stores the envelope's upper-right x.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements MI_MaxX for a geometry or a raster: the largest x of its envelope.
 */
public final class MaxXFunctionExpression extends AbstractGeometryOrRasterFunctionExpression
{
  private static final FunctionSignature[] SIGNATURES =
    signatures("MI_MaxX", AttributeType.DOUBLE, MaxXFunctionExpression::new);

  public static FunctionSignature[] getMapInfoSQLFunctionSignatures()
  {
    return SIGNATURES;
  }

  MaxXFunctionExpression(FunctionSignature signature)
  {
    super(signature);
  }

  @Override
  void calculate(AllType result, IGeometry geometry)
  {
    // For points (4,2) and (1,7), the envelope spans x from 1 to 4, giving 4.
    result.setDouble(geometry.getEnvelope().getURX());
  }
}
