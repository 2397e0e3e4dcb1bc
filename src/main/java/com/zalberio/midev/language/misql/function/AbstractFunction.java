package com.zalberio.midev.language.misql.function;

import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * A named function or operator with its possible signatures. Each signature is told which function
 * it belongs to.
 */
public abstract class AbstractFunction
{
   private final String m_name;
   private final FunctionSignature[] m_signatures;

   protected AbstractFunction(String name)
   {
      this(name, new FunctionSignature[0]);
   }

   protected AbstractFunction(String name, FunctionSignature[] possibleSignatures)
   {
      m_name = name;
      m_signatures = possibleSignatures;
      for (FunctionSignature signature : possibleSignatures)
      {
         signature.setFunction(this);
      }
   }

   public String getName()
   {
      return m_name;
   }

   public FunctionSignature[] getSignatures()
   {
      return m_signatures;
   }

   public String toString()
   {
      return m_name;
   }
}
