package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Base of the operator expressions (comparison, logical, arithmetic, spatial, like, in, null
 * tests): a function expression whose signature belongs to an Operator.
 */
public abstract class AbstractOperatorExpression extends AbstractFunctionExpression
{
	protected AbstractOperatorExpression(FunctionSignature signature)
	{
		super(signature);
	}

	public String toString()
	{
		if (getChildren().size() == 2)
		{
			return "(" + getChildren().get(0) + " " + getSignature().getName() + " " + getChildren().get(1) + ")";
		}
		return super.toString();
	}
}
