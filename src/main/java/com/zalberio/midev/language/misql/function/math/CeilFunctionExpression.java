/*
 * Rounds one numeric argument up to a whole number, kept as a double, under the function name
 * Ceil. Instances come from the factory held in the shared signature.
 */
package com.zalberio.midev.language.misql.function.math;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements the SQL function <code>Ceil(&lt;number&gt;)</code>: the smallest whole number not below the number.
 */
public final class CeilFunctionExpression extends AbstractMathFunctionExpression
{
	private static final FunctionSignature SIGNATURE = signature("Ceil", AttributeType.DOUBLE, CeilFunctionExpression::new);

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	CeilFunctionExpression()
	{
		super(SIGNATURE);
	}

	/**
	 * Rounding goes towards positive infinity, so Ceil(2.1) is 3.0 and Ceil(-2.9) is -2.0; NaN and
	 * infinities pass through unchanged.
	 */
	void calculate(AllType value, double x)
	{
		value.setDouble(Math.ceil(x));
	}
}
