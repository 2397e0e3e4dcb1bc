package com.zalberio.midev.data.engine;

import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.misql.IExpression;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a node of a where-clause expression to the filter that a table can run in its place. The
 * stack is the path from the root of the expression (first) to the bound node (last). A prunable
 * binder's filter selects exactly the rows the node selects, so the node can leave the expression
 * evaluated on the client; otherwise the filter only narrows the rows and the node stays.
 */
final class Expression2FilterBinder {

    private final List<IExpression> m_stack;
    private final IFilter m_filter;
    private final boolean m_bPrunable;

    /**
     * @param stack the path to the bound node; copied, since the caller goes on changing it.
     */
    Expression2FilterBinder(final List<IExpression> stack, final IFilter filter, final boolean bPrunable) {
        m_stack = new ArrayList<IExpression>(stack);
        m_filter = filter;
        m_bPrunable = bPrunable;
    }

    List<IExpression> getStack() {
        return m_stack;
    }

    IFilter getFilter() {
        return m_filter;
    }

    boolean isPrunable() {
        return m_bPrunable;
    }

    /**
     * A binder that removes its node from the client expression is worth more than one that only
     * narrows the rows.
     */
    int score() {
        return m_bPrunable ? 2 : 1;
    }
}
