package com.zalberio.midev.language.misql;

import com.zalberio.midev.language.BoundParameter;

import java.util.List;

/**
 * Resolves parameter identifiers ("@name", ":name") to copies of the values bound to them. A name
 * matches with or without its symbol, ignoring case.
 */
public final class BoundParameterResolver implements IResolver
{
   private final List<BoundParameter> m_parameters;

   public BoundParameterResolver(final List<BoundParameter> parameters)
   {
      m_parameters = parameters;
   }

   public IExpression resolve(final IExpression identifier)
   {
      if (m_parameters == null || !(identifier instanceof IdentifierExpression))
      {
         return null;
      }
      String name = stripSymbol(((IdentifierExpression) identifier).getIdentifier());
      for (BoundParameter parameter : m_parameters)
      {
         if (stripSymbol(parameter.getName()).equalsIgnoreCase(name))
         {
            return ExpressionFactory.createCopy(parameter.getValue());
         }
      }
      return null;
   }

   private static String stripSymbol(final String name)
   {
      return name.length() > 1 && (name.charAt(0) == '@' || name.charAt(0) == ':') ? name.substring(1) : name;
   }
}
