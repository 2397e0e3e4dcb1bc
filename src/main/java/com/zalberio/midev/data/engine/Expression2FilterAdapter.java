package com.zalberio.midev.data.engine;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.filter.AttributeFilter;
import com.zalberio.midev.language.filter.ComparisonOperator;
import com.zalberio.midev.language.filter.EnvelopeFilter;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.FeatureAttributeExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.Function;
import com.zalberio.midev.language.misql.operator.Operator;

import java.util.List;

/**
 * Turns a single where-clause node into a filter that a table may run in its place: a comparison
 * of an attribute with a constant becomes an attribute filter, and EnvelopesIntersect of a
 * geometry attribute with a constant geometry becomes an envelope filter.
 */
final class Expression2FilterAdapter {

    private Expression2FilterAdapter() {
    }

    /**
     * @param stack the path from the root of the expression to the node, which is last.
     * @return a binder for the node when it converts to a filter that the splitter supports whole,
     * else null.
     */
    static Expression2FilterBinder createBinder(final Operator operator, final FilterSplitter splitter,
                                                final List<IExpression> stack) {
        final IExpression node = stack.get(stack.size() - 1);
        if (node.getChildren().size() != 2) {
            return null;
        }
        IExpression attribute = node.getChildren().get(0);
        IExpression constant = node.getChildren().get(1);
        boolean bReversed = false;
        if (!(attribute instanceof FeatureAttributeExpression)) {
            attribute = node.getChildren().get(1);
            constant = node.getChildren().get(0);
            bReversed = true;
        }
        if (!(attribute instanceof FeatureAttributeExpression) || constant.getExpressionType() != ExpressionType.CONSTANT) {
            return null;
        }
        final String attributeName = ((FeatureAttributeExpression) attribute).getAttributeDefinition().getName();
        final AllType value = new AllType();
        constant.evaluate(value);
        if (value.isNull()) {
            return null;
        }

        final IFilter filter;
        if (operator == Operator.ENVELOPES_INTERSECT) {
            if (value.getDataType() != AttributeType.FEATURE_GEOMETRY) {
                return null;
            }
            filter = new EnvelopeFilter(attributeName, value.getFeatureGeometry().getEnvelope());
        } else {
            final ComparisonOperator comparison = toComparison(operator, bReversed);
            if (comparison == null) {
                return null;
            }
            filter = new AttributeFilter(attributeName, comparison, value);
        }

        splitter.splitFilter(filter);
        if (splitter.getSupportedFilter() == null || splitter.getClientFilter() != null) {
            return null;
        }
        // An envelope test only narrows the rows: the exact test stays on the client.
        return new Expression2FilterBinder(stack, splitter.getSupportedFilter(), operator != Operator.ENVELOPES_INTERSECT);
    }

    /**
     * No function converts to a filter: function calls are evaluated on the client.
     */
    static Expression2FilterBinder createBinder(final Function function, final FilterSplitter splitter,
                                                final List<IExpression> stack) {
        return null;
    }

    /**
     * @param bReversed true when the constant is the left operand, so "5 < x" becomes x > 5.
     */
    private static ComparisonOperator toComparison(final Operator operator, final boolean bReversed) {
        if (operator == Operator.EQUAL) {
            return ComparisonOperator.EQUAL;
        }
        if (operator == Operator.NOT_EQUAL) {
            return ComparisonOperator.NOT_EQUAL;
        }
        if (operator == Operator.LESS_THAN) {
            return bReversed ? ComparisonOperator.GREATER_THAN : ComparisonOperator.LESS_THAN;
        }
        if (operator == Operator.GREATER_THAN) {
            return bReversed ? ComparisonOperator.LESS_THAN : ComparisonOperator.GREATER_THAN;
        }
        if (operator == Operator.LESS_THAN_OR_EQUAL) {
            return bReversed ? ComparisonOperator.GREATER_THAN_EQUAL_TO : ComparisonOperator.LESS_THAN_EQUAL_TO;
        }
        if (operator == Operator.GREATER_THAN_OR_EQUAL) {
            return bReversed ? ComparisonOperator.LESS_THAN_EQUAL_TO : ComparisonOperator.GREATER_THAN_EQUAL_TO;
        }
        return null;
    }
}
