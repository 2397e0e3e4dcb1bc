/*
 * Registers StringToDateTime for MI SQL with one signature that takes STRING text and a STRING
 * format and returns DATE_TIME. AbstractFormatFunctionExpression evaluates both arguments and
 * returns null on a null; convert parses the text with an MIDateTimeFormat built from the format,
 * in the JVM default locale, and stores the parsed value as the result.
 */
package com.zalberio.midev.language.misql.function.conversion;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

import java.util.Locale;

/**
 * StringToDateTime function expression.
 *
 * <pre>{@code
 * StringToDateTime(str, fmt)
 * }</pre>
 *
 * StringToDateTime reads a date-time from the string with the format determined by fmt. Returns <code>null</code> if an argument is <code>null</code>.
 */
public class StringToDateTimeFunctionExpression extends AbstractFormatFunctionExpression
{
	private static final class StringToDateTimeFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
	{
		StringToDateTimeFunctionSignature(AttributeType type)
		{
			super("StringToDateTime", AttributeType.DATE_TIME, new ArgumentSignature[]
			{ new ArgumentSignature("str", type), new ArgumentSignature("fmt", AttributeType.STRING) });
		}

		public AbstractFunctionExpression createFunctionExpression()
		{
			return new StringToDateTimeFunctionExpression(this);
		}
	}

	/**
	 * Single signature; its text argument is typed STRING.
	 */
	private static final FunctionSignature SIGNATURE = new StringToDateTimeFunctionSignature(AttributeType.STRING);

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	private StringToDateTimeFunctionExpression(FunctionSignature signature)
	{
		super(signature);
	}

	void convert(AllType result, AllType value, String fmt)
	{
		// Unlike StringToDate, the parsed date-time is stored as it is, keeping its time of day.
		result.setDateTime(new MIDateTimeFormat(fmt).parse(value.getString(), Locale.getDefault()));
	}
}
