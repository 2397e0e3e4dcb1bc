/*
 * Provides Asin() through the math base class, which evaluates the DOUBLE argument and returns on
 * null. Math.asin gives a value from -pi/2 to pi/2 in radians, and NaN for inputs outside -1 to 1,
 * such as 2.0.
 */
package com.zalberio.midev.language.misql.function.math;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements the SQL function <code>Asin(&lt;number&gt;)</code>: the arcsine, in radians.
 */
public final class AsinFunctionExpression extends AbstractMathFunctionExpression
{
	private static final FunctionSignature SIGNATURE = signature("Asin", AttributeType.DOUBLE, AsinFunctionExpression::new);

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	AsinFunctionExpression()
	{
		super(SIGNATURE);
	}

	void calculate(AllType value, double x)
	{
		value.setDouble(Math.asin(x));
	}
}
