/*
 * Registers DateToString for MI SQL with three signatures that take a DATE, DATE_TIME or
 * DATE_TIME_ZONE plus a STRING format and return STRING. The base class evaluates both arguments
 * and gives null when either is null; convert reduces the value to midnight of its calendar day
 * and formats that with MIDateTimeFormat in the default locale.
 */
package com.zalberio.midev.language.misql.function.conversion;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;

import java.util.Locale;

/**
 * DateToString function expression.
 *
 * <pre>{@code
 * DateToString(date, fmt)
 * }</pre>
 *
 * DateToString returns a date, or the date of a date-time, as a string with the format determined by fmt. Returns <code>null</code> if an argument is <code>null</code>.
 */
public class DateToStringFunctionExpression extends AbstractFormatFunctionExpression
{
	private static final class DateToStringFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
	{
		DateToStringFunctionSignature(AttributeType type)
		{
			super("DateToString", AttributeType.STRING, new ArgumentSignature[]
			{ new ArgumentSignature("date", type), new ArgumentSignature("fmt", AttributeType.STRING) });
		}

		public AbstractFunctionExpression createFunctionExpression()
		{
			return new DateToStringFunctionExpression(this);
		}
	}

	private static final FunctionSignature[] SIGNATURES = {
		new DateToStringFunctionSignature(AttributeType.DATE),
		new DateToStringFunctionSignature(AttributeType.DATE_TIME),
		new DateToStringFunctionSignature(AttributeType.DATE_TIME_ZONE) };

	public static FunctionSignature[] getMapInfoSQLFunctionSignatures()
	{
		return SIGNATURES;
	}

	private DateToStringFunctionExpression(FunctionSignature signature)
	{
		super(signature);
	}

	void convert(AllType result, AllType value, String fmt)
	{
		long milliSeconds;
		// Each case yields the milliseconds for midnight of the value's year, month and day, so
		// any time of day is dropped before formatting.
		switch (value.getDataType())
		{
			case DATE_TIME:
				MIDateTime dateTime = value.getDateTime();
				milliSeconds = new MIDateTime(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(), 0, 0, 0).getTimeInMilliSeconds();
				break;
			// Only the year, month and day of the zoned value are used; its zone plays no part in
			// the milliseconds.
			case DATE_TIME_ZONE:
				MIDateTimeZone dateTimeZone = value.getDateTimeZone();
				milliSeconds = new MIDateTime(dateTimeZone.getYear(), dateTimeZone.getMonth(), dateTimeZone.getDay(), 0, 0, 0).getTimeInMilliSeconds();
				break;
			// Any other type, which by the signatures is DATE, is read as a date and its
			// milliseconds are used unchanged.
			default:
				milliSeconds = value.getDate().getTimeInMilliSeconds();
				break;
		}
		// The milliseconds are wrapped in an MIDateTime because MIDateTimeFormat formats
		// date-times.
		result.setString(new MIDateTimeFormat(fmt).format(new MIDateTime(milliSeconds), Locale.getDefault()));
	}
}
