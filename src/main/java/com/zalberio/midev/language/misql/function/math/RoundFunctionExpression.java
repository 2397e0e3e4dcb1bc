/*
 * Rounds a double to the nearest multiple of an optional step under the function name Round, using
 * a step of 1 when the second argument is absent. Both arguments are evaluated in turn into the
 * same AllType, which then receives the result. A null in either argument leaves null as the
 * result.
 */
package com.zalberio.midev.language.misql.function.math;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.FactoryFunctionSignature;

/**
 * Implements the SQL function <code>Round(&lt;number&gt;[, &lt;round_to&gt;])</code>: the number rounded to the nearest multiple of round_to, 1 by default (Round(7.3, 5) is 5).
 * A null argument gives null.
 */
public final class RoundFunctionExpression extends AbstractFunctionExpression
{
	private static final FunctionSignature SIGNATURE = new FactoryFunctionSignature("Round", AttributeType.DOUBLE,
			RoundFunctionExpression::new,
			new ArgumentSignature("n", AttributeType.DOUBLE),
			new ArgumentSignature("round_to", AttributeType.DOUBLE, true));

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	RoundFunctionExpression()
	{
		super(SIGNATURE);
	}

	public IExpression getShallowCopy()
	{
		return new RoundFunctionExpression();
	}

	public void evaluate(AllType value)
	{
		evaluateAndValidateArgument(0, value);
		if (value.isNull())
		{
			return;
		}
		double x = value.getDouble();
		// Stays 1 when the optional argument is missing, so Round(2.6) is 3.0.
		double roundTo = 1;
		// The child count tells whether the optional round_to argument was given.
		if (getChildren().size() > 1)
		{
			evaluateAndValidateArgument(1, value);
			if (value.isNull())
			{
				return;
			}
			roundTo = value.getDouble();
		}
		// A zero step returns x unchanged and avoids dividing by zero. Otherwise Round(7.3, 5)
		// gives 7.3/5 = 1.46, which rounds to 1, times 5 is 5.0. Math.round sends halves upwards,
		// so Round(-2.5) is -2.0.
		value.setDouble(roundTo == 0 ? x : Math.round(x / roundTo) * roundTo);
	}
}
