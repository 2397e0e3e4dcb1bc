/*
 * Computes the cosine of one numeric argument, taken as radians, as a double under the function
 * name Cos. Instances come from the factory held in the shared signature.
 */
package com.zalberio.midev.language.misql.function.math;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements the SQL function <code>Cos(&lt;number&gt;)</code>: the cosine of an angle in radians.
 */
public final class CosFunctionExpression extends AbstractMathFunctionExpression
{
	private static final FunctionSignature SIGNATURE = signature("Cos", AttributeType.DOUBLE, CosFunctionExpression::new);

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	CosFunctionExpression()
	{
		super(SIGNATURE);
	}

	/**
	 * Cos(0) is 1.0 and Cos(pi) is -1.0; NaN or infinite input gives NaN rather than an exception.
	 */
	void calculate(AllType value, double x)
	{
		value.setDouble(Math.cos(x));
	}
}
