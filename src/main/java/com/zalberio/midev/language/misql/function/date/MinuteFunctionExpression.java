/*
 * Provides Minute() as three signatures, one per entry of ARGUMENT_TYPES (time, date-time,
 * date-time with zone), each returning INTEGER. The shared base evaluates the argument, returns on
 * null and passes hour, minute and seconds to setResult; this class keeps the minute. Each
 * signature also acts as factory, binding a new expression to itself.
 */
package com.zalberio.midev.language.misql.function.date;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

/**
 * Implements the SQL function <code>Minute(&lt;time-expression&gt;)</code>: the minute of a
 * time, a date-time or a date-time with zone.
 */
public final class MinuteFunctionExpression extends AbstractTimePartFunctionExpression
{
	private static final class MinuteFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
	{
		MinuteFunctionSignature(AttributeType argumentType)
		{
			super("Minute", AttributeType.INTEGER, new ArgumentSignature("time", argumentType));
		}

		public AbstractFunctionExpression createFunctionExpression()
		{
			return new MinuteFunctionExpression(this);
		}
	}

	private static final FunctionSignature[] SIGNATURES = new FunctionSignature[ARGUMENT_TYPES.length];

	static
	{
		// Index i of SIGNATURES matches index i of ARGUMENT_TYPES, so the array's length and order
		// follow that list.
		for (int i = 0; i < ARGUMENT_TYPES.length; i++)
		{
			SIGNATURES[i] = new MinuteFunctionSignature(ARGUMENT_TYPES[i]);
		}
	}

	public static FunctionSignature[] getMapInfoSQLFunctionSignatures()
	{
		return SIGNATURES;
	}

	MinuteFunctionExpression(FunctionSignature signature)
	{
		super(signature);
	}

	void setResult(AllType value, int hour, int minute, double seconds)
	{
		// Replaces the argument in the holder with the minute, for example 5 for 14:05:30.
		value.setInt(minute);
	}
}
