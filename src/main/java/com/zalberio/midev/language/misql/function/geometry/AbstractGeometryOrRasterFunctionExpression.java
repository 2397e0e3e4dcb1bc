package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.raster.core.RasterUtilities;

import java.util.function.Function;

/**
 * Base of the functions of one geometry or raster (MI_Centroid, MI_Envelope, MI_MinX ...). A
 * raster is taken by its geographic bounds; a null argument gives null.
 */
abstract class AbstractGeometryOrRasterFunctionExpression extends AbstractFunctionExpression
{
  private static final class Signature extends FunctionSignature implements MapInfoSQLFunctionSignature
  {
    private final Function<FunctionSignature, ? extends AbstractFunctionExpression> m_factory;

    Signature(String name, AttributeType returnType, String argName, AttributeType argType,
              Function<FunctionSignature, ? extends AbstractFunctionExpression> factory)
    {
      super(name, returnType, new ArgumentSignature(argName, argType));
      m_factory = factory;
    }

    @Override
    public AbstractFunctionExpression createFunctionExpression()
    {
      return m_factory.apply(this);
    }
  }

  /**
   * The two signatures of a function: for a geometry and for a raster.
   */
  static FunctionSignature[] signatures(String name, AttributeType returnType,
                                        Function<FunctionSignature, ? extends AbstractFunctionExpression> factory)
  {
    return new FunctionSignature[] {
      new Signature(name, returnType, "geometry", AttributeType.FEATURE_GEOMETRY, factory),
      new Signature(name, returnType, "raster", AttributeType.RASTER, factory) };
  }

  AbstractGeometryOrRasterFunctionExpression(FunctionSignature signature)
  {
    super(signature);
  }

  /**
   * Sets the value of the function for the geometry into result.
   */
  abstract void calculate(AllType result, IGeometry geometry);

  @Override
  public IExpression getShallowCopy()
  {
    return ((MapInfoSQLFunctionSignature)getSignature()).createFunctionExpression();
  }

  @Override
  public void evaluate(AllType result)
  {
    this.evaluateAndValidateArgument(0, result);
    if (result.isNull())
    {
      return;
    }
    IGeometry geometry;
    // The argument type of the matched signature decides how the argument is read.
    if (this.getSignature().getArguments().get(0).getType() == AttributeType.FEATURE_GEOMETRY)
    {
      geometry = result.getFeatureGeometry();
    }
    else
    {
      geometry = RasterUtilities.calculateGeographicBounds(result.getRasterDataset());
    }
    calculate(result, geometry);
  }
}
