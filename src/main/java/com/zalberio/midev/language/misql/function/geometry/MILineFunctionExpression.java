/*
 * Implements MI_Line, which turns a points string and a coordinate system string into a
 * multi-curve geometry. evaluate resolves the coordinate system first. It then parses the points
 * into line strings with a factory built for that coordinate system, wraps each line as a curve
 * and combines the curves. The coordinate system lookup is cached per expression, keeping the last
 * csys string and its CoordSys and rebuilding them only when the string changes; getValueCSys uses
 * the same lookup.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.ICurve;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.ILineString;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the function "MI_Line(points, csys)" which parses the points string into line strings
 * and creates a multi-curve from them. The returned geometry has the coordinate system csys.
 */
public final class MILineFunctionExpression extends AbstractFunctionExpression {

   private static final class MILineFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature {

      private MILineFunctionSignature() {
         super("MI_Line", AttributeType.FEATURE_GEOMETRY,
               new ArgumentSignature("points", AttributeType.STRING),
               new ArgumentSignature("csys", AttributeType.STRING)
         );
      }

      @Override
      public AbstractFunctionExpression createFunctionExpression() {
         return new MILineFunctionExpression();
      }
   }

   private static final MILineFunctionSignature SIGNATURE = new MILineFunctionSignature();
   /**
    * Cache key and value for the coordinate system; both start null, and a fetched string never
    * equals a null key, so the first lookup builds one.
    */
   private String m_coordSysString;
   private CoordSys m_coordSys;
   /**
    * Replaced on each evaluation with a factory for that evaluation's coordinate system.
    */
   private GeometryFactory m_factory;

   protected MILineFunctionExpression() {
      super(SIGNATURE);
   }

   @Override
   public void evaluate(AllType result) throws LanguageRuntimeException {
      // second argument is coordinate system string
      CoordSys csys = getValueCSys(result);
      if (csys == null) {
         return;
      }

      // first argument is vertex list
      evaluateAndValidateArgument(0, result);
      if (result.isNull()) {
         return;
      }
      m_factory = new GeometryFactory(new SpatialInfo(csys));

      // parse the vertices
      List<ILineString> lines = GeometryFunctionUtilities.parsePointsList(result.getString(), m_factory.getSpatialInfo());

      // Convert it to a list of ICurves
      List<ICurve> curves = new ArrayList<ICurve>();
      // Each parsed line string becomes one curve, so a points string that parses into two line
      // strings gives a multi-curve of two curves.
      for (ILineString line : lines) {
         curves.add(m_factory.newCurve(line));
      }
      IFeatureGeometry multiCurve = m_factory.newMultiCurve(curves);

      result.setFeatureGeometry(multiCurve);
   }

   @Override
   public IExpression getShallowCopy() {
      return SIGNATURE.createFunctionExpression();
   }

   @Override
   public CoordSys getValueCSys() {
      // Uses a fresh AllType so evaluating the csys argument does not overwrite a caller's result.
      AllType result = new AllType();
      return getValueCSys(result);
   }

   public CoordSys getValueCSys(AllType result) {
      evaluateAndValidateArgument(1, result);
      if (result.isNull()) {
         return null;
      }
      // With the same csys string on successive evaluations, the factory is asked only on the
      // first; a different string replaces both cached fields.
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
