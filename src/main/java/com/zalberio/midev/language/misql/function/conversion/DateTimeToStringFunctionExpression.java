/*
 * Registers DateTimeToString for MI SQL with one signature that takes a DATE_TIME and a STRING
 * format and returns STRING. Argument evaluation and null handling come from
 * AbstractFormatFunctionExpression; this class only supplies convert, which formats the date-time
 * through MIDateTimeFormat in the JVM's default locale.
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
 * DateTimeToString function expression.
 *
 * <pre>{@code
 * DateTimeToString(datetime, fmt)
 * }</pre>
 *
 * DateTimeToString returns a date-time as a string with the format determined by fmt. Returns <code>null</code> if an argument is <code>null</code>.
 */
public class DateTimeToStringFunctionExpression extends AbstractFormatFunctionExpression
{
	private static final class DateTimeToStringFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
	{
		DateTimeToStringFunctionSignature(AttributeType type)
		{
			super("DateTimeToString", AttributeType.STRING, new ArgumentSignature[]
			{ new ArgumentSignature("datetime", type), new ArgumentSignature("fmt", AttributeType.STRING) });
		}

		public AbstractFunctionExpression createFunctionExpression()
		{
			return new DateTimeToStringFunctionExpression(this);
		}
	}

	private static final FunctionSignature SIGNATURE = new DateTimeToStringFunctionSignature(AttributeType.DATE_TIME);

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	private DateTimeToStringFunctionExpression(FunctionSignature signature)
	{
		super(signature);
	}

	/**
	 * A new MIDateTimeFormat is built from fmt on every call, so the format string may differ from
	 * row to row; Locale.getDefault() makes the output follow the JVM's locale rather than
	 * anything in the query.
	 */
	void convert(AllType result, AllType value, String fmt)
	{
		result.setString(new MIDateTimeFormat(fmt).format(value.getDateTime(), Locale.getDefault()));
	}
}
