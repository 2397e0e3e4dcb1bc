/*
 * Evaluates AND, OR and NOT into one AllType, turning each operand into a plain boolean in which
 * null reads as false. evaluate and toString pick the operator by comparing the signature by
 * reference with the three constants declared here. Operator reuses those same constants for its
 * AND, OR and NOT entries.
 */
package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;

/**
 * AND, OR and NOT. A null operand counts as false; AND and OR stop at the first operand that
 * decides the result.
 */
final class LogicalOperatorExpression extends AbstractOperatorExpression
{
	private static final class Signature extends FunctionSignature implements MapInfoSQLOperatorSignature
	{
		Signature(String name, ArgumentSignature... arguments)
		{
			super(name, AttributeType.BOOLEAN, arguments);
		}

		public AbstractOperatorExpression createOperatorExpression()
		{
			return new LogicalOperatorExpression(this);
		}
	}

	/**
	 * These three are the only Signature objects this class builds, so evaluate and toString can
	 * test them with ==.
	 */
	static final FunctionSignature AND = new Signature("and",
			new ArgumentSignature("lhs", AttributeType.BOOLEAN), new ArgumentSignature("rhs", AttributeType.BOOLEAN));
	static final FunctionSignature OR = new Signature("or",
			new ArgumentSignature("lhs", AttributeType.BOOLEAN), new ArgumentSignature("rhs", AttributeType.BOOLEAN));
	static final FunctionSignature NOT = new Signature("not", new ArgumentSignature("operand", AttributeType.BOOLEAN));

	LogicalOperatorExpression(FunctionSignature signature)
	{
		super(signature);
	}

	public IExpression getShallowCopy()
	{
		return ((MapInfoSQLOperatorSignature) getSignature()).createOperatorExpression();
	}

	public void evaluate(AllType result)
	{
		FunctionSignature signature = getSignature();
		boolean value = isTrue(0, result);
		if (signature == NOT)
		{
			value = !value;
		}
		else if (signature == AND ? value : !value)
		{
			value = isTrue(1, result);
		}
		result.setBoolean(value);
	}

	private boolean isTrue(int argument, AllType result)
	{
		evaluateAndValidateArgument(argument, result);
		// Null counts as false here, so NOT of a null operand gives true.
		return !result.isNull() && result.getBoolean();
	}

	public String toString()
	{
		if (getSignature() == NOT)
		{
			return "(not " + getChildren().get(0) + ")";
		}
		return super.toString();
	}
}
