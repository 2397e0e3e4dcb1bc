/*
 * Computes the natural logarithm of one numeric argument as a double under the function name Log.
 * Instances come from the factory held in the shared signature.
 */
package com.zalberio.midev.language.misql.function.math;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements the SQL function <code>Log(&lt;number&gt;)</code>: the natural logarithm.
 */
public final class LogFunctionExpression extends AbstractMathFunctionExpression
{
	private static final FunctionSignature SIGNATURE = signature("Log", AttributeType.DOUBLE, LogFunctionExpression::new);

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	LogFunctionExpression()
	{
		super(SIGNATURE);
	}

	/**
	 * No exception is raised for bad input: Log(0) gives negative infinity, a negative number
	 * gives NaN, and Log(1) is 0.0.
	 */
	void calculate(AllType value, double x)
	{
		value.setDouble(Math.log(x));
	}
}
