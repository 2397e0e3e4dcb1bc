/*
 * Provides the zero-argument Current_Time() function, returning a TIME. The
 * FactoryFunctionSignature holds the constructor reference as its factory. Because evaluate reads
 * the system clock on every call, isDeterministic reports false.
 */
package com.zalberio.midev.language.misql.function.date;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.FactoryFunctionSignature;
import com.zalberio.midev.type.MITime;

import java.util.Date;

/**
 * Implements the SQL function <code>Current_Time()</code>: the time of day now. Not deterministic.
 */
public final class CurrentTimeFunctionExpression extends AbstractFunctionExpression
{
	private static final FunctionSignature SIGNATURE =
		new FactoryFunctionSignature("Current_Time", AttributeType.TIME, CurrentTimeFunctionExpression::new);

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	CurrentTimeFunctionExpression()
	{
		super(SIGNATURE);
	}

	public IExpression getShallowCopy()
	{
		// The expression holds no state, so a copy is just a new instance.
		return new CurrentTimeFunctionExpression();
	}

	public boolean isDeterministic()
	{
		return false;
	}

	public void evaluate(AllType value)
	{
		// The holder is only written, since there is no argument; the time of day comes from a new
		// java.util.Date taken at this moment.
		value.setTime(new MITime(new Date()));
	}
}
