package com.zalberio.midev.language.misql;

/**
 * Turns an identifier into the expression it names.
 */
public interface IResolver
{
   /**
    * @param identifier the expression to resolve
    * @return the resolved expression, or null if this resolver does not know the identifier
    */
   IExpression resolve(IExpression identifier);
}
