/*
 * Computes the tangent of one numeric argument, taken as radians, as a double under the function
 * name Tan. Instances come from the factory held in the shared signature.
 */
package com.zalberio.midev.language.misql.function.math;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements the SQL function <code>Tan(&lt;number&gt;)</code>: the tangent of an angle in radians.
 */
public final class TanFunctionExpression extends AbstractMathFunctionExpression
{
	private static final FunctionSignature SIGNATURE = signature("Tan", AttributeType.DOUBLE, TanFunctionExpression::new);

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	TanFunctionExpression()
	{
		super(SIGNATURE);
	}

	/**
	 * Tan(0) is 0.0 and Tan(pi/4) is about 1.0; NaN or infinite input gives NaN rather than an
	 * exception.
	 */
	void calculate(AllType value, double x)
	{
		value.setDouble(Math.tan(x));
	}
}
