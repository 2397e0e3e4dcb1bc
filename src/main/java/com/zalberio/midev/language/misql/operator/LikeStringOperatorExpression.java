/*
 * Evaluates a Like operator. The left string and the pattern string are evaluated into the
 * caller's result object in turn, along with an optional escape character. The pattern is turned
 * into a regular expression by PatternUtilities, and the result is set to whether the whole left
 * string matches it. A null left or pattern argument ends evaluation early, leaving the result as
 * that null.
 */
package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.PatternUtilities;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;

import java.util.regex.Pattern;

public class LikeStringOperatorExpression extends AbstractOperatorExpression
{
	/**
	 * The escape argument may be absent, and evaluate detects this by counting children rather
	 * than trusting the signature.
	 */
	private final static class Signature extends FunctionSignature implements MapInfoSQLOperatorSignature
	{
		Signature()
		{
			super( "Like", AttributeType.BOOLEAN,
					new ArgumentSignature( "lhs", AttributeType.STRING ),
					new ArgumentSignature( "rhs", AttributeType.STRING ),
					new ArgumentSignature( "escape", AttributeType.CHAR, true ) );
		}
		
		@Override
		public AbstractOperatorExpression createOperatorExpression()
		{
			return new LikeStringOperatorExpression();
		}
	}
	
	/**
	 * A single shared signature serves every instance, and getShallowCopy creates new expressions
	 * through it.
	 */
	private final static FunctionSignature SIGNATURE = new Signature();
	
	/**
	 * NOT TO BE USED BY END USERS.
	 */
	public static FunctionSignature getMapInfoSQLOperatorSignature()
	{
		return SIGNATURE;
	}
	
	LikeStringOperatorExpression()
	{
		super( SIGNATURE );
	}

	/**
	 * Evaluate the expression setting the result to its value.
	 * 
	 * @param result Where to set the evaluated value to.
	 * @throws LanguageRuntimeException if there is an evaluation error
	 */
	@Override
	public void evaluate( final AllType result ) throws LanguageRuntimeException
	{
		// The result object is reused as scratch for each argument, so each value must be read out
		// before the next argument overwrites it.
		evaluateAndValidateArgument( 0, result );
		if( result.isNull() )
			return;
		final String lhsValue = result.getString();

		evaluateAndValidateArgument( 1, result );
		if( result.isNull() )
			return;
		final String rhsValue = result.getString();

		// The space is only a placeholder, because escapeChar is used only when hasEscapeChar is
		// set. A null escape argument is treated as having no escape.
		boolean hasEscapeChar = false;
		char escapeChar = ' ';
		if( getChildren().size() > 2 )
		{
			evaluateAndValidateArgument( 2, result );
			hasEscapeChar = !result.isNull();
			if( hasEscapeChar )
				escapeChar = result.getChar();
		}

		// matches the lhs string against the like pattern
		String regex;
		if( hasEscapeChar )
			regex = PatternUtilities.LikeToRegex(rhsValue, escapeChar );
		else
			regex = PatternUtilities.LikeToRegex( rhsValue );
		// Pattern.matches needs the whole left string to match, not just a substring of it.
		result.setBoolean( Pattern.matches( regex, lhsValue ) );
	}
	
	@Override
	public IExpression getShallowCopy()
	{ 
		// Returns a new expression built from the signature, not a copy of this one's state.
		return ((MapInfoSQLOperatorSignature)SIGNATURE).createOperatorExpression();
	}	
}
