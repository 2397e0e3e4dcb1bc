/*
 * Cuts a double towards zero to a given number of decimals under the function name Trunc, with 0
 * decimals when the optional second argument is absent. Both arguments are evaluated in turn into
 * the same AllType, which then receives the result. A null in either argument leaves null as the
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
 * Implements the SQL function <code>Trunc(&lt;number&gt;[, &lt;decimals&gt;])</code>: the number cut (towards zero) to the given count of decimals, 0 by default.
 * A null argument gives null.
 */
public final class TruncFunctionExpression extends AbstractFunctionExpression
{
	private static final FunctionSignature SIGNATURE = new FactoryFunctionSignature("Trunc", AttributeType.DOUBLE,
			TruncFunctionExpression::new,
			new ArgumentSignature("n", AttributeType.DOUBLE),
			new ArgumentSignature("decimals", AttributeType.INTEGER, true));

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	TruncFunctionExpression()
	{
		super(SIGNATURE);
	}

	public IExpression getShallowCopy()
	{
		return new TruncFunctionExpression();
	}

	public void evaluate(AllType value)
	{
		evaluateAndValidateArgument(0, value);
		if (value.isNull())
		{
			return;
		}
		double x = value.getDouble();
		// Stays 0 when the optional argument is missing, so Trunc(3.7) is 3.0.
		int decimals = 0;
		if (getChildren().size() > 1)
		{
			evaluateAndValidateArgument(1, value);
			if (value.isNull())
			{
				return;
			}
			decimals = value.getInt();
		}
		// A negative count gives a fractional scale: with decimals -1 the scale is 0.1, so 123.4
		// becomes 12.34, then 12, then 120.0.
		double scale = Math.pow(10, decimals);
		// Ceil for negatives and floor otherwise both move towards zero: Trunc(-3.789, 1) turns
		// -37.89 into -37.0, where floor would give -38.
		double truncated = x < 0 ? Math.ceil(x * scale) : Math.floor(x * scale);
		// Dividing by the same scale restores the magnitude: Trunc(3.789, 2) turns 378.9 into
		// 378.0, then 3.78. The result can carry normal binary floating-point inexactness.
		value.setDouble(truncated / scale);
	}
}
