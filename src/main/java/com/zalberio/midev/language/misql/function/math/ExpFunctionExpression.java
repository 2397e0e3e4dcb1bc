/*
 * Raises e to the power of one numeric argument, as a double, under the function name Exp.
 * Instances come from the factory held in the shared signature.
 */
package com.zalberio.midev.language.misql.function.math;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements the SQL function <code>Exp(&lt;number&gt;)</code>: e raised to the power of the number.
 */
public final class ExpFunctionExpression extends AbstractMathFunctionExpression
{
	private static final FunctionSignature SIGNATURE = signature("Exp", AttributeType.DOUBLE, ExpFunctionExpression::new);

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	ExpFunctionExpression()
	{
		super(SIGNATURE);
	}

	/**
	 * Exp(1) is about 2.718 and Exp(0) is 1.0; inputs above roughly 709.78 overflow to positive
	 * infinity rather than throwing.
	 */
	void calculate(AllType value, double x)
	{
		value.setDouble(Math.exp(x));
	}
}
