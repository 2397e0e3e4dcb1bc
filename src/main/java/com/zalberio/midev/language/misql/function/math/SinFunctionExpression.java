/*
 * Computes the sine of one numeric argument, taken as radians, as a double under the function name
 * Sin. Instances come from the factory held in the shared signature.
 */
package com.zalberio.midev.language.misql.function.math;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements the SQL function <code>Sin(&lt;number&gt;)</code>: the sine of an angle in radians.
 */
public final class SinFunctionExpression extends AbstractMathFunctionExpression
{
	private static final FunctionSignature SIGNATURE = signature("Sin", AttributeType.DOUBLE, SinFunctionExpression::new);

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	SinFunctionExpression()
	{
		super(SIGNATURE);
	}

	/**
	 * Sin(pi/2) is 1.0 and Sin(0) is 0.0; NaN or infinite input gives NaN rather than an
	 * exception.
	 */
	void calculate(AllType value, double x)
	{
		value.setDouble(Math.sin(x));
	}
}
