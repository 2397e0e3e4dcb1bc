package com.zalberio.midev.language.misql.function.math;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.FactoryFunctionSignature;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

import java.util.function.Supplier;

/**
 * Base of the math functions of one number, <code>f(&lt;number&gt;)</code>. A null argument
 * gives null.
 */
abstract class AbstractMathFunctionExpression extends AbstractFunctionExpression
{
	/**
	 * The signature of a function of one DOUBLE that returns the given type.
	 */
	static FunctionSignature signature(String name, AttributeType returnType, Supplier<? extends AbstractFunctionExpression> factory)
	{
		return new FactoryFunctionSignature(name, returnType, factory, new ArgumentSignature("n", AttributeType.DOUBLE));
	}

	AbstractMathFunctionExpression(FunctionSignature signature)
	{
		super(signature);
	}

	/**
	 * Sets the value of the function of x into value.
	 */
	abstract void calculate(AllType value, double x);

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
		calculate(value, value.getDouble());
	}
}
