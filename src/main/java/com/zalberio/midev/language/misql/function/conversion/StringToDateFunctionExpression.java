/*
 * Registers StringToDate for MI SQL with one signature that takes STRING text and a STRING format
 * and returns DATE. The base class evaluates both arguments and yields null when either is null;
 * convert parses the text with MIDateTimeFormat in the JVM default locale and turns the parsed
 * date-time into a date.
 */
package com.zalberio.midev.language.misql.function.conversion;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.type.MIDate;

import java.util.Locale;

/**
 * StringToDate function expression.
 *
 * <pre>{@code
 * StringToDate(str, fmt)
 * }</pre>
 *
 * StringToDate reads a date from the string with the format determined by fmt. Returns <code>null</code> if an argument is <code>null</code>.
 */
public class StringToDateFunctionExpression extends AbstractFormatFunctionExpression
{
	private static final class StringToDateFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
	{
		StringToDateFunctionSignature(AttributeType type)
		{
			super("StringToDate", AttributeType.DATE, new ArgumentSignature[]
			{ new ArgumentSignature("str", type), new ArgumentSignature("fmt", AttributeType.STRING) });
		}

		public AbstractFunctionExpression createFunctionExpression()
		{
			return new StringToDateFunctionExpression(this);
		}
	}

	/**
	 * Built with STRING, so the text argument is declared as a string.
	 */
	private static final FunctionSignature SIGNATURE = new StringToDateFunctionSignature(AttributeType.STRING);

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	private StringToDateFunctionExpression(FunctionSignature signature)
	{
		super(signature);
	}

	void convert(AllType result, AllType value, String fmt)
	{
		// The parsed date-time is carried over through its millisecond count, and the new MIDate
		// is built from that count.
		result.setDate(new MIDate(new MIDateTimeFormat(fmt).parse(value.getString(), Locale.getDefault()).getTimeInMilliSeconds()));
	}
}
