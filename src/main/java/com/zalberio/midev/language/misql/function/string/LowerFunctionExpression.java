/*
 * Converts a string to lower case under the function name Lower. The base class evaluates the
 * first argument into result and returns early on null, so calculate only ever reads a non-null
 * string from result.
 */
package com.zalberio.midev.language.misql.function.string;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements the SQL function <code>Lower(&lt;string&gt;)</code>: the string in lower case.
 * A null argument gives null.
 */
public final class LowerFunctionExpression extends AbstractStringFunctionExpression
{
	private final static FunctionSignature SIGNATURE = signature( "Lower", LowerFunctionExpression::new,
			new ArgumentSignature( "str", AttributeType.STRING ) );

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	LowerFunctionExpression()
	{
		super( SIGNATURE );
	}

	/**
	 * String.toLowerCase without an argument uses the JVM's default locale, so some letters can
	 * map differently from one locale setting to another.
	 */
	void calculate( final AllType result )
	{
		result.setString( result.getString().toLowerCase() );
	}
}
