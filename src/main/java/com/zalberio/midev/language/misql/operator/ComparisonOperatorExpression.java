package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.util.CompareResult;
import com.zalberio.midev.language.misql.ArgumentSignature;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;

import java.util.Set;

/**
 * The comparisons =, &lt;&gt;, &lt;, &gt;, &lt;= and &gt;=, of two values or, with ANY or ALL,
 * of a value with a list.
 */
final class ComparisonOperatorExpression extends AbstractBinaryComparisonOperatorExpression
{
	/**
	 * The operand types that have their own signatures, in order of preference.
	 */
	private static final AttributeType[] TYPES = {
		AttributeType.LONG_INTEGER, AttributeType.DOUBLE, AttributeType.STRING, AttributeType.BOOLEAN,
		AttributeType.DATE, AttributeType.TIME, AttributeType.DATE_TIME, AttributeType.DATE_TIME_ZONE,
		AttributeType.TIMESPAN, AttributeType.FEATURE_GEOMETRY };

	private static final class Signature extends FunctionSignature implements MapInfoSQLOperatorSignature
	{
		private final Set<CompareResult> m_validCompareResults;

		Signature(String name, Set<CompareResult> validCompareResults, AttributeType lhsType, AttributeType rhsType)
		{
			super(name, AttributeType.BOOLEAN, new ArgumentSignature("lhs", lhsType), new ArgumentSignature("rhs", rhsType));
			m_validCompareResults = validCompareResults;
		}

		public AbstractOperatorExpression createOperatorExpression()
		{
			return new ComparisonOperatorExpression(this);
		}
	}

	/**
	 * Gets the signatures of one comparison: each type against itself, and against a list.
	 */
	static FunctionSignature[] getMapInfoSQLOperatorSignatures(String name, Set<CompareResult> validCompareResults)
	{
		FunctionSignature[] signatures = new FunctionSignature[TYPES.length * 2];
		for (int i = 0; i < TYPES.length; i++)
		{
			signatures[2 * i] = new Signature(name, validCompareResults, TYPES[i], TYPES[i]);
			signatures[2 * i + 1] = new Signature(name, validCompareResults, TYPES[i], AttributeType.FEATURE_COLLECTION);
		}
		return signatures;
	}

	ComparisonOperatorExpression(Signature signature)
	{
		super(signature, signature.m_validCompareResults);
	}

	public IExpression getShallowCopy()
	{
		return ((MapInfoSQLOperatorSignature) getSignature()).createOperatorExpression();
	}
}
