/*
 * Computes the square root of one numeric argument as a double under the function name Sqrt.
 * Instances come from the factory held in the shared signature.
 */
package com.zalberio.midev.language.misql.function.math;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements the SQL function <code>Sqrt(&lt;number&gt;)</code>: the square root.
 */
public final class SqrtFunctionExpression extends AbstractMathFunctionExpression
{
	private static final FunctionSignature SIGNATURE = signature("Sqrt", AttributeType.DOUBLE, SqrtFunctionExpression::new);

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	SqrtFunctionExpression()
	{
		super(SIGNATURE);
	}

	/**
	 * Sqrt(9) is 3.0; a negative argument gives NaN rather than an exception, and positive
	 * infinity stays infinite.
	 */
	void calculate(AllType value, double x)
	{
		value.setDouble(Math.sqrt(x));
	}
}
