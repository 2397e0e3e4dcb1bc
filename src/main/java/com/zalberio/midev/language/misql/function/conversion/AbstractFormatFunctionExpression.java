package com.zalberio.midev.language.misql.function.conversion;

import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

/**
 * Base of the conversions between dates or times and strings that take a format:
 * <code>f(value, fmt)</code>. A null value or format gives null.
 */
abstract class AbstractFormatFunctionExpression extends AbstractFunctionExpression
{
	AbstractFormatFunctionExpression(FunctionSignature signature)
	{
		super(signature);
	}

	/**
	 * Sets the result from the value (argument 0) and the format (argument 1).
	 */
	abstract void convert(AllType result, AllType value, String fmt);

	public IExpression getShallowCopy()
	{
		return ((MapInfoSQLFunctionSignature) getSignature()).createFunctionExpression();
	}

	public void evaluate(AllType result) throws LanguageRuntimeException
	{
		evaluateAndValidateArgument(0, result);
		if (result.isNull())
		{
			return;
		}
		AllType value = result.getCopy();
		evaluateAndValidateArgument(1, result);
		if (result.isNull())
		{
			return;
		}
		convert(result, value, result.getString());
	}
}
