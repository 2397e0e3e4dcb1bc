/*
 * Implements MI_Point, which builds a point geometry from x and y doubles in the coordinate system
 * named by a csys string. evaluate reads the three arguments in order through the caller's result
 * object, copying each double out before the next evaluation overwrites it. It stops with null
 * left in result as soon as an argument is null. The coordinate system is looked up through
 * CoordSysFactory and cached per expression by its string, and getValueCSys exposes the same
 * lookup.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IGeometryFactory;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

/**
 * Creates an IPoint from the argument coordinate (X, Y) and coordinate system
 */
public final class MIPointFunctionExpression extends AbstractFunctionExpression {
   private static final class MIPointFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {

      private MIPointFunctionSignature() {
         super("MI_Point", AttributeType.FEATURE_GEOMETRY,
               new ArgumentSignature("x", AttributeType.DOUBLE),
               new ArgumentSignature("y", AttributeType.DOUBLE),
               new ArgumentSignature("csys", AttributeType.STRING)
         );
      }

      @Override
      public AbstractFunctionExpression createFunctionExpression() {
         return new MIPointFunctionExpression();
      }
   }

   private static final MIPointFunctionSignature SIGNATURE = new MIPointFunctionSignature();

   /**
    * Cache of the last csys string and its CoordSys; getShallowCopy returns a fresh expression, so
    * a copy starts with an empty cache.
    */
   private String m_coordSysString;
   private CoordSys m_coordSys;

   protected MIPointFunctionExpression() {
      super(SIGNATURE);
   }

   @Override
   public void evaluate(AllType result) throws LanguageRuntimeException {
      // first argument is the x value
      evaluateAndValidateArgument(0, result);
      if (result.isNull()) {
         return;
      }
      double x = (result.getDouble());

      // second argument is the y value
      evaluateAndValidateArgument(1, result);
      if (result.isNull()) {
         return;
      }
      double y = (result.getDouble());

      // third argument is coordinate system string
      CoordSys csys = getValueCSys(result);
      // getValueCSys leaves the csys argument in result, so this null check is on the argument
      // rather than on the returned CoordSys.
      if (result.isNull()) {
         return;
      }

      IGeometryFactory geometryFactory = new GeometryFactory(new SpatialInfo(csys));
      // For example, MI_Point(1.5, 2.0, csys) yields a point at x 1.5, y 2.0, carrying csys
      // through the factory's SpatialInfo.
      IPoint point = geometryFactory.newPoint(x, y);
      result.setFeatureGeometry(point);
   }

   @Override
   public IExpression getShallowCopy() {
      return SIGNATURE.createFunctionExpression();
   }

   @Override
   public CoordSys getValueCSys() {
      // A fresh AllType keeps this lookup from overwriting any caller's value.
      AllType result = new AllType();
      return getValueCSys(result);
   }

   public CoordSys getValueCSys(AllType result) {
      // if the argument is null then return null
      evaluateAndValidateArgument(2, result);
      if (result.isNull()) {
         return null;
      }
      // Only a changed string triggers another factory lookup; repeated calls with the same string
      // return the cached CoordSys.
      if (!result.getString().equals(m_coordSysString)) {
         // make an appropriate corresponding cs
         m_coordSysString = result.getString();
         m_coordSys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(m_coordSysString);
      }
      return m_coordSys;
   }

   public static FunctionSignature getMapInfoSQLFunctionSignature() {
      return SIGNATURE;
   }
}
