package com.zalberio.midev.language.misql.operator;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;
import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.ListQualifier;
import com.zalberio.midev.language.misql.MISqlLanguage;
import com.zalberio.midev.language.misql.QualifiedListExpression;

import java.util.EnumSet;
import java.util.Set;

/**
 * Common Abstract superclass for binary comparison operators. Implements variable fixing optimization for lhs and rhs
 * where one is a constant.
 *
 */
abstract class AbstractBinaryComparisonOperatorExpression extends AbstractOperatorExpression
{

    /**
     * The CompareResult values that make this expression true; any other comparison result, or a
     * null operand, yields false.
     */
    private Set<CompareResult> m_validCompareResults = null;

    // cached constant value for lhs
    private AllType m_lhsValue;

    // cached constant value for rhs;
    private AllType m_rhsValue;

    // qualifier for list comparisons
    private ListQualifier m_listQualifier;

    /**
     * Match results set that only contains Equal, for implementing "=";
     */
    static final Set<CompareResult> EQUAL = EnumSet.of(CompareResult.EQUAL);

    /**
     * Match results set that only contains Less Than, for implementing "<";
     */

    static final Set<CompareResult> LESS_THAN = EnumSet.of(CompareResult.LESS_THAN);

    /**
     * Match results set that only contains Greater Than, for implementing ">";
     */
    static final Set<CompareResult> GREATER_THAN = EnumSet.of(CompareResult.GREATER_THAN);

    /**
     * Match results set that only contains Less Than or Equal, for implementing "<=";
     */

    static final Set<CompareResult> LESS_THAN_OR_EQUAL = EnumSet.of(CompareResult.LESS_THAN, CompareResult.EQUAL);

    /**
     * Match results set that only contains Greater Than or Equal, for implementing ">=";
     */

    static final Set<CompareResult> GREATER_THAN_OR_EQUAL = EnumSet.of(CompareResult.GREATER_THAN, CompareResult.EQUAL);

    /**
     * Match results set that only contains Not Equal, for implementing "<>";
     */

    static final Set<CompareResult> NOT_EQUAL = EnumSet.of(CompareResult.NOT_EQUAL, CompareResult.LESS_THAN, CompareResult.GREATER_THAN);

    /**
     * Base constructor
     *
     * @param signature the signature of this expression.
     * @param validCompareResults the set CompareResults that will cause the result of this expression to be
     * AttributeType.BOOLEAN(TRUE). Other CompareResult values will result in AttributeType.BOOLEAN(FALSE).
     */
    AbstractBinaryComparisonOperatorExpression(FunctionSignature signature, Set<CompareResult> validCompareResults)
    {
        super(signature);
        m_validCompareResults = validCompareResults;
        // Both caches start empty; evaluate refills a cache whenever it is null, so a constant
        // side is evaluated only until it first yields a non-null value.
        m_lhsValue = new AllType();
        m_rhsValue = new AllType();
    }

    /**
     * Set the result to BOOLEAN(TRUE) if this expression is valid for the two arguments being matched. If the expression is
     * not matched set the result to BOOLEAN(FALSE). Cache the values of lhs or rhs if and only if one is constant.
     *
     * @see com.zalberio.midev.language.misql.IExpression#evaluate(AllType)         */
    public void evaluate(AllType result)
    {
        boolean evalResult = false;
        // With fewer than two children nothing is compared and the result is false.
        if (getChildren().size() > 1)
        {
            IExpression lhs = getChildren().get(0);
            // A constant lhs is evaluated once and reused. A constant that evaluates to null is
            // evaluated again on every call.
            if (m_lhsValue.isNull() || lhs.getExpressionType() != ExpressionType.CONSTANT)
            {
                evaluateAndValidateArgument(0, m_lhsValue);
            }

            IExpression rhs = getChildren().get(1);
            if (m_rhsValue.isNull() || rhs.getExpressionType() != ExpressionType.CONSTANT)
            {
                evaluateAndValidateArgument(1, m_rhsValue);
                // The qualifier is taken from the first feature-collection rhs that comes from a
                // QualifiedListExpression. It then stays set for every later call.
                if (m_rhsValue.getDataType() == AttributeType.FEATURE_COLLECTION && rhs instanceof QualifiedListExpression && m_listQualifier == null)
                {
                    m_listQualifier = ((QualifiedListExpression) rhs).getQualifier();
                }
            }

            // A null on either side gives false for every operator, including "<>".
            if (!m_lhsValue.isNull() && !m_rhsValue.isNull())
            {
                if (m_listQualifier != null)
                {
                    // When a list qualifier is set, the lhs is matched against the collection
                    // under that qualifier.
                    evalResult = MISqlLanguage.compareValueToFeatureCollection(m_lhsValue, m_rhsValue, m_listQualifier, m_validCompareResults);
                }
                else
                {
                    evalResult = m_validCompareResults.contains(Compare.Compare(m_lhsValue, m_rhsValue));
                }
            }
        }
        result.setBoolean(evalResult);
    }

}
