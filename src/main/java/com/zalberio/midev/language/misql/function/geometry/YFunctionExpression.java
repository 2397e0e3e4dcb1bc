/*
 * Provides MI_Y(point) through the point base class, which checks that the argument is a point.
 * getCoordinate returns its y, for example 8.0 for the point (3, 8).
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements MI_Y(point): the y of a point.
 */
public final class YFunctionExpression extends AbstractPointFunctionExpression
{
   private static final FunctionSignature SIGNATURE = signature("MI_Y", YFunctionExpression::new);

   public static FunctionSignature getMapInfoSQLFunctionSignature()
   {
      return SIGNATURE;
   }

   YFunctionExpression()
   {
      super(SIGNATURE);
   }

   @Override
   double getCoordinate(IPoint point)
   {
      return point.getY();
   }
}
