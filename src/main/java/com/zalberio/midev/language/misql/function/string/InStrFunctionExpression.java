package com.zalberio.midev.language.misql.function.string;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

/**
 * Returns the position of a substring in a string. There are 3 variations of
 * the syntax for this function. The first is the simplest. InStr(str1, str2)
 * searches str1 for the first occurance of str2 and returns the 1-based
 * position of str2 or 0 if str2 could not be found in str1. The second syntax
 * allows you to alter the starting position of the search. This allows you to
 * search for multiple occurances of the substring. The third syntax adds a
 * counter. A counter of n indicates that the nth occurance of str2 in str1 is
 * desired.
 */

public final class InStrFunctionExpression extends AbstractFunctionExpression {

	private static final class InStrFunctionSignature extends FunctionSignature implements
			MapInfoSQLFunctionSignature {

		InStrFunctionSignature() {
			super( "InStr", // name
					AttributeType.INTEGER, new ArgumentSignature[] {
							new ArgumentSignature( "str1", AttributeType.STRING ),
							new ArgumentSignature( "str2", AttributeType.STRING ),
							new ArgumentSignature( "start_at", AttributeType.INTEGER, true ),
							new ArgumentSignature( "occurrence", AttributeType.INTEGER, true ) });
		}

		public AbstractFunctionExpression createFunctionExpression() {
			return new InStrFunctionExpression();
		}
	}

	private static final FunctionSignature SIGNATURE = new InStrFunctionSignature();

	public static FunctionSignature getMapInfoSQLFunctionSignature() {
		return InStrFunctionExpression.SIGNATURE;
	}

	InStrFunctionExpression() {
		super( InStrFunctionExpression.SIGNATURE );
	}

	@Override
	public IExpression getShallowCopy() {
		return ((MapInfoSQLFunctionSignature) InStrFunctionExpression.SIGNATURE)
				.createFunctionExpression();
	}

	@Override
	public void evaluate(AllType value) throws LanguageRuntimeException {
		// Every argument is evaluated into the same value object, so each one is read out before
		// the next evaluation overwrites it.
		this.evaluateAndValidateArgument( 0, value );
		// A null in any argument returns 0, the same result as not found.
		if (value.isNull()) {
			value.setInt( 0 );
			return;
		}

		String str1Arg = value.getString();

		this.evaluateAndValidateArgument( 1, value );
		if (value.isNull()) {
			value.setInt( 0 );
			return;
		}
		String str2Arg = value.getString();

		// Only 2, 3 or 4 arguments are handled; any other count throws.
		if (this.getChildren().size() == 2) {
			// indexOf gives -1 when absent, so adding 1 maps that to 0 and a match at index 0 to
			// position 1.
			int result = str1Arg.indexOf( str2Arg ) + 1;
			value.setInt( result );
			return;
		} else if (this.getChildren().size() == 3) {
			this.evaluateAndValidateArgument( 2, value );
			if (value.isNull()) {
				value.setInt( 0 );
				return;
			}
			int startArg = value.getInt();

			/*
			 * The start argument and return values are 1-indexed. Java is
			 * 0-indexed so 1 must be subtracted.
			 */
			int result = str1Arg.indexOf( str2Arg, startArg - 1 ) + 1;
			value.setInt( result );
			return;
		} else if (this.getChildren().size() == 4) {
			this.evaluateAndValidateArgument( 2, value );
			if (value.isNull()) {
				value.setInt( 0 );
				return;
			}
			int startArg = value.getInt();

			this.evaluateAndValidateArgument( 3, value );
			if (value.isNull()) {
				value.setInt( 0 );
				return;
			}
			int occurrenceArg = value.getInt();

			/*
			 * The start argument and return values are 1-indexed. Java is
			 * 0-indexed so 1 must be subtracted.
			 */
			int result = 0;
			// A start_at below 1 gives a negative index, which indexOf treats as 0.
			int searchStartLoc = startArg - 1;
			// The do-while runs at least once, so an occurrence of 0 or less acts as 1. Each pass
			// resumes one past the last match, so overlaps count: "abcabc","bc",1,2 finds 1 then 4
			// and returns 5; "aaa","aa",1,2 returns 2.
			do {
				result = str1Arg.indexOf( str2Arg, searchStartLoc );
				searchStartLoc = result + 1;
			} while (--occurrenceArg > 0 && result >= 0);

			// The loop stops on -1, so a missing nth occurrence returns 0.
			value.setInt( result + 1 );
			return;
		} else
			throw new LanguageRuntimeException( "LanguageEx_InvalidNumberOfArguments" );
	}

}
