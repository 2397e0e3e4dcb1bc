package com.zalberio.midev.language.misql.function.string;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements the SQL function <code>SubString(&lt;string&gt;, &lt;start&gt;[, &lt;length&gt;])</code>: the part of the string from position start (1 is the first character), of the given length or to its end.
 * A null argument gives null.
 */
public final class SubstringFunctionExpression extends AbstractStringFunctionExpression
{
	private final static FunctionSignature SIGNATURE = signature( "SubString", SubstringFunctionExpression::new,
			new ArgumentSignature( "str", AttributeType.STRING ),
			new ArgumentSignature( "start", AttributeType.INTEGER ),
			new ArgumentSignature( "length", AttributeType.INTEGER, true ) );

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	SubstringFunctionExpression()
	{
		super( SIGNATURE );
	}

	void calculate( final AllType result )
	{
		final String str = result.getString();
		evaluateAndValidateArgument( 1, result );
		if( result.isNull() )
			return;
		final int start = Math.min( str.length(), Math.max( 0, result.getInt() - 1 ) );
		int end = str.length();
		if( getChildren().size() > 2 )
		{
			evaluateAndValidateArgument( 2, result );
			if( result.isNull() )
				return;
			end = start + Math.min( end - start, Math.max( 0, result.getInt() ) );
		}
		result.setString( str.substring( start, end ) );
	}
}
