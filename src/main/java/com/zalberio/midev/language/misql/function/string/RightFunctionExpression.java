package com.zalberio.midev.language.misql.function.string;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements the SQL function <code>Right(&lt;string&gt;, &lt;count&gt;)</code>: the last count characters of the string (all of it if shorter).
 * A null argument gives null.
 */
public final class RightFunctionExpression extends AbstractStringFunctionExpression
{
	private final static FunctionSignature SIGNATURE = signature( "Right", RightFunctionExpression::new,
			new ArgumentSignature( "str", AttributeType.STRING ), new ArgumentSignature( "n", AttributeType.INTEGER ) );

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	RightFunctionExpression()
	{
		super( SIGNATURE );
	}

	void calculate( final AllType result )
	{
		final String str = result.getString();
		evaluateAndValidateArgument( 1, result );
		if( result.isNull() )
			return;
		result.setString( str.substring( str.length() - Math.min( str.length(), Math.max( 0, result.getInt() ) ) ) );
	}
}
