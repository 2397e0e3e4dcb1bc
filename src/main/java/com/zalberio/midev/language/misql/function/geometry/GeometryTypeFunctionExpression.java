/*
 * Implements the MI_GeometryType SQL function, which evaluates its single geometry argument and
 * returns a string naming that geometry's type. One shared signature object describes the function
 * and creates new expressions. evaluate reuses the caller's result object, first to hold the
 * argument and then to hold the type name.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.GeometryRuntimeException;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

public final class GeometryTypeFunctionExpression extends AbstractFunctionExpression {
   private static final class GeometryTypeFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {

      GeometryTypeFunctionSignature() {
         super("MI_GeometryType", AttributeType.STRING,
               new ArgumentSignature("geometry", AttributeType.FEATURE_GEOMETRY)
         );
      }

      @Override
      public AbstractFunctionExpression createFunctionExpression() {
         return new GeometryTypeFunctionExpression();
      }
   }

   /**
    * One signature instance serves every expression of this function:
    * getMapInfoSQLFunctionSignature exposes it, and the constructor and getShallowCopy build from
    * it.
    */
   private static final GeometryTypeFunctionSignature SIGNATURE = new GeometryTypeFunctionSignature();

   public static FunctionSignature getMapInfoSQLFunctionSignature() {
      return SIGNATURE;
   }

   GeometryTypeFunctionExpression() {
      super(SIGNATURE);
   }

   @Override
   public IExpression getShallowCopy() {
      // Returns a new expression made from the shared signature rather than copying this one's
      // fields.
      return SIGNATURE.createFunctionExpression();
   }

   @Override
   public void evaluate(AllType result) {
      // first argument is the geometry
      evaluateAndValidateArgument(0, result);
      // A null geometry argument ends evaluation with the null left in result as the function's
      // value.
      if (result.isNull()) {
         return;
      }

      final IFeatureGeometry geometry = result.getFeatureGeometry();

      String type;
      // Maps each handled type constant to its name, e.g. ROUNDED_RECTANGLE gives
      // "RoundedRectangle" and MULTI_FEATURE_GEOMETRY gives "FeatureGeometryCollection"; any other
      // type reaches the default case and throws, with the type as the message parameter.
      switch (geometry.getType()) {
         case POINT:
            type = "Point";
            break;
         case MULTI_POINT:
            type = "MultiPoint";
            break;
         case MULTI_CURVE:
            type = "MultiCurve";
            break;
         case MULTI_POLYGON:
            type = "MultiPolygon";
            break;
         case MULTI_FEATURE_GEOMETRY:
            type = "FeatureGeometryCollection";
            break;
         case RECTANGLE:
            type = "Rectangle";
            break;
         case ROUNDED_RECTANGLE:
            type = "RoundedRectangle";
            break;
         case ELLIPSE:
            type = "Ellipse";
            break;
         case LEGACY_TEXT:
            type = "LegacyText";
            break;
         case LEGACY_ARC:
            type = "LegacyArc";
            break;
         default:
            throw new GeometryRuntimeException("GeoEx_InvalidGeometryType", new Object[]{geometry.getType()});
      }
      // Overwrites the geometry held in result, which is why the geometry was read out before the
      // switch.
      result.setString(type);
   }
}
