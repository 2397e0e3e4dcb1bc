/*
 * Lets an expression tree read a column of a feature by its position while reporting the value
 * type, width, coordinate system and expression type of the base expression. It follows a bind,
 * evaluate, unbind cycle. bind stores the feature and fails if one is already held, evaluate
 * copies the value at the stored index into the result and fails when nothing is bound, and unbind
 * clears the reference.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.misql.AbstractExpression;
import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.IExpression;

// Reads a bound feature's value at a fixed column index; type information
// comes from the wrapped base expression.
class FeatureIndexExpression extends AbstractExpression {

    private int m_index = -1;
    private IExpression m_baseExpression = null;
    private IFeature m_feature = null;

    FeatureIndexExpression(final int index, final IExpression baseExpression) {
        super();
        m_index = index;
        m_baseExpression = baseExpression;
    }

    /**
     * @see com.zalberio.midev.language.misql.IExpression#isResolved()
     */
    public boolean isResolved() {
        // Always resolved and deterministic, since the value depends only on the bound feature and
        // the fixed index.
        return true;
    }

    /**
     * @see com.zalberio.midev.language.misql.IExpression#verifySemantics()
     */
    public void verifySemantics() throws LanguageRuntimeException {
        // Valid only as a leaf; any children fail this check.
        assertNoChildren();
    }

    /**
     * @see com.zalberio.midev.language.misql.IExpression#getValueType()
     */
    public AttributeType getValueType() {
        return m_baseExpression.getValueType();
    }

    /**
     * @see com.zalberio.midev.language.misql.IExpression#getValueWidth()
     */
    public int getValueWidth() {
        return m_baseExpression.getValueWidth();
    }

    /**
     * @see com.zalberio.midev.language.misql.IExpression#getValueCSys()
     */
    public CoordSys getValueCSys() {
        return m_baseExpression.getValueCSys();
    }

    /**
     * @see com.zalberio.midev.language.misql.IExpression#getExpressionType()
     */
    public ExpressionType getExpressionType() {
        return m_baseExpression.getExpressionType();
    }

    /**
     * @see com.zalberio.midev.language.misql.IExpression#isDeterministic()
     */
    public boolean isDeterministic() {
        return true;
    }

    /**
     * @see com.zalberio.midev.language.misql.IExpression#evaluate(com.zalberio.midev.feature.impl.AllType)
     */
    public void evaluate(final AllType result) throws LanguageRuntimeException {
        if (m_feature == null) {
            throw new LanguageRuntimeException("LanguageEx_ColumnNotBound");
        }
        // The stored index goes unchanged to setFromFeature, so it must be a column position in
        // the bound feature.
        result.setFromFeature(m_feature, m_index, false);
    }

    /**
     * @see com.zalberio.midev.language.misql.IExpression#getShallowCopy()
     */
    public IExpression getShallowCopy() {
        // Calling this always throws.
        throw new UnsupportedOperationException();
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Prints exactly like the base expression whose type information this node reports.
        return m_baseExpression.toString();
    }

    int getIndex() {
        return m_index;
    }

    public void bind(final IFeature feature) {
        // Rejects a second bind while a feature is still held, so unbind must be called between
        // features.
        if (m_feature != null) {
            throw new LanguageRuntimeException("LanguageEx_ColumnAlreadyBound");
        }
        m_feature = feature;
    }

    public void unbind() {
        m_feature = null;
    }

    IExpression getBaseExpression() {
        return m_baseExpression;
    }
}
