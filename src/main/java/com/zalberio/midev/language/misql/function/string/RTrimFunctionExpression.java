/*
 * Removes trailing spaces from a string under the function name RTrim. The base class evaluates
 * the first argument into result and returns early on null, so calculate only ever sees a non-null
 * string already held in result.
 */
package com.zalberio.midev.language.misql.function.string;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements the SQL function <code>RTrim(&lt;string&gt;)</code>: the string without its trailing spaces.
 * A null argument gives null.
 */
public final class RTrimFunctionExpression extends AbstractStringFunctionExpression
{
	private final static FunctionSignature SIGNATURE = signature( "RTrim", RTrimFunctionExpression::new,
			new ArgumentSignature( "str", AttributeType.STRING ) );

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	RTrimFunctionExpression()
	{
		super( SIGNATURE );
	}

	/**
	 * The pattern is anchored at the end and removes only ASCII spaces, not tabs, so " a b  "
	 * becomes " a b " and an all-space string becomes empty.
	 */
	void calculate( final AllType result )
	{
		result.setString( result.getString().replaceAll( " +$", "" ) );
	}
}
