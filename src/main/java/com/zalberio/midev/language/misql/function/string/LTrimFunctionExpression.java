/*
 * Removes leading spaces from a string under the function name LTrim. The base class evaluates the
 * first argument into result and returns early on null, so calculate only ever sees a non-null
 * string already held in result.
 */
package com.zalberio.midev.language.misql.function.string;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements the SQL function <code>LTrim(&lt;string&gt;)</code>: the string without its leading spaces.
 * A null argument gives null.
 */
public final class LTrimFunctionExpression extends AbstractStringFunctionExpression
{
	private final static FunctionSignature SIGNATURE = signature( "LTrim", LTrimFunctionExpression::new,
			new ArgumentSignature( "str", AttributeType.STRING ) );

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	LTrimFunctionExpression()
	{
		super( SIGNATURE );
	}

	/**
	 * The anchored pattern removes only ASCII spaces, not tabs or other whitespace, so "  a b "
	 * becomes "a b " and an all-space string becomes empty.
	 */
	void calculate( final AllType result )
	{
		result.setString( result.getString().replaceAll( "^ +", "" ) );
	}
}
