/*
 * Evaluates x IN list. The left operand is evaluated into result and copied, then the list operand
 * is evaluated into the same result. Both are handed to
 * MISqlLanguage.compareValueToFeatureCollection with ANY and the EQUAL compare results. A null
 * left value gives false without evaluating the list.
 */
package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.ListQualifier;
import com.zalberio.midev.language.misql.MISqlLanguage;

/**
 * x IN (a, b, ...): true when the value equals one of the list's values; false for a null value.
 */
final class InOperatorExpression extends AbstractOperatorExpression
{
	private static final class Signature extends FunctionSignature implements MapInfoSQLOperatorSignature
	{
		Signature(AttributeType type)
		{
			super("in", AttributeType.BOOLEAN,
					new ArgumentSignature("lhs", type), new ArgumentSignature("list", AttributeType.FEATURE_COLLECTION));
		}

		public AbstractOperatorExpression createOperatorExpression()
		{
			return new InOperatorExpression(this);
		}
	}

	static FunctionSignature[] getMapInfoSQLOperatorSignatures()
	{
		// Eight left-hand types each pair with a FEATURE_COLLECTION list. Unlike the comparison
		// operators, there are no BOOLEAN or FEATURE_GEOMETRY forms.
		return new FunctionSignature[] {
			new Signature(AttributeType.LONG_INTEGER), new Signature(AttributeType.DOUBLE), new Signature(AttributeType.STRING),
			new Signature(AttributeType.DATE), new Signature(AttributeType.TIME), new Signature(AttributeType.DATE_TIME),
			new Signature(AttributeType.DATE_TIME_ZONE), new Signature(AttributeType.TIMESPAN) };
	}

	InOperatorExpression(FunctionSignature signature)
	{
		super(signature);
	}

	public IExpression getShallowCopy()
	{
		return ((MapInfoSQLOperatorSignature) getSignature()).createOperatorExpression();
	}

	public void evaluate(AllType result)
	{
		evaluateAndValidateArgument(0, result);
		if (result.isNull())
		{
			// A null value yields false, not null, and the list operand is skipped.
			result.setBoolean(false);
			return;
		}
		// The copy is needed because evaluating argument 1 overwrites result, which would
		// otherwise replace the value being searched for.
		AllType value = result.getCopy();
		evaluateAndValidateArgument(1, result);
		result.setBoolean(MISqlLanguage.compareValueToFeatureCollection(value, result, ListQualifier.ANY,
				AbstractBinaryComparisonOperatorExpression.EQUAL));
	}
}
