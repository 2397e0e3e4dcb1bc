package com.zalberio.midev.language.misql.function;

import com.zalberio.midev.language.misql.AbstractFunctionExpression;

/**
 * A function signature that creates the expression evaluating its function.
 */
public interface MapInfoSQLFunctionSignature
{
   AbstractFunctionExpression createFunctionExpression();
}
