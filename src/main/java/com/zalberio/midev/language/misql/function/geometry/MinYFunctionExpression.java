/*
 * Provides MI_MinY for a geometry or a raster through the shared base, which replaces a raster by
 * its geographic bounds. calculate stores the envelope's lower-left y.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements MI_MinY for a geometry or a raster: the smallest y of its envelope.
 */
public final class MinYFunctionExpression extends AbstractGeometryOrRasterFunctionExpression
{
  private static final FunctionSignature[] SIGNATURES =
    signatures("MI_MinY", AttributeType.DOUBLE, MinYFunctionExpression::new);

  public static FunctionSignature[] getMapInfoSQLFunctionSignatures()
  {
    return SIGNATURES;
  }

  MinYFunctionExpression(FunctionSignature signature)
  {
    super(signature);
  }

  @Override
  void calculate(AllType result, IGeometry geometry)
  {
    // For points (4,2) and (1,7), the envelope spans y from 2 to 7, giving 2.
    result.setDouble(geometry.getEnvelope().getLLY());
  }
}
