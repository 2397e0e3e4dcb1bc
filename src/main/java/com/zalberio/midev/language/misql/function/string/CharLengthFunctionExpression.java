/*
 * Implements the Char_Length query function, which returns a string's character count as an
 * integer. The nested signature declares one STRING argument and builds new instances. evaluate
 * writes the count back into the same AllType holder that received the argument. When the holder
 * arrives as DOUBLE or DBASE_DECIMAL, the number is first turned into text with String.valueOf,
 * and any exponent part is left out of the count.
 */
package com.zalberio.midev.language.misql.function.string;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.MapInfoSQLFunctionSignature;

/**
 * length of a string
 */
public final class CharLengthFunctionExpression extends AbstractFunctionExpression {

	private static final class CharLengthFunctionSignature extends FunctionSignature implements
			MapInfoSQLFunctionSignature {

		CharLengthFunctionSignature() {
			super( "Char_Length", // name
					AttributeType.INTEGER, new ArgumentSignature[] { new ArgumentSignature( "str",
							AttributeType.STRING ) });
		}

		public AbstractFunctionExpression createFunctionExpression() {
			return new CharLengthFunctionExpression();
		}
	}

	private static final FunctionSignature SIGNATURE = new CharLengthFunctionSignature();

	public static FunctionSignature getMapInfoSQLFunctionSignature() {
		return CharLengthFunctionExpression.SIGNATURE;
	}

	CharLengthFunctionExpression() {
		super( CharLengthFunctionExpression.SIGNATURE );
	}

	@Override
	public IExpression getShallowCopy() {
		return ((MapInfoSQLFunctionSignature) CharLengthFunctionExpression.SIGNATURE)
				.createFunctionExpression();
	}

	@Override
	public void evaluate(AllType value) {
		this.evaluateAndValidateArgument( 0, value );

		// A null argument leaves the holder null, so the function yields null rather than zero.
		if (!value.isNull()) {
			String strValue;

			if (value.getDataType() == AttributeType.DBASE_DECIMAL
					|| value.getDataType() == AttributeType.DOUBLE) {
				// String.valueOf(double) gives Java's default rendering, so 2.5 counts as 3
				// characters, and 7.0 also counts as 3 because the trailing ".0" is part of the
				// text.
				strValue = String.valueOf( value.getDouble() );
			} else
				strValue = value.getString();

			// an exponent part ("E...") is not counted in the length
			int indexE = (value.getDataType() == AttributeType.DBASE_DECIMAL
					|| value.getDataType() == AttributeType.DOUBLE) ? strValue.indexOf( "E" ) : -1;
			if (indexE != -1) {
				// The count stops before the first "E": for "1.5E10", length 6 and E at index 3
				// give 6 - 3 = 3. The cut applies only to numeric arguments.
				indexE = strValue.length() - indexE;
				value.setInt( strValue.length() - indexE );
			} else
				value.setInt( strValue.length() );
		}// if
	}

}
