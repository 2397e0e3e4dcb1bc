/*
 * Reports the sign of one numeric argument as an integer -1, 0 or 1 under the function name Sign.
 * Instances come from the factory held in the shared signature.
 */
package com.zalberio.midev.language.misql.function.math;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements the SQL function <code>Sign(&lt;number&gt;)</code>: -1, 0 or 1 as the number is negative, zero or positive.
 */
public final class SignFunctionExpression extends AbstractMathFunctionExpression
{
	private static final FunctionSignature SIGNATURE = signature("Sign", AttributeType.INTEGER, SignFunctionExpression::new);

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	SignFunctionExpression()
	{
		super(SIGNATURE);
	}

	/**
	 * Math.signum gives -1.0, 0.0 or 1.0 (NaN for NaN), and the int cast turns NaN into 0, so
	 * Sign(-4.2) is -1 and Sign(NaN) is 0.
	 */
	void calculate(AllType value, double x)
	{
		value.setInt((int) Math.signum(x));
	}
}
