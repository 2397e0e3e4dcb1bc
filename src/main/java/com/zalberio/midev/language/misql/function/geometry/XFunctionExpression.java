/*
 * Provides MI_X(point) through the point base class, which checks that the argument is a point.
 * getCoordinate returns its x, for example 3.0 for the point (3, 8).
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements MI_X(point): the x of a point.
 */
public final class XFunctionExpression extends AbstractPointFunctionExpression
{
   private static final FunctionSignature SIGNATURE = signature("MI_X", XFunctionExpression::new);

   public static FunctionSignature getMapInfoSQLFunctionSignature()
   {
      return SIGNATURE;
   }

   XFunctionExpression()
   {
      super(SIGNATURE);
   }

   @Override
   double getCoordinate(IPoint point)
   {
      return point.getX();
   }
}
