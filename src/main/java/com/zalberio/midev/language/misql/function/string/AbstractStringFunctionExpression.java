package com.zalberio.midev.language.misql.function.string;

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
 * Base of the string functions that return a string made from their first argument. A null
 * argument gives null.
 */
abstract class AbstractStringFunctionExpression extends AbstractFunctionExpression
{
	/**
	 * The signature of a function returning a STRING.
	 */
	static FunctionSignature signature( String name, Supplier<? extends AbstractFunctionExpression> factory, ArgumentSignature... arguments )
	{
		return new FactoryFunctionSignature( name, AttributeType.STRING, factory, arguments );
	}

	AbstractStringFunctionExpression( FunctionSignature signature )
	{
		super( signature );
	}

	/**
	 * Sets the result from the first argument, which result holds and is not null. Further
	 * arguments are evaluated into result as needed.
	 */
	abstract void calculate( AllType result );

	public IExpression getShallowCopy()
	{
		return ((MapInfoSQLFunctionSignature) getSignature()).createFunctionExpression();
	}

	public void evaluate( final AllType result )
	{
		evaluateAndValidateArgument( 0, result );
		if( result.isNull() )
			return;
		calculate( result );
	}
}
