/*
 * Computes the arctangent of one numeric argument as a double and offers it under the function
 * name Atan. The shared signature carries the factory that builds instances through the
 * package-private constructor.
 */
package com.zalberio.midev.language.misql.function.math;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements the SQL function <code>Atan(&lt;number&gt;)</code>: the arctangent, in radians.
 */
public final class AtanFunctionExpression extends AbstractMathFunctionExpression
{
	private static final FunctionSignature SIGNATURE = signature("Atan", AttributeType.DOUBLE, AtanFunctionExpression::new);

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	AtanFunctionExpression()
	{
		super(SIGNATURE);
	}

	/**
	 * Math.atan keeps the result within -pi/2 to pi/2 radians, so Atan(1) gives about 0.785 and
	 * NaN input gives NaN.
	 */
	void calculate(AllType value, double x)
	{
		value.setDouble(Math.atan(x));
	}
}
