/*
 * Provides Abs() through the math base class, which evaluates the single DOUBLE argument and
 * returns on null. calculate stores Math.abs of it, for example 3.5 for -3.5 and 0.0 for -0.0.
 */
package com.zalberio.midev.language.misql.function.math;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements the SQL function <code>Abs(&lt;number&gt;)</code>: the absolute value.
 */
public final class AbsFunctionExpression extends AbstractMathFunctionExpression
{
	private static final FunctionSignature SIGNATURE = signature("Abs", AttributeType.DOUBLE, AbsFunctionExpression::new);

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	AbsFunctionExpression()
	{
		super(SIGNATURE);
	}

	void calculate(AllType value, double x)
	{
		value.setDouble(Math.abs(x));
	}
}
