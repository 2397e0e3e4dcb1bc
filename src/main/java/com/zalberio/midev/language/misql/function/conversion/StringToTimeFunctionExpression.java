/*
 * Registers StringToTime as a single signature that takes a string and a format string and yields
 * a TIME. It also supplies convert, which parses the string argument with that format. The nested
 * signature doubles as the factory, and the constructor is private, so every expression comes from
 * createFunctionExpression and is bound to the signature that made it.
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
 * StringToTime function expression.
 *
 * <pre>{@code
 * StringToTime(str, fmt)
 * }</pre>
 *
 * StringToTime reads a time from the string with the format determined by fmt. Returns <code>null</code> if an argument is <code>null</code>.
 */
public class StringToTimeFunctionExpression extends AbstractFormatFunctionExpression
{
	private static final class StringToTimeFunctionSignature extends FunctionSignature implements MapInfoSQLFunctionSignature
	{
		StringToTimeFunctionSignature(AttributeType type)
		{
			super("StringToTime", AttributeType.TIME, new ArgumentSignature[]
			{ new ArgumentSignature("str", type), new ArgumentSignature("fmt", AttributeType.STRING) });
		}

		public AbstractFunctionExpression createFunctionExpression()
		{
			return new StringToTimeFunctionExpression(this);
		}
	}

	/**
	 * The str argument is declared STRING here, though the nested signature class accepts any
	 * argument type.
	 */
	private static final FunctionSignature SIGNATURE = new StringToTimeFunctionSignature(AttributeType.STRING);

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	private StringToTimeFunctionExpression(FunctionSignature signature)
	{
		super(signature);
	}

	void convert(AllType result, AllType value, String fmt)
	{
		// A new MITimeFormat is built on every call, so nothing is cached between calls. The
		// locale passed is the JVM default, read each time rather than fixed with the signature.
		result.setTime(new MITimeFormat(fmt).parse(value.getString(), Locale.getDefault()));
	}
}
