package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.AttributeType;

/**
 * One argument of a function signature: its name, its type, whether it may be left out and the
 * expression used in its place.
 */
public class ArgumentSignature
{
   private final String m_name;
   private final AttributeType m_type;
   private final boolean m_optional;
   private final IExpression m_default;

   public ArgumentSignature(String name, AttributeType type)
   {
      this(name, type, false);
   }

   public ArgumentSignature(String name, AttributeType type, boolean optional)
   {
      this(name, type, optional, null);
   }

   public ArgumentSignature(String name, AttributeType type, boolean optional, IExpression defaultValue)
   {
      m_name = name;
      m_type = type;
      m_optional = optional;
      m_default = defaultValue;
   }

   public String getName()
   {
      return m_name;
   }

   public AttributeType getType()
   {
      return m_type;
   }

   public boolean getOptional()
   {
      return m_optional;
   }

   public IExpression getDefault()
   {
      return m_default;
   }

   public String toString()
   {
      return m_name + ' ' + m_type + (m_optional ? " (optional)" : "");
   }
}
