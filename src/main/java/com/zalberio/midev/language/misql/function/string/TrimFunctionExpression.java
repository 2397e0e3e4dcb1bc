package com.zalberio.midev.language.misql.function.string;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;

/**
 * Implements the SQL function <code>Trim(&lt;string&gt;)</code>: the string without its leading and trailing spaces.
 * A null argument gives null.
 */
public final class TrimFunctionExpression extends AbstractStringFunctionExpression
{
	private final static FunctionSignature SIGNATURE = signature( "Trim", TrimFunctionExpression::new,
			new ArgumentSignature( "str", AttributeType.STRING ) );

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	TrimFunctionExpression()
	{
		super( SIGNATURE );
	}

	void calculate( final AllType result )
	{
		result.setString( result.getString().replaceAll( "^ +| +$", "" ) );
	}
}
