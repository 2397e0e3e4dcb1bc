/*
 * Computes the arctangent of one numeric argument as a double and offers it under the function
 * name Atn, with the same calculation as Atan. Instances come from the factory held in the shared
 * signature.
 */
package com.zalberio.midev.language.misql.function.math;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements the SQL function <code>Atn(&lt;number&gt;)</code>: the arctangent, in radians.
 */
public final class AtnFunctionExpression extends AbstractMathFunctionExpression
{
	private static final FunctionSignature SIGNATURE = signature("Atn", AttributeType.DOUBLE, AtnFunctionExpression::new);

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	AtnFunctionExpression()
	{
		super(SIGNATURE);
	}

	/**
	 * The result lies within -pi/2 to pi/2 radians, so Atn(-1) gives about -0.785 and NaN input
	 * gives NaN.
	 */
	void calculate(AllType value, double x)
	{
		value.setDouble(Math.atan(x));
	}
}
