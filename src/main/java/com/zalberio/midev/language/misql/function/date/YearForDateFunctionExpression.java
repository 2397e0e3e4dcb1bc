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
 * <code>Year(&lt;date-expression&gt;)</code>. Takes a date expression and
 * returns the year part as an integer.
 * 
 * 
 * 
 */
public final class YearForDateFunctionExpression extends
		AbstractFunctionExpression
{
	/**
	 * Registers Year with a single DATE argument and an INTEGER result. The DATE_TIME form of Year
	 * is a separate class.
	 */
	private static final class YearFunctionSignature extends
			FunctionSignature implements MapInfoSQLFunctionSignature
	{
		YearFunctionSignature()
		{
			super("Year", AttributeType.INTEGER,
					new ArgumentSignature[]
					{ new ArgumentSignature("date", AttributeType.DATE) });
		}

		/**
		 * {@inheritDoc}
		 */
		public AbstractFunctionExpression createFunctionExpression()
		{
			return new YearForDateFunctionExpression();
		}

	}

	private static final FunctionSignature SIGNATURE = new YearFunctionSignature();

	/**
	 * Retrieves the FunctionSignature for the instances of the
	 * YearForDateFunctionExpression class.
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
	YearForDateFunctionExpression()
	{
		super(SIGNATURE);
	}

	/**
	 * Retrieve the shallow copy of the YearForDateFunctionExpression.
	 * 
	 * @return A new Year function.
	 */
	public IExpression getShallowCopy()
	{
		// The cast is needed because SIGNATURE is declared as FunctionSignature. The copy is a new
		// instance made by the shared signature.
		return ((MapInfoSQLFunctionSignature) SIGNATURE).createFunctionExpression();
	}

	/**
	 * Calculate the year by extracting the required date part.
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
		// value held the argument until now and is overwritten here with the year.
		value.setInt(date.getYear());
	}
}
