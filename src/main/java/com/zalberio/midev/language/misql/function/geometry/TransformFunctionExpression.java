/*
 * Implements MI_Transform with one signature taking a geometry and a csys string. Each expression
 * caches the last csys string and the CoordSys the default factory resolved from it, so
 * evaluations that repeat the string skip the lookup. getShallowCopy starts a new instance with an
 * empty cache. evaluate resolves the coordinate system first, then evaluates the geometry into the
 * same holder and replaces it with a copy in that system.
 */
package com.zalberio.midev.language.misql.function.geometry;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

/**
 * Implements MI_Transform(geometry, csys): the geometry transformed into the coordinate system
 * named by the csys string. A null argument gives null.
 */
public final class TransformFunctionExpression extends AbstractFunctionExpression
{
   private static final class TransformFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
   {
      TransformFunctionSignature()
      {
         super("MI_Transform", AttributeType.FEATURE_GEOMETRY,
               new ArgumentSignature("geometry", AttributeType.FEATURE_GEOMETRY),
               new ArgumentSignature("csys", AttributeType.STRING));
      }

      @Override
      public AbstractFunctionExpression createFunctionExpression()
      {
         return new TransformFunctionExpression();
      }
   }

   private static final TransformFunctionSignature SIGNATURE = new TransformFunctionSignature();

   /**
    * Cache of the last csys string and the coordinate system resolved from it.
    */
   private String m_coordSysString;
   private CoordSys m_coordSys;

   public static FunctionSignature getMapInfoSQLFunctionSignature()
   {
      return SIGNATURE;
   }

   TransformFunctionExpression()
   {
      super(SIGNATURE);
   }

   @Override
   public IExpression getShallowCopy()
   {
      return SIGNATURE.createFunctionExpression();
   }

   @Override
   public CoordSys getValueCSys()
   {
      // Argument 1 has to be evaluated into some holder, so a fresh one is made here.
      return getValueCSys(new AllType());
   }

   private CoordSys getValueCSys(AllType result)
   {
      evaluateAndValidateArgument(1, result);
      if (result.isNull())
      {
         return null;
      }
      // On the first call m_coordSysString is null and equals fails, so a lookup runs. A later
      // call with the same string, such as the same csys text on every row, reuses m_coordSys.
      if (!result.getString().equals(m_coordSysString))
      {
         m_coordSysString = result.getString();
         m_coordSys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(m_coordSysString);
      }
      return m_coordSys;
   }

   @Override
   public void evaluate(AllType result) throws LanguageRuntimeException
   {
      // The csys goes first. When it is null, the holder already holds that null and the geometry
      // argument is never evaluated.
      CoordSys coordSys = getValueCSys(result);
      if (coordSys == null)
      {
         return;
      }
      // This overwrites the csys string in the holder, which is why coordSys was taken out
      // beforehand.
      evaluateAndValidateArgument(0, result);
      if (result.isNull())
      {
         return;
      }
      IFeatureGeometry geometry = result.getFeatureGeometry();
      result.setFeatureGeometry(geometry.getCopy(coordSys));
   }
}
