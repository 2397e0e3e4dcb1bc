package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.language.misql.function.AbstractFunction;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The signature of a function or operator: its name, the type it returns and its arguments. The
 * function or operator that lists the signature registers itself as its owner.
 */
public class FunctionSignature
{
   private final String m_name;
   private final AttributeType m_returnType;
   private final List<ArgumentSignature> m_arguments;
   private AbstractFunction m_function;

   public FunctionSignature(String name, AttributeType returnType, ArgumentSignature... arguments)
   {
      m_name = name;
      m_returnType = returnType;
      m_arguments = Collections.unmodifiableList(Arrays.asList(arguments));
   }

   public String getName()
   {
      return m_name;
   }

   public AttributeType getReturnType()
   {
      return m_returnType;
   }

   public List<ArgumentSignature> getArguments()
   {
      return m_arguments;
   }

   public AbstractFunction getFunction()
   {
      return m_function;
   }

   public void setFunction(AbstractFunction function)
   {
      m_function = function;
   }

   public String toString()
   {
      return m_name + m_arguments + " : " + m_returnType;
   }
}
