/*
 * Shared base of the point-coordinate functions. signature builds a FactoryFunctionSignature with
 * one FEATURE_GEOMETRY argument named point and a DOUBLE result. evaluate reads that argument,
 * returns on null, rejects any geometry that is not an IPoint and stores the coordinate chosen by
 * the subclass's getCoordinate. Copies come from the signature's factory, so a subclass supplies
 * only a signature and getCoordinate.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.FactoryFunctionSignature;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

import java.util.function.Supplier;

/**
 * Base of MI_X and MI_Y: a coordinate of a point. A null argument gives null; another kind of
 * geometry is an error.
 */
abstract class AbstractPointFunctionExpression extends AbstractFunctionExpression
{
   static FunctionSignature signature(String name, Supplier<? extends AbstractFunctionExpression> factory)
   {
      // The argument type is any feature geometry, so a line or polygon passes the signature and
      // is caught in evaluate instead.
      return new FactoryFunctionSignature(name, AttributeType.DOUBLE, factory,
            new ArgumentSignature("point", AttributeType.FEATURE_GEOMETRY));
   }

   AbstractPointFunctionExpression(FunctionSignature signature)
   {
      super(signature);
   }

   abstract double getCoordinate(IPoint point);

   @Override
   public IExpression getShallowCopy()
   {
      return ((MapInfoSQLFunctionSignature) getSignature()).createFunctionExpression();
   }

   @Override
   public void evaluate(AllType result) throws LanguageRuntimeException
   {
      evaluateAndValidateArgument(0, result);
      if (result.isNull())
      {
         return;
      }
      IFeatureGeometry geometry = result.getFeatureGeometry();
      if (!(geometry instanceof IPoint))
      {
         // The message key gets the argument name, the expected type and the actual geometry type.
         throw new LanguageRuntimeException("LanguageEx_InvalidArgumentTypeWithName", "point", "POINT", geometry.getType().toString());
      }
      result.setDouble(getCoordinate((IPoint) geometry));
   }
}
