/*
 * Leaf expression that reads one attribute of the currently bound feature, described by its
 * IAttributeDefinition. A caller binds a feature and attribute index, evaluates, then unbinds
 * before binding the next feature. Type, width and coordinate system come from the definition
 * alone, so they need no binding.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.LanguageRuntimeException;

/**
 *  Expression whose value are taken from Feature attributes.
 */
public class FeatureAttributeExpression extends AbstractExpression
{
   private final IAttributeDefinition m_columnMetadata;
   /**
    * -1 and null mean unbound. Both are set by bind and cleared by unbind.
    */
   private int m_attributeIndex = -1;
   private IFeature m_feature = null;

   public FeatureAttributeExpression(IAttributeDefinition columnMetadata)
   {
      m_columnMetadata = columnMetadata;
   }

   public IAttributeDefinition getAttributeDefinition()
   {
      return m_columnMetadata;
   }

   /**
    * Binds an indexed value to this expression.
    *
    * @param feature IFeature
    * @param attributeIndex int
    */
   public void bind(IFeature feature, int attributeIndex)
   {
      // A second bind without an unbind in between is rejected, even for the same feature.
      if(m_feature != null)
         throw new LanguageRuntimeException("LanguageEx_ColumnAlreadyBound");
      m_feature = feature;
      m_attributeIndex = attributeIndex;
   }

   /**
    * Releases the value.
    */
   public void unbind()
   {
      m_feature = null;
      m_attributeIndex = -1;
   }

   public boolean isResolved()
   {
      // Column references need no resolver, so ExpressionResolver returns them untouched.
      return true;
   }

   public void verifySemantics()
   {
      assertNoChildren();
   }

   public AttributeType getValueType()
   {
      return m_columnMetadata.getDataType();
   }

   public int getValueWidth()
   {
      return m_columnMetadata.getWidth();
   }

   public CoordSys getValueCSys()
   {
      // Only geometry columns have a coordinate system. Other attributes yield null, which lets
      // AbstractExpression.getValueCSys move on to the next child.
      if(m_columnMetadata instanceof IGeometryAttributeDefinition )
         return ((IGeometryAttributeDefinition)
                 m_columnMetadata).getSpatialInfo().getCoordSys();

      return null;
   }

   /**
    * Always returns ExpressionType.FEATURE_VALUED
    *
    * @return ExpressionType
    */
   public ExpressionType getExpressionType()
   {
      return ExpressionType.FEATURE_VALUED;
   }

   /**
    * Feature attributes are simple value lookups...
    */
   public boolean isDeterministic()
   {
      return true;
   }

   public void evaluate(AllType result)
   {
      if(m_feature == null)
         throw new LanguageRuntimeException("LanguageEx_ColumnNotBound");
      // Copies the attribute at the bound index into result through AllType.setFromFeature.
      result.setFromFeature(m_feature, m_attributeIndex, false);
   }

   /**
    * Returns a copy of this expression that is not linked to any Feature
    * attributes.
    *
    * @return Expression
    */
   public IExpression getShallowCopy()
   {
      // The copy shares the definition but starts unbound, so it can be bound on its own.
      return new FeatureAttributeExpression(m_columnMetadata);
   }

   public String toString()
   {
      return m_columnMetadata.getName();
   }

   public boolean equals(Object rhs)
   {
      if(this == rhs)
         return true;
      if(null == rhs)
         return false;
      if(rhs.getClass() != getClass())
         return false;

      FeatureAttributeExpression rhsex =
         (FeatureAttributeExpression) rhs;
      // Equality uses the attribute definition only. The bound feature and index are ignored.
      return m_columnMetadata.equals(rhsex.m_columnMetadata);
   }

   public int hashCode()
   {
      return m_columnMetadata.getName().hashCode();
   }
}
