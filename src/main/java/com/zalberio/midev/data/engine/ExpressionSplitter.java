/*
 * Splits a query expression into a filter that a FilterSplitter accepts for server-side evaluation
 * and a leftover expression to evaluate on the client. splitExpression copies the input, then
 * createBinder walks the copy recursively from the root. It keeps the path from the root to the
 * current node on a shared stack and combines child binders under AND, OR and NOT. If the whole
 * tree cannot be bound, the best-scoring binder gathered from AND chains is used instead. prune
 * then cuts the bound part out of the copy, and callers read the results through
 * getClientExpression and getServerFilter.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.KeyFilter;
import com.zalberio.midev.language.filter.LogicalFilter;
import com.zalberio.midev.language.misql.AbstractFunctionExpression;
import com.zalberio.midev.language.misql.ExpressionFactory;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.function.AbstractFunction;
import com.zalberio.midev.language.misql.function.Function;
import com.zalberio.midev.language.misql.operator.AbstractOperatorExpression;
import com.zalberio.midev.language.misql.operator.Operator;

import java.util.ArrayList;
import java.util.List;

public class ExpressionSplitter {

    // initial capacities of the working lists used while splitting
    private static final int DEFAULT_EXPRESSION_STACK_CAPACITY = 10;
    private static final int DEFAULT_BINDER_LIST_CAPACITY = 10;

    /**
     * Shared splitter. Each splitFilter call overwrites its supported and client filters, and
     * createBinder and prune read those results afterwards.
     */
    private FilterSplitter m_filterSplitter;
    /**
     * Leftover expression for the client: the whole copy when nothing binds, and null when the
     * bound root leaves no client filter.
     */
    private IExpression m_clientExpression;
    private IFilter m_serverFilter;

    private IExpression prune(final Expression2FilterBinder b) {
        // With no binder or an empty path there is nothing to remove.
        if (b == null || b.getStack() == null || b.getStack().isEmpty()) {
            return null;
        }
        if (b.isPrunable()) {
            // Remove the bound expression x from the tree by putting its sibling y
            // in the place of their parent.
            List<IExpression> stack = b.getStack();
            if (stack.size() > 1) {
                // get x and its parent
                IExpression prunableExpr = stack.get(stack.size() - 1); // x
                IExpression parentExpr = stack.get(stack.size() - 2); // parent
                // now find which child x is:
                int parentChild = 0;
                for (int i = 0; i < parentExpr.getChildren().size(); i++) {
                    if (parentExpr.getChildren().get(i) == prunableExpr) {
                        parentChild = i;
                        break;
                    }
                }
                // now get y
                IExpression prunableSiblingExpr = parentExpr.getChildren().get(1 - parentChild);
                if (stack.size() == 2) {
                    // the parent is the root, so y becomes the root
                    return prunableSiblingExpr;
                } else {
                    // put y into the grandparent in place of the parent
                    IExpression grandParentExpr = stack.get(stack.size() - 3); //o
                    int grandParentChild = 0;
                    for (int i = 0; i < grandParentExpr.getChildren().size(); i++) {
                        if (grandParentExpr.getChildren().get(i) == parentExpr) {
                            grandParentChild = i;
                            break;
                        }
                    }
                    // Splices y into the grandparent where the parent was, which drops both x and
                    // the parent from the tree.
                    grandParentExpr.getChildren().set(grandParentChild, prunableSiblingExpr);
                }
            } else if (stack.size() == 1) {
                // the root itself was bound
                IExpression clientExpression = null;
                // getClientFilter reflects the most recent splitFilter call made by createBinder;
                // when that call left no client part, null is returned so nothing remains for the
                // client.
                if (m_filterSplitter.getClientFilter() != null) {
                    clientExpression = b.getStack().get(0);
                }
                return clientExpression;
            }
        }
        // A binder that is not prunable leaves the tree as it is, so the whole root stays on the
        // client next to the server filter; this is also the root returned after a splice into the
        // grandparent.
        return b.getStack().get(0);
    }

    private static Expression2FilterBinder getBestBinder(final List<Expression2FilterBinder> list) {
        Expression2FilterBinder bestBinderSoFar = null;
        int bestScoreSoFar = 0;
        for (int i = 0; i < list.size(); i++) {
            final Expression2FilterBinder cur = list.get(i);
            final int score = cur.score();
            // Keeps the highest score. The null check takes the first entry even if its score is
            // zero or below, and the strict comparison keeps the earlier binder on ties. An empty
            // list gives null.
            if (score > bestScoreSoFar || bestBinderSoFar == null) {
                bestBinderSoFar = cur;
                bestScoreSoFar = score;
            }
        }
        return bestBinderSoFar;
    }

    /**
     * True when every stack entry below the top is an AND operator, meaning the current node is
     * reached from the root only through ANDs. For [AND, AND, x] both checked entries pass and the
     * result is true. For [OR, AND, x] the loop stops at the OR and returns false. A one-element
     * stack gives limit 0 and returns true.
     */
    private static boolean isAndLine(final List<IExpression> stack) {
        boolean isAndLine = true;
        boolean isThisAndLine = true;
        final int limit = stack.size() - 1;
        AbstractOperatorExpression operatorExpression = null;
        Operator operator = null;
        IExpression next;
        for (int i = 0; isAndLine && i < limit; i++) {
            next = stack.get(i);
            isThisAndLine = false;
            if (next instanceof AbstractOperatorExpression) {
                operatorExpression = (AbstractOperatorExpression) next;
                operator = (Operator) operatorExpression.getSignature().getFunction();
                if (operator == Operator.AND) {
                    isThisAndLine = true;
                }
            }
            isAndLine = isThisAndLine;
        }
        return isAndLine;
    }

    /**
     * Creates an object capable of splitting a filter into supported and unsupported parts. This object will work with the
     * provided filter splitter object
     */
    public ExpressionSplitter(final FilterSplitter filterSplitter) {
        m_filterSplitter = filterSplitter;
        m_clientExpression = null;
        m_serverFilter = null;
    }

    public IExpression getClientExpression() {
        return m_clientExpression;
    }

    private void setClientExpression(final IExpression value) {
        m_clientExpression = value;
    }

    public IFilter getServerFilter() {
        return m_serverFilter;
    }

    private void setServerFilter(final IFilter value) {
        m_serverFilter = value;
    }

    public void splitExpression(final IExpression expression) {
        // Works on a copy because prune rewrites children in place, which keeps the caller's
        // expression unchanged.
        IExpression clone = ExpressionFactory.createCopy(expression);
        setClientExpression(clone);
        setServerFilter(null);
        List<IExpression> stack = new ArrayList<IExpression>(DEFAULT_EXPRESSION_STACK_CAPACITY);
        stack.add(clone);
        List<Expression2FilterBinder> binders = new ArrayList<Expression2FilterBinder>(DEFAULT_BINDER_LIST_CAPACITY);
        // A non-null result means the whole root was bound; otherwise binders holds candidates
        // collected from conjuncts on AND chains.
        Expression2FilterBinder binder = createBinder(stack, binders);
        if (binder == null) {
            binder = getBestBinder(binders);
        }
        if (binder != null) {
            // The client side gets whatever prune leaves, and the server side gets the binder's
            // supported filter.
            setClientExpression(prune(binder));
            setServerFilter(binder.getFilter());
        }
    }

    /**
     * Returns a binder for the node on top of the stack, or null when no supported filter covers
     * it. The stack is the path from the root to this node and is shared across the recursion, so
     * each child is pushed before the recursive call and removed right after, leaving the stack as
     * it was found.
     */
    private Expression2FilterBinder createBinder(final List<IExpression> stack, final List<Expression2FilterBinder> binders) {
        // Evaluate the top of the stack as the parent of expr
        IExpression node = stack.get(stack.size() - 1);
        // Only function and operator nodes can bind; any other expression returns null.
        if (! (node instanceof AbstractFunctionExpression)) {
            return null;
        }
        Function function = null;
        Operator operator = null;
        AbstractFunctionExpression functionExpression = (AbstractFunctionExpression) node;
        AbstractFunction abstractFunction = functionExpression.getSignature().getFunction();
        if (abstractFunction instanceof Function) {
            function = (Function) abstractFunction;
        } else if (abstractFunction instanceof Operator) {
            operator = (Operator) abstractFunction;
        }
        // Logical operators are built from their children's binders; any other operator or plain
        // function goes to Expression2FilterAdapter in the else branch.
        if (operator == Operator.AND || operator == Operator.OR || operator == Operator.NOT) {
            Expression2FilterBinder[] argBinders = new Expression2FilterBinder[node.getChildren().size()];
            boolean anyNull = false;
            boolean allExact = true;
            Expression2FilterBinder binder = null;
            IExpression argument = null;
            for (int i = 0; i < node.getChildren().size(); i++) {
                argument = node.getChildren().get(i);
                stack.add(argument);
                argBinders[i] = createBinder(stack, binders);
                stack.remove(stack.size() - 1);
                if (argBinders[i] == null) {
                    anyNull = true;
                } else {
                    // A child that is not prunable sets allExact to false, so no combined binder
                    // built here is marked prunable.
                    if (!argBinders[i].isPrunable()) {
                        allExact = false;
                    }
                }
            }
            if (operator == Operator.AND) {
                if (!anyNull) {
                    // Uses children 0 and 1 only, so AND is treated as binary. The combined filter
                    // is accepted when the splitter keeps any supported part. It counts as
                    // equivalent only if every child was exact and the splitter left nothing for
                    // the client.
                    IFilter filter = LogicalFilter.createAndFilter(argBinders[0].getFilter(), argBinders[1].getFilter());
                    m_filterSplitter.splitFilter(filter);
                    if (m_filterSplitter.getSupportedFilter() != null) {
                        boolean equivalent = allExact && m_filterSplitter.getClientFilter() == null;
                        binder = new Expression2FilterBinder(stack, m_filterSplitter.getSupportedFilter(), equivalent);
                        return binder;
                    }
                }
                // When the whole AND fails but sits on an AND-only path from the root, each bound
                // conjunct can be applied on its own, so its binder becomes a candidate for
                // getBestBinder.
                if (isAndLine(stack)) {
                    for (int i = 0; i < argBinders.length; i++) {
                        if (argBinders[i] != null) {
                            binders.add(argBinders[i]);
                        }
                    }
                }
            } else if (operator == Operator.OR) {
                // No candidates are collected under OR, because one disjunct alone would drop rows
                // that only the other matches.
                IFilter filter;
                if (!anyNull) {
                    IFilter f1 = argBinders[0].getFilter();
                    IFilter f2 = argBinders[1].getFilter();
                    // Two key filters merge into one KeyFilter listing both sets of keys, so [a,
                    // b] OR [c] becomes [a, b, c]; duplicates are kept.
                    if ((f1 instanceof KeyFilter) && (f2 instanceof KeyFilter)) {
                        List<String> keyList = new ArrayList<String>();
                        keyList.addAll(((KeyFilter) f1).getKeyList());
                        keyList.addAll(((KeyFilter) f2).getKeyList());
                        filter = new KeyFilter(keyList);
                    } else {
                        filter = LogicalFilter.createOrFilter(f1, f2);
                    }
                    m_filterSplitter.splitFilter(filter);
                    if (m_filterSplitter.getSupportedFilter() != null) {
                        boolean equivalent = allExact && m_filterSplitter.getClientFilter() == null;
                        binder = new Expression2FilterBinder(stack, m_filterSplitter.getSupportedFilter(), equivalent);
                        return binder;
                    }
                }
            } else if (operator == Operator.NOT) {
                if (!anyNull) {
                    IFilter filter = LogicalFilter.createNotFilter(argBinders[0].getFilter());
                    m_filterSplitter.splitFilter(filter);
                    if (m_filterSplitter.getSupportedFilter() != null) {
                        // NOT takes its exactness from its single child alone and does not consult
                        // the splitter's client filter.
                        binder = new Expression2FilterBinder(stack, m_filterSplitter.getSupportedFilter(), allExact);
                        return binder;
                    }
                }
            }
        } else {
            if (operator != null) {
                return Expression2FilterAdapter.createBinder(operator, m_filterSplitter, stack);
            } else if (function != null) {
                return Expression2FilterAdapter.createBinder(function, m_filterSplitter, stack);
            }
        }
        return null;
    }

}
