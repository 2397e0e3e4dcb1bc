/*
 * Evaluates the arithmetic and concatenation operators over one shared AllType. The first operand
 * is evaluated into result and its value is copied to a local. The second operand then overwrites
 * result, and the combined value is written back. The signature chosen at resolution fixes the
 * path: its argument count selects negation, and its return type selects string, double or long
 * arithmetic, with INTEGER results narrowed from long. getMapInfoSQLOperatorSignatures builds the
 * signature sets that Operator publishes, and each signature's createOperatorExpression yields a
 * new expression of this class.
 */
package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;

/**
 * The arithmetic operators +, -, *, / and ^, the negation -x, and the string concatenation &amp;
 * (and + of two strings). Integers give integers except for / and ^; a null operand gives null.
 */
final class ArithmeticOperatorExpression extends AbstractOperatorExpression
{
	private static final class Signature extends FunctionSignature implements MapInfoSQLOperatorSignature
	{
		Signature(String name, AttributeType type, int operands)
		{
			// The operands take the same type as the result, so for example the LONG_INTEGER form
			// of + is long + long giving long.
			super(name, type, operands == 1
					? new ArgumentSignature[] { new ArgumentSignature("operand", type) }
					: new ArgumentSignature[] { new ArgumentSignature("lhs", type), new ArgumentSignature("rhs", type) });
		}

		public AbstractOperatorExpression createOperatorExpression()
		{
			return new ArithmeticOperatorExpression(this);
		}
	}

	/**
	 * Gets the signatures of an operator: integer, long and double forms for + - * (also a string
	 * form for +), double only for / and ^, string only for &amp;, and the negation for -.
	 */
	static FunctionSignature[] getMapInfoSQLOperatorSignatures(String name)
	{
		if (name.equals("&"))
		{
			return new FunctionSignature[] { new Signature(name, AttributeType.STRING, 2) };
		}
		// Only double forms exist for / and ^, so the long calculate below is reached only with +,
		// - or *.
		if (name.equals("/") || name.equals("^"))
		{
			return new FunctionSignature[] { new Signature(name, AttributeType.DOUBLE, 2) };
		}
		FunctionSignature[] numeric = {
			new Signature(name, AttributeType.INTEGER, 2),
			new Signature(name, AttributeType.LONG_INTEGER, 2),
			new Signature(name, AttributeType.DOUBLE, 2) };
		if (name.equals("+"))
		{
			return new FunctionSignature[] { numeric[0], numeric[1], numeric[2], new Signature(name, AttributeType.STRING, 2) };
		}
		if (name.equals("-"))
		{
			return new FunctionSignature[] { numeric[0], numeric[1], numeric[2],
				new Signature(name, AttributeType.INTEGER, 1),
				new Signature(name, AttributeType.LONG_INTEGER, 1),
				new Signature(name, AttributeType.DOUBLE, 1) };
		}
		return numeric;
	}

	ArithmeticOperatorExpression(FunctionSignature signature)
	{
		super(signature);
	}

	public IExpression getShallowCopy()
	{
		return ((MapInfoSQLOperatorSignature) getSignature()).createOperatorExpression();
	}

	public void evaluate(AllType result)
	{
		FunctionSignature signature = getSignature();
		AttributeType type = signature.getReturnType();
		// A null first operand returns at once with result still null, so the second operand is
		// never evaluated.
		evaluateAndValidateArgument(0, result);
		if (result.isNull())
		{
			return;
		}
		if (signature.getArguments().size() == 1)
		{
			if (type == AttributeType.INTEGER)
				result.setInt(-result.getInt());
			else if (type == AttributeType.LONG_INTEGER)
				result.setLong(-result.getLong());
			else
				result.setDouble(-result.getDouble());
			return;
		}
		String name = signature.getName();
		if (type == AttributeType.STRING)
		{
			// lhs must be read before argument 1 is evaluated, because that evaluation overwrites
			// result. The name is not checked, so the STRING forms of both + and & concatenate;
			// for example "ab" and "c" give "abc". A null right operand leaves result null.
			String lhs = result.getString();
			evaluateAndValidateArgument(1, result);
			if (!result.isNull())
			{
				result.setString(lhs + result.getString());
			}
			return;
		}
		if (type == AttributeType.DOUBLE)
		{
			double lhs = result.getDouble();
			evaluateAndValidateArgument(1, result);
			if (!result.isNull())
			{
				result.setDouble(calculate(name, lhs, result.getDouble()));
			}
			return;
		}
		// The INTEGER and LONG_INTEGER forms both compute in long and narrow only at the end.
		long lhs = result.getLong();
		evaluateAndValidateArgument(1, result);
		if (result.isNull())
		{
			return;
		}
		long value = calculate(name, lhs, result.getLong());
		// Narrowing keeps the low 32 bits: 2147483647 + 1 gives 2147483648 in long, then
		// -2147483648 as an int.
		if (type == AttributeType.INTEGER)
			result.setInt((int) value);
		else
			result.setLong(value);
	}

	private static double calculate(String name, double lhs, double rhs)
	{
		// Only the first character of the name is switched on. The default case serves ^, the only
		// other name with a double form. Division follows IEEE rules, so 1.0 / 0.0 gives Infinity.
		switch (name.charAt(0))
		{
			case '+': return lhs + rhs;
			case '-': return lhs - rhs;
			case '*': return lhs * rhs;
			case '/': return lhs / rhs;
			default: return Math.pow(lhs, rhs);
		}
	}

	private static long calculate(String name, long lhs, long rhs)
	{
		switch (name.charAt(0))
		{
			case '+': return lhs + rhs;
			case '-': return lhs - rhs;
			case '*': return lhs * rhs;
			// No signature built above gives an integer type to any name other than +, - or *.
			default: throw new LanguageRuntimeException("LanguageEx_EvaluationError");
		}
	}

	public String toString()
	{
		// A single child means a negation signature, printed as (-x). Two children use the
		// superclass's binary form.
		if (getChildren().size() == 1)
		{
			return "(-" + getChildren().get(0) + ")";
		}
		return super.toString();
	}
}
