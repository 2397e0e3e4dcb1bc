package com.zalberio.midev.language.misql.function.date;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.type.MIDateTime;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.joda.time.chrono.ISOChronology;

/**
 * Implements the MapInfoSQL function
 * <code>Weekday(&lt;datetime-expression&gt;)</code>. Takes a datetime expression and
 * returns the day of the week as an integer corresponding to the day of the
 * week. Sunday has a value of 1. Monday has a value of 2 and so on.
 * 
 * 
 * 
 */
public final class WeekdayForDateTimeFunctionExpression extends
		AbstractFunctionExpression
{

	/**
	 * Registers Weekday with a single DATE_TIME argument and an INTEGER result.
	 */
	private static final class WeekdayFunctionSignature extends
			FunctionSignature implements MapInfoSQLFunctionSignature
	{
		WeekdayFunctionSignature()
		{
			super("Weekday", AttributeType.INTEGER,
					new ArgumentSignature[]
					{ new ArgumentSignature("dateTime", AttributeType.DATE_TIME) });
		}
		
		/**
		 * {@inheritDoc}
		 */
		public AbstractFunctionExpression createFunctionExpression()
		{
			return new WeekdayForDateTimeFunctionExpression();
		}

	}

	private static final FunctionSignature SIGNATURE = new WeekdayFunctionSignature();

	/**
	 * Retrieves the FunctionSignature for the instances of the
	 * WeekdayForDateTimeFunctionExpression class.
	 * 
	 * @return The saved FunctionSignature object
	 */
	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	/**
	 * The default constructor.
	 */
	WeekdayForDateTimeFunctionExpression()
	{
		super(SIGNATURE);
	}

	/**
	 * Retrieve the shallow copy of the WeekdayForDateTimeFunctionExpression.
	 * 
	 * @return A new Weekday function.
	 */
	public IExpression getShallowCopy()
	{
		return ((MapInfoSQLFunctionSignature) SIGNATURE).createFunctionExpression();
	}

	/**
	 * Calculate the weekday by extracting the required date part.
	 * 
	 * @param value
	 *            The object in which to calculate the value.
	 */
	public void evaluate(AllType value)
	{
		evaluateAndValidateArgument(0, value);
		// A null datetime leaves value null, and that null becomes the function's result.
		if (value.isNull())
		{
			return;
		}
		MIDateTime date = value.getDateTime();
		// The day is computed in UTC from the millisecond value, so the result does not depend on
		// the JVM default time zone.
		LocalDate d = new LocalDate(date.getTimeInMilliSeconds(),
				ISOChronology.getInstanceUTC());
		// Joda uses ISO numbering, from Monday 1 through Sunday 7.
		int jodaDayOfWeek = d.getDayOfWeek();
		int result;
		// This converts to Sunday-first numbering. For example, Friday is 5 in Joda and becomes 6,
		// and Sunday is 7 and becomes 1.
		switch (jodaDayOfWeek)
		{
		case DateTimeConstants.MONDAY:
			result = 2;
			break;
		case DateTimeConstants.TUESDAY:
			result = 3;
			break;
		case DateTimeConstants.WEDNESDAY:
			result = 4;
			break;
		case DateTimeConstants.THURSDAY:
			result = 5;
			break;
		case DateTimeConstants.FRIDAY:
			result = 6;
			break;
		case DateTimeConstants.SATURDAY:
			result = 7;
			break;
		case DateTimeConstants.SUNDAY:
			result = 1;
			break;
		// getDayOfWeek only yields 1 to 7. This branch exists so that result is definitely
		// assigned before use, as the compiler requires.
		default:
			throw new IllegalArgumentException();
		}
		value.setInt(result);
	}
}
