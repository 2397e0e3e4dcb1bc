/*
 * Computes the remainder of dividing one long argument by another under the function name Mod.
 * Both arguments are evaluated in turn into the same AllType, which ends up holding the result. A
 * null in either argument leaves null as the result, and a zero divisor raises a
 * LanguageRuntimeException.
 */
package com.zalberio.midev.language.misql.function.math;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.FactoryFunctionSignature;

/**
 * Implements the SQL function <code>Mod(&lt;integer&gt;, &lt;divisor&gt;)</code>: the remainder of the integer division.
 * A null argument gives null.
 */
public final class ModFunctionExpression extends AbstractFunctionExpression
{
	private static final FunctionSignature SIGNATURE = new FactoryFunctionSignature("Mod", AttributeType.LONG_INTEGER,
			ModFunctionExpression::new,
			new ArgumentSignature("n", AttributeType.LONG_INTEGER),
			new ArgumentSignature("divisor", AttributeType.LONG_INTEGER));

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	ModFunctionExpression()
	{
		super(SIGNATURE);
	}

	public IExpression getShallowCopy()
	{
		return new ModFunctionExpression();
	}

	public void evaluate(AllType value)
	{
		// value serves first as scratch space for each argument and finally as the result, so each
		// argument must be read out before the next evaluation overwrites it.
		evaluateAndValidateArgument(0, value);
		if (value.isNull())
		{
			return;
		}
		long n = value.getLong();
		// This runs only when the first argument is not null, so a null first argument skips
		// evaluating the divisor entirely.
		evaluateAndValidateArgument(1, value);
		if (value.isNull())
		{
			return;
		}
		long divisor = value.getLong();
		// Java's long remainder would throw ArithmeticException on zero; this turns that case into
		// the language's own evaluation error.
		if (divisor == 0)
		{
			throw new LanguageRuntimeException("LanguageEx_EvaluationError");
		}
		// Java's % takes the sign of the dividend: Mod(7, 3) is 1, Mod(-7, 3) is -1 and Mod(7, -3)
		// is 1.
		value.setLong(n % divisor);
	}
}
