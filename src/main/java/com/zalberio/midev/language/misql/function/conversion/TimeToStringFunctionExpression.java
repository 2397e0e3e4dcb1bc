package com.zalberio.midev.language.misql.function.conversion;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.type.MITime;

import java.util.Locale;

/**
 * TimeToString function expression.
 * 
 * <pre>{@code
 * TimeToString(time, fmt)
 * }</pre>
 * 
 * TimeToString returns Time as a string with the format determined by fmt.
 * Returns <code>null</code> if the argument time is <code>null</code>.
 * 
 * 
 * 
 */

public class TimeToStringFunctionExpression extends AbstractFunctionExpression
{
	/**
	 * Binds the name TimeToString to a TIME argument and a STRING format, with a STRING result.
	 * This nested class is the only factory for the expression, since the outer constructor is
	 * private.
	 */
	private static final class TimeToStringFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
	{
		TimeToStringFunctionSignature()
		{
			super("TimeToString", AttributeType.STRING, new ArgumentSignature[]
			{ new ArgumentSignature("time",AttributeType.TIME), new ArgumentSignature("fmt",AttributeType.STRING)});
		}

		/**
		 * {@inheritDoc}
		 */
		public AbstractFunctionExpression createFunctionExpression()
		{
			return new TimeToStringFunctionExpression();
		}
	}
	
	private static final TimeToStringFunctionSignature signature = new TimeToStringFunctionSignature();

	/**
	 * Retrieves the FunctionSignature for the TimeToString function.
	 * 
	 * @return The FunctionSignature.
	 */
	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return signature;
	}

	private TimeToStringFunctionExpression()
	{
		super(signature);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public IExpression getShallowCopy()
	{
		// The copy is a fresh expression built by the shared signature. It carries no state from
		// this instance.
		return signature.createFunctionExpression();
	}

	/**
	 * Formats the time argument as a string using the format argument.
	 * 
	 * @param result
	 *            The object in which to store the result
	 */
	/*
	 * If either argument is null, the result is left null.
	 */
	public void evaluate(AllType result) throws LanguageRuntimeException
	{
		// get the Time argument
		evaluateAndValidateArgument(0, result);
		// A null time ends evaluation with result still null, so the format argument is never
		// evaluated.
		if (result.isNull())
		{
			return;
		}
		
		// The time has to be read out now, because evaluating argument 1 below overwrites result.
		MITime time = result.getTime();
		
		// get the String argument
		evaluateAndValidateArgument(1, result);
		// A null format also leaves the result null.
		if (result.isNull())
		{
			return;
		}
		
		String fmt = result.getString();
		
		MITimeFormat mdf = new MITimeFormat(fmt);
		// The output depends on the JVM default locale, so the same query can give different
		// strings on differently configured hosts.
		Locale locale = Locale.getDefault();
		
		result.setString(mdf.format(time, locale));
	}
}
