/*
 * Provides Second() as three signatures, one per entry of ARGUMENT_TYPES (time, date-time,
 * date-time with zone), each returning DOUBLE. The shared base evaluates the argument, returns on
 * null and passes hour, minute and seconds to setResult; this class keeps the seconds. Each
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
 * Implements the SQL function <code>Second(&lt;time-expression&gt;)</code>: the seconds, with their fraction of a
 * time, a date-time or a date-time with zone.
 */
public final class SecondFunctionExpression extends AbstractTimePartFunctionExpression
{
	private static final class SecondFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
	{
		SecondFunctionSignature(AttributeType argumentType)
		{
			super("Second", AttributeType.DOUBLE, new ArgumentSignature("time", argumentType));
		}

		public AbstractFunctionExpression createFunctionExpression()
		{
			return new SecondFunctionExpression(this);
		}
	}

	private static final FunctionSignature[] SIGNATURES = new FunctionSignature[ARGUMENT_TYPES.length];

	static
	{
		// Index i of SIGNATURES matches index i of ARGUMENT_TYPES, so the array's length and order
		// follow that list.
		for (int i = 0; i < ARGUMENT_TYPES.length; i++)
		{
			SIGNATURES[i] = new SecondFunctionSignature(ARGUMENT_TYPES[i]);
		}
	}

	public static FunctionSignature[] getMapInfoSQLFunctionSignatures()
	{
		return SIGNATURES;
	}

	SecondFunctionExpression(FunctionSignature signature)
	{
		super(signature);
	}

	void setResult(AllType value, int hour, int minute, double seconds)
	{
		// Replaces the argument in the holder with the seconds, fraction kept, for example 30.25
		// for 14:05:30.25.
		value.setDouble(seconds);
	}
}
