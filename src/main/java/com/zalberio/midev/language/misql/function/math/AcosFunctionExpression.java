/*
 * Provides Acos() through the math base class, which evaluates the DOUBLE argument and returns on
 * null. Math.acos gives a value from 0 to pi in radians, and NaN for inputs outside -1 to 1, such
 * as 2.0.
 */
package com.zalberio.midev.language.misql.function.math;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements the SQL function <code>Acos(&lt;number&gt;)</code>: the arccosine, in radians.
 */
public final class AcosFunctionExpression extends AbstractMathFunctionExpression
{
	private static final FunctionSignature SIGNATURE = signature("Acos", AttributeType.DOUBLE, AcosFunctionExpression::new);

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	AcosFunctionExpression()
	{
		super(SIGNATURE);
	}

	void calculate(AllType value, double x)
	{
		value.setDouble(Math.acos(x));
	}
}
