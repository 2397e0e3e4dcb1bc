package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IGeometryFactory;
import com.zalberio.midev.geometry.IRectangle;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

/**
 * Implements the function "MI_Box(x0,y0,x1,y1,csys)" which takes two points (x0,y0) and (x1,y1)
 * and creates an IRectangle with those points as diagonal corners. The returned rectangle has the
 * coordinate system csys. This function always returns an IFeatureGeometry of type IRectangle.
 */
public final class MIBoxFunctionExpression extends AbstractFunctionExpression {
   /**
    * MI_Box takes four doubles for two corners and a coordinate system string.
    */
   private static final class MIBoxFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {

      private MIBoxFunctionSignature() {
         super("MI_Box", AttributeType.FEATURE_GEOMETRY,
               new ArgumentSignature("x0", AttributeType.DOUBLE),
               new ArgumentSignature("y0", AttributeType.DOUBLE),
               new ArgumentSignature("x1", AttributeType.DOUBLE),
               new ArgumentSignature("y1", AttributeType.DOUBLE),
               new ArgumentSignature("csys", AttributeType.STRING)
         );
      }

      @Override
      public AbstractFunctionExpression createFunctionExpression() {
         return new MIBoxFunctionExpression();
      }
   }

   private static final MIBoxFunctionSignature SIGNATURE = new MIBoxFunctionSignature();

   /**
    * These fields cache the last csys string and its parsed CoordSys, so the factory lookup runs
    * only when the string changes. Copies start with an empty cache.
    */
   private String m_coordSysString;
   private CoordSys m_coordSys;

   protected MIBoxFunctionExpression() {
      super(SIGNATURE);
   }

   @Override
   public void evaluate(AllType result) throws LanguageRuntimeException {
      // first argument is x0 value
      evaluateAndValidateArgument(0, result);
      // A null in any coordinate leaves result null, and the remaining arguments are not
      // evaluated.
      if (result.isNull()) {
         return;
      }
      double x0 = (result.getDouble());

      // second argument is y0 value
      evaluateAndValidateArgument(1, result);
      if (result.isNull()) {
         return;
      }
      double y0 = (result.getDouble());

      // third argument is x1 value
      evaluateAndValidateArgument(2, result);
      if (result.isNull()) {
         return;
      }
      double x1 = (result.getDouble());

      // fourth argument is y1 value
      evaluateAndValidateArgument(3, result);
      if (result.isNull()) {
         return;
      }
      double y1 = (result.getDouble());

      // fifth argument is coordinate system string
      CoordSys csys = getValueCSys(result);
      if (result.isNull()) {
         return;
      }

      // A new factory is built each evaluation from the cached coordinate system.
      IGeometryFactory geometryFactory = new GeometryFactory(new SpatialInfo(csys));
      // Corners are passed as given. For example, MI_Box(0, 0, 10, 5, csys) spans x 0 to 10 and y
      // 0 to 5.
      IRectangle rectangle = geometryFactory.newRectangle(new DirectPosition(x0, y0), new DirectPosition(x1, y1));
      result.setFeatureGeometry(rectangle);
   }

   @Override
   public IExpression getShallowCopy() {
      return SIGNATURE.createFunctionExpression();
   }

   @Override
   public CoordSys getValueCSys() {
      AllType result = new AllType();
      return getValueCSys(result);
   }

   /**
    * Argument 4 is evaluated into result and overwrites its contents. A null string returns null.
    */
   public CoordSys getValueCSys(AllType result) {
      // if the argument is null then return null
      evaluateAndValidateArgument(4, result);
      if (result.isNull()) {
         return null;
      }
      // On the first call the cached string is null, so equals is false and the lookup always
      // runs.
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
