/*
 * Keeps a list of expressions that read from a feature (attribute, key and index kinds) so they
 * can all be pointed at one feature before evaluation and released afterwards. Each add wraps an
 * expression in an inner binding that keeps the data its kind needs. bind passes the same feature
 * to every binding in the order they were added, and unbind clears them all. Index expressions
 * refuse a second bind while already bound, so unbind must run before the next feature is bound.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.language.misql.FeatureAttributeExpression;
import com.zalberio.midev.language.misql.FeatureKeyExpression;
import com.zalberio.midev.language.misql.IExpression;

import java.util.ArrayList;
import java.util.List;

//given the nature of feature we need to bind (and unbind) all expressions at once.
class FeatureExpressionBindings {

    /**
     * Pairs one expression with what its bind call needs; only attribute expressions use m_idx,
     * which stays -1 for the other kinds.
     */
    private class FeatureExpressionBinding {
        private IExpression m_expr;
        private int m_idx = -1;

        FeatureExpressionBinding(final FeatureAttributeExpression expression, final int columnIndex) {
            m_expr = expression;
            m_idx = columnIndex;
        }

        FeatureExpressionBinding(final FeatureKeyExpression expression) {
            m_expr = expression;
        }

        FeatureExpressionBinding(final FeatureIndexExpression expression) {
            m_expr = expression;
        }

        public void bind(final IFeature feature) {
            Thread.currentThread().getName();
            // Dispatches on the runtime type; anything that is neither an attribute nor a key
            // expression is cast to FeatureIndexExpression.
            if (m_expr instanceof FeatureAttributeExpression) {
                ((FeatureAttributeExpression) m_expr).bind(feature, m_idx);
            } else if (m_expr instanceof FeatureKeyExpression) {
                ((FeatureKeyExpression) m_expr).bind(feature);
            } else {
                ((FeatureIndexExpression) m_expr).bind(feature);
            }
        }

        public void unbind() {
            Thread.currentThread().getName();
            if (m_expr instanceof FeatureAttributeExpression) {
                ((FeatureAttributeExpression) m_expr).unbind();
            } else if (m_expr instanceof FeatureKeyExpression) {
                ((FeatureKeyExpression) m_expr).unbind();
            } else {
                ((FeatureIndexExpression) m_expr).unbind();
            }
        }

        IExpression getExpression() {
            return m_expr;
        }

        String getAttributeName() {
            // Null for every kind except attribute expressions.
            return (m_expr instanceof FeatureAttributeExpression ? ((FeatureAttributeExpression) m_expr).getAttributeDefinition().getName() : null);
        }

        int getIndex() {
            // Attribute bindings report the column index given to add, and index bindings report
            // the index held by their expression.
            return (m_expr instanceof FeatureAttributeExpression ? m_idx : ((FeatureIndexExpression) m_expr).getIndex());
        }
    }

    /**
     * Package-visible list in the order of add calls; add does not filter duplicates.
     */
    List<FeatureExpressionBinding> m_bindings = new ArrayList<FeatureExpressionBinding>();

    public void add(final FeatureAttributeExpression expression, final int columnIndex) {
        m_bindings.add(new FeatureExpressionBinding(expression, columnIndex));
    }

    public void add(final FeatureKeyExpression expression) {
        m_bindings.add(new FeatureExpressionBinding(expression));
    }

    public void add(final FeatureIndexExpression expression) {
        m_bindings.add(new FeatureExpressionBinding(expression));
    }

    public void bind(final IFeature feature) {
        for (final FeatureExpressionBinding fdf : m_bindings) {
            fdf.bind(feature);
        }
    }

    public void unbind() {
        for (final FeatureExpressionBinding faeb : m_bindings) {
            faeb.unbind();
        }
    }

    private boolean contains(final IExpression expression) {
        for (final FeatureExpressionBinding faeb : m_bindings) {
            // Matches only expressions of the same class. Attribute expressions also match by
            // attribute name ignoring case, so "NAME" and "name" count as one, and the rest fall
            // back to equals. getAttributeName is non-null here because matching classes make faeb
            // an attribute binding too.
            if (faeb.getExpression().getClass().equals(expression.getClass())) {
                if (expression instanceof FeatureAttributeExpression
                        && faeb.getAttributeName().equalsIgnoreCase(((FeatureAttributeExpression) expression).getAttributeDefinition().getName())) {
                    return true;
                }
                if (faeb.getExpression().equals(expression)) {
                    return true;
                }
            }
        }
        return false;
    }
}
