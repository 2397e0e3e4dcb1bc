package com.zalberio.midev.language.misql.operator;

/**
 * An operator signature that creates the expression evaluating its operator.
 */
public interface MapInfoSQLOperatorSignature
{
	AbstractOperatorExpression createOperatorExpression();
}
