/*
 * Rounds one numeric argument down to a whole number, kept as a double, under the function name
 * Floor. Instances come from the factory held in the shared signature.
 */
package com.zalberio.midev.language.misql.function.math;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements the SQL function <code>Floor(&lt;number&gt;)</code>: the largest whole number not above the number.
 */
public final class FloorFunctionExpression extends AbstractMathFunctionExpression
{
	private static final FunctionSignature SIGNATURE = signature("Floor", AttributeType.DOUBLE, FloorFunctionExpression::new);

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	FloorFunctionExpression()
	{
		super(SIGNATURE);
	}

	/**
	 * Rounding goes towards negative infinity, unlike truncation, so Floor(2.9) is 2.0 and
	 * Floor(-2.1) is -3.0.
	 */
	void calculate(AllType value, double x)
	{
		value.setDouble(Math.floor(x));
	}
}
