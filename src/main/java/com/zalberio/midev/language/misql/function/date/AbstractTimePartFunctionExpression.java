package com.zalberio.midev.language.misql.function.date;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

/**
 * Base of Hour, Minute and Second: reads the time of day of a time, a date-time or a date-time
 * with zone, and lets the subclass set its part. A null argument gives null.
 */
abstract class AbstractTimePartFunctionExpression extends AbstractFunctionExpression
{
	/**
	 * The argument types, one signature each.
	 */
	static final AttributeType[] ARGUMENT_TYPES = {
		AttributeType.TIME, AttributeType.DATE_TIME, AttributeType.DATE_TIME_ZONE };

	AbstractTimePartFunctionExpression(FunctionSignature signature)
	{
		super(signature);
	}

	abstract void setResult(AllType value, int hour, int minute, double seconds);

	public IExpression getShallowCopy()
	{
		return ((MapInfoSQLFunctionSignature) getSignature()).createFunctionExpression();
	}

	public void evaluate(AllType value)
	{
		evaluateAndValidateArgument(0, value);
		if (value.isNull())
		{
			return;
		}
		switch (value.getDataType())
		{
			case DATE_TIME:
				setResult(value, value.getDateTime().getHour(), value.getDateTime().getMinute(), value.getDateTime().getSeconds());
				break;
			case DATE_TIME_ZONE:
				setResult(value, value.getDateTimeZone().getHour(), value.getDateTimeZone().getMinute(), value.getDateTimeZone().getSeconds());
				break;
			default:
				setResult(value, value.getTime().getHour(), value.getTime().getMinute(), value.getTime().getSeconds());
				break;
		}
	}
}
