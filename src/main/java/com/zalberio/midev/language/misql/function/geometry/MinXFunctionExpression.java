/*
 * Provides MI_MinX for a geometry or a raster through the shared base, which replaces a raster by
 * its geographic bounds. calculate stores the envelope's lower-left x.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements MI_MinX for a geometry or a raster: the smallest x of its envelope.
 */
public final class MinXFunctionExpression extends AbstractGeometryOrRasterFunctionExpression
{
  private static final FunctionSignature[] SIGNATURES =
    signatures("MI_MinX", AttributeType.DOUBLE, MinXFunctionExpression::new);

  public static FunctionSignature[] getMapInfoSQLFunctionSignatures()
  {
    return SIGNATURES;
  }

  MinXFunctionExpression(FunctionSignature signature)
  {
    super(signature);
  }

  @Override
  void calculate(AllType result, IGeometry geometry)
  {
    // For points (4,2) and (1,7), the envelope spans x from 1 to 4, giving 1.
    result.setDouble(geometry.getEnvelope().getLLX());
  }
}
