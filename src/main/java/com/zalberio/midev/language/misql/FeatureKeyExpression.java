/*
 * Leaf expression that yields the key of the bound feature, converted to the column type given at
 * construction. bind, evaluate and unbind follow the same order as for attribute columns. evaluate
 * reads an IntegerKey directly or parses the text of a Key. It accepts only integer, decimal,
 * float and string column types.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.IntegerKey;
import com.zalberio.midev.feature.Key;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.util.ArgumentValidator;

/**
 * Expression whose value is taken from the key of a Feature.
 */
public final class FeatureKeyExpression extends AbstractExpression
{
   /**
    * Null while unbound. It is set by bind and cleared by unbind.
    */
   private IFeature m_feature;

   private final  AttributeType m_attributeType;
   private final String m_name;

   public FeatureKeyExpression(AttributeType attributeType, String name)
   {
      ArgumentValidator.assertNotNullReference("attributeType",attributeType);
      ArgumentValidator.assertNotNullReference("name",name);

      m_attributeType = attributeType;
      m_name = name;
   }

   /**
    * Binds an indexed value to this expression.
    *
    * @param feature IFeature
    */
   public void bind(IFeature feature)
   {
      // Binding twice without an unbind in between throws, as for attribute columns.
      if(m_feature != null)
         throw new LanguageRuntimeException("LanguageEx_ColumnAlreadyBound");
      m_feature = feature;
   }

   /**
    * Releases the value.
    */
   public void unbind()
   {
      m_feature = null;
   }

   public IExpression getShallowCopy()
   {
      return new FeatureKeyExpression(m_attributeType, m_name);
   }

   public String getName()
   {
      return m_name;
   }

   public AttributeType getValueType()
   {
      return m_attributeType;
   }

   public ExpressionType getExpressionType()
   {
      return ExpressionType.FEATURE_VALUED;
   }

   public boolean isResolved()
   {
      return true;
   }

   public void verifySemantics()
   {
      assertNoChildren();
   }

   public void evaluate(AllType result)
   {
      if(m_feature == null)
      {
         throw new LanguageRuntimeException("LanguageEx_ColumnNotBound");
      }

      switch(m_attributeType)
      {
         // All integer kinds, LONG_INTEGER included, are produced through setInt from an int key
         // value.
         case INTEGER:
         case LONG_INTEGER:
         case SHORT_INTEGER:
         {
            result.setInt(getIntegerKeyValue());
            break;
         }
         case DBASE_DECIMAL:
         case DOUBLE:
         {
            result.setDouble(getDoubleKeyValue());
            break;
         }
         case FLOAT:
         {
            // FLOAT reads the key as a double and narrows it to float.
            result.setFloat((float)getDoubleKeyValue());
            break;
         }
         case STRING:
         {
            // The string form comes from the key's own toString, whatever kind of key it is.
            result.setString(m_feature.getKey().toString());
            break;
         }
         default:
         {
            // Any other column type, such as the date kinds, fails here at evaluation, not at
            // construction.
            throw new UnsupportedOperationException("Key with AttributeType: "+m_attributeType);
         }
      }
   }

   public int getValueWidth()
   {
      // Numeric key columns report -1 as width, and all others report 128.
      return m_attributeType.isNumeric() ? -1 : 128;
   }

   public CoordSys getValueCSys()
   {
      return null;
   }

   public boolean isDeterministic()
   {
      return true;
   }

   private int getIntegerKeyValue()
   {
      IKey key = m_feature.getKey();
      if(key instanceof IntegerKey)
      {
         IntegerKey integerKey = (IntegerKey)key;
         return integerKey.getKey();
      }
      else if(key instanceof Key)
      {
         Key legacyKey = (Key)key;
         // A Key must print as a decimal integer, otherwise Integer.parseInt throws
         // NumberFormatException. E.g. a key printing "42" yields 42.
         return Integer.parseInt(legacyKey.toString());
      }
      else
      {
         // Other key classes are not supported for integer columns.
         throw new UnsupportedOperationException("Key with AttributeType: "+m_attributeType);
      }
   }

   private double getDoubleKeyValue()
   {
      IKey key = m_feature.getKey();
      if (key instanceof IntegerKey)
      {
         IntegerKey integerKey = (IntegerKey) key;
         return integerKey.getKey();
      }
      else if (key instanceof Key)
      {
         Key legacyKey = (Key) key;
         // The same rule applies with Double.parseDouble, so "42" gives 42.0.
         return Double.parseDouble(legacyKey.toString());
      }
      else
      {
         throw new UnsupportedOperationException("Key with AttributeType: " + m_attributeType);
      }
   }
}
