package com.zalberio.midev.language.misql.function;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;

import java.util.function.Supplier;

/**
 * A function signature that creates its expressions with the given factory, for the function
 * classes that need nothing else from their signature.
 */
public final class FactoryFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
{
   private final Supplier<? extends AbstractFunctionExpression> m_factory;

   public FactoryFunctionSignature(String name, AttributeType returnType,
                                   Supplier<? extends AbstractFunctionExpression> factory,
                                   ArgumentSignature... arguments)
   {
      super(name, returnType, arguments);
      m_factory = factory;
   }

   public AbstractFunctionExpression createFunctionExpression()
   {
      return m_factory.get();
   }
}
