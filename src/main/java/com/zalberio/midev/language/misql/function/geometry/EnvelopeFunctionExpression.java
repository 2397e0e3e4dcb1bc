/*
 * Provides MI_Envelope for a geometry or a raster through the shared base, which replaces a raster
 * by its geographic bounds. calculate builds a rectangle from the envelope's two corners, using
 * the input's spatial info.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements MI_Envelope for a geometry or a raster: the rectangle of its envelope.
 */
public final class EnvelopeFunctionExpression extends AbstractGeometryOrRasterFunctionExpression
{
  private static final FunctionSignature[] SIGNATURES =
    signatures("MI_Envelope", AttributeType.FEATURE_GEOMETRY, EnvelopeFunctionExpression::new);

  public static FunctionSignature[] getMapInfoSQLFunctionSignatures()
  {
    return SIGNATURES;
  }

  EnvelopeFunctionExpression(FunctionSignature signature)
  {
    super(signature);
  }

  @Override
  void calculate(AllType result, IGeometry geometry)
  {
    Envelope envelope = geometry.getEnvelope();
    // For a line from (4,2) to (1,7), the envelope corners are (1,2) and (4,7), and those become
    // the rectangle.
    result.setFeatureGeometry(new GeometryFactory(geometry.getSpatialInfo()).newRectangle(envelope.getLowerLeft(), envelope.getUpperRight()));
  }
}
