package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * IS NOT NULL: true when its operand has a value. IS NULL is NOT of it.
 */
abstract class AbstractIsNotNullOperatorExpression extends AbstractOperatorExpression
{
	/**
	 * The IS NOT NULL signature for one operand type.
	 */
	abstract static class AbstractIsNotNullComparisonOperatorSignature extends FunctionSignature implements MapInfoSQLOperatorSignature
	{
		AbstractIsNotNullComparisonOperatorSignature(AttributeType type)
		{
			super("is not null", AttributeType.BOOLEAN, new ArgumentSignature("operand", type));
		}
	}

	AbstractIsNotNullOperatorExpression(FunctionSignature signature)
	{
		super(signature);
	}

	public com.zalberio.midev.language.misql.IExpression getShallowCopy()
	{
		return ((MapInfoSQLOperatorSignature) getSignature()).createOperatorExpression();
	}

	public void evaluate(AllType result)
	{
		evaluateAndValidateArgument(0, result);
		result.setBoolean(!result.isNull());
	}

	public String toString()
	{
		return "(" + getChildren().get(0) + " is not null)";
	}
}
