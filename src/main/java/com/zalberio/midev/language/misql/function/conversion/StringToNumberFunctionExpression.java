/*
 * Registers StringToNumber for MI SQL with one signature that takes a STRING and returns DOUBLE.
 * evaluate reads the argument into the result slot and returns at once when it is null; otherwise
 * it trims the text, parses it with Double.parseDouble and replaces the slot's content with the
 * number. Text that does not parse becomes a LanguageRuntimeException naming the argument, the
 * expected type and the trimmed text.
 */
package com.zalberio.midev.language.misql.function.conversion;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;



/**
 * StringToNumber(str) function expression.
 *
 * <pre>{@code
 * StringToNumber(str)
 * }</pre>
 *
 * StringToNumber reads a number from the string (leading and trailing spaces are ignored); text that is no number raises an error. Returns <code>null</code> if an argument is <code>null</code>.
 */
public class StringToNumberFunctionExpression extends AbstractFunctionExpression
{
	private static final class StringToNumberFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
	{
		StringToNumberFunctionSignature(AttributeType type)
		{
			super("StringToNumber", AttributeType.DOUBLE, new ArgumentSignature[]
			{ new ArgumentSignature("str", AttributeType.STRING) });
		}

		public AbstractFunctionExpression createFunctionExpression()
		{
			return new StringToNumberFunctionExpression(this);
		}
	}

	private static final FunctionSignature SIGNATURE = new StringToNumberFunctionSignature(null);

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	private StringToNumberFunctionExpression(FunctionSignature signature)
	{
		super(signature);
	}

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
		// Trimming lets " 42 " parse as 42.0; Double.parseDouble also accepts forms such as 1e3,
		// NaN and Infinity.
		String str = result.getString().trim();
		try
		{
			result.setDouble(Double.parseDouble(str));
		}
		catch (NumberFormatException ex)
		{
			// The NumberFormatException is kept as the cause, and the message carries the trimmed
			// text rather than the raw argument.
			throw new LanguageRuntimeException("LanguageEx_InvalidArgumentTypeWithName", ex, "str", AttributeType.DOUBLE.toString(), str);
		}
	}
}
