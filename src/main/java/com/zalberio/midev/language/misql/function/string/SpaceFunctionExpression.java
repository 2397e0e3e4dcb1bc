package com.zalberio.midev.language.misql.function.string;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;

import org.apache.commons.lang.StringUtils;

/**
 * Implements the SQL function <code>Space(&lt;count&gt;)</code>: a string of count spaces (none for a count below 1).
 * A null argument gives null.
 */
public final class SpaceFunctionExpression extends AbstractStringFunctionExpression
{
	private final static FunctionSignature SIGNATURE = signature( "Space", SpaceFunctionExpression::new,
			new ArgumentSignature( "n", AttributeType.INTEGER ) );

	public static FunctionSignature getMapInfoSQLFunctionSignature()
	{
		return SIGNATURE;
	}

	SpaceFunctionExpression()
	{
		super( SIGNATURE );
	}

	void calculate( final AllType result )
	{
		result.setString( StringUtils.repeat( " ", Math.max( 0, result.getInt() ) ) );
	}
}
