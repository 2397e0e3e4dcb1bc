package com.zalberio.midev.language.misql.function.date;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;
import com.zalberio.midev.type.MIDate;

/**
 * Implements the MapInfoSQL function
 * <code>Day(&lt;date-expression&gt;)</code>. Takes a date expression and
 * returns the day part as an integer.
 * 
 * 
 * 
 */
public final class DayForDateFunctionExpression extends
		AbstractFunctionExpression
{
	/**
	 * Registers Day with a single DATE argument and an INTEGER result. The DATE_TIME and
	 * DATE_TIME_ZONE forms of Day are separate classes with their own signatures.
	 */
	private static final class DayFunctionSignature extends
			FunctionSignature implements MapInfoSQLFunctionSignature
	{
		DayFunctionSignature()
		{
			super("Day", AttributeType.INTEGER,
					new ArgumentSignature[]
					{ new ArgumentSignature("date", AttributeType.DATE) });
		}

		/**
		 * {@inheritDoc}
		 */
		public AbstractFunctionExpression createFunctionExpression()
		{
			return new DayForDateFunctionExpression();
		}

	}

	private static final FunctionSignature SIGNATURE = new DayFunctionSignature();

	/**
	 * Retrieves the FunctionSignature for the instances of the
	 * DayForDateFunctionExpression class.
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
	DayForDateFunctionExpression()
	{
		super(SIGNATURE);
	}

	/**
	 * Retrieve the shallow copy of the DayForDateFunctionExpression.
	 * 
	 * @return A new Day function.
	 */
	public IExpression getShallowCopy()
	{
		// The cast is needed because SIGNATURE is declared as FunctionSignature. The copy is a new
		// instance made by the shared signature.
		return ((MapInfoSQLFunctionSignature) SIGNATURE).createFunctionExpression();
	}

	/**
	 * Calculate the day by extracting the required date part.
	 * 
	 * @param value
	 *            The object in which to calculate the value.
	 */
	public void evaluate(AllType value)
	{
		// Get the date argument
		evaluateAndValidateArgument(0, value);
		// A null date leaves value null, and that null becomes the function's result.
		if (value.isNull())
		{
			return;
		}
		MIDate date = value.getDate();
		// value held the argument until now and is overwritten here with the integer result.
		value.setInt(date.getDay());
	}
}
