/*
 * Reads every row of the source cursor on the first call that needs results, evaluating the where
 * clause and group-by expressions against each row through one shared set of expression bindings,
 * and keeps the passing rows with their keys. Unless the rows are declared sorted, they are sorted
 * by key so that equal keys sit together. Each run of equal keys then becomes one group, folded
 * into one result feature by resetting, feeding and reading the aggregating expressions. The
 * results are held in a list, so the cursor can step both ways and rewind without reading the
 * source again.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;
import com.zalberio.midev.feature.util.FeatureUtilities;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.FeatureAttributeExpression;
import com.zalberio.midev.language.misql.FeatureKeyExpression;
import com.zalberio.midev.language.misql.IAggregatingExpression;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.MISqlSearch;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.CursorSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Applies an MISQL search with a GROUP BY clause to the rows of another cursor: the rows that pass
 * the where clause are grouped by the values of the group-by expressions, and each group gives one
 * row of the select list. Aggregating columns are computed over the rows of the group; the other
 * columns are taken from its first row. Groups come out in the order of their group-by values.
 */
public final class GroupByCursor implements ICursor {

    private final CursorSupport m_cursorSupport;
    private final ICursor m_cursor;
    private final List<ColumnSpecification> m_projectionList;
    private final IExpression m_filter;
    private final List<? extends IExpression> m_groupBy;
    private final boolean m_bSorted;
    /**
     * Binds the expressions of the select list, the where clause and the group-by list to the
     * source row under evaluation; every evaluation below runs between a bind and an unbind.
     */
    private final FeatureExpressionBindings m_bindings = new FeatureExpressionBindings();
    /**
     * Built from the select list, so result attributes follow the order of the columns, which
     * aggregate relies on when it copies values by index.
     */
    private final IFeatureMetadata m_featureMetadata;

    /** The result rows, computed on first use. */
    private List<IFeature> m_results;
    /**
     * Position of the next row to return; it stays between 0 and the number of results because
     * next and previous check before they move it.
     */
    private int m_index;

    /**
     * @param cursor the rows to group; this cursor takes it over.
     * @param search the select list, where clause and group-by expressions.
     * @param bSorted true when the rows already come in group-by order, so equal groups are
     * adjacent.
     */
    public GroupByCursor(final ICursor cursor, final MISqlSearch search, final boolean bSorted) {
        ArgumentValidator.assertNotNullReference("cursor", cursor);
        ArgumentValidator.assertNotNullReference("search", search);
        // A cursor that is already disposed cannot be read, so it is refused here rather than
        // failing later, on the first call to hasNext.
        if (cursor.isDisposed()) {
            throw new IllegalStateException();
        }
        m_cursorSupport = new CursorSupport(this);
        m_cursor = cursor;
        m_projectionList = search.getSelectList();
        m_filter = search.getWhereClause();
        // With no group-by clause every key is empty and sameGroup is true for any two rows, so
        // all passing rows form one group; with no passing rows there are no results at all, not
        // one row.
        m_groupBy = search.getGroupBy() != null ? search.getGroupBy() : Collections.<IExpression>emptyList();
        m_bSorted = bSorted;
        for (final ColumnSpecification column : m_projectionList) {
            bindExpression(column.getExpression());
        }
        if (m_filter != null) {
            bindExpression(m_filter);
        }
        for (final IExpression expression : m_groupBy) {
            bindExpression(expression);
        }
        // The select list's expressions were bound in the loops above, so only this line depends
        // on the columns for the result schema.
        m_featureMetadata = new FeatureMetadata(MISqlUtilities.toAttributeDefinitionCollection(m_projectionList));
    }

    private void bindExpression(final IExpression expression) {
        if (expression instanceof FeatureAttributeExpression) {
            final FeatureAttributeExpression fae = (FeatureAttributeExpression) expression;
            // The source attribute is found by name, and its position is what is bound, so a
            // select column may refer to any attribute of the source in any order.
            final int index = m_cursor.getAttributeDefinitions().indexOf(fae.getAttributeDefinition().getName());
            if (index < 0) {
                throw new IllegalStateException("Unknown attribute: " + fae.getAttributeDefinition().getName());
            }
            m_bindings.add(fae, index);
        } else if (expression instanceof FeatureKeyExpression) {
            m_bindings.add((FeatureKeyExpression) expression);
        } else if (expression instanceof FeatureIndexExpression) {
            m_bindings.add((FeatureIndexExpression) expression);
        } else {
            // Only the three leaf kinds above are bound; every other expression is walked down to
            // its leaves, so a column like SUM(a) + 1 binds a.
            for (final IExpression child : expression.getChildren()) {
                bindExpression(child);
            }
        }
    }

    /**
     * A row that passed the where clause, with its group-by values.
     */
    private static final class Row {
        private final IFeature m_feature;
        private final AllType[] m_key;

        private Row(final IFeature feature, final AllType[] key) {
            m_feature = feature;
            m_key = key;
        }
    }

    /**
     * Nulls first; values that cannot be ordered against each other compare equal.
     */
    private static int compareKeys(final AllType[] key1, final AllType[] key2) {
        for (int i = 0; i < key1.length; i++) {
            final boolean null1 = key1[i].isNull();
            final boolean null2 = key2[i].isNull();
            // Two nulls are treated as equal and the next key part decides; a single null sorts
            // before any value.
            if (null1 || null2) {
                if (null1 != null2) {
                    return null1 ? -1 : 1;
                }
                continue;
            }
            final CompareResult result = Compare.Compare(key1[i], key2[i]);
            if (result == CompareResult.LESS_THAN) {
                return -1;
            }
            if (result == CompareResult.GREATER_THAN) {
                return 1;
            }
        }
        return 0;
    }

    private static boolean sameGroup(final AllType[] key1, final AllType[] key2) {
        for (int i = 0; i < key1.length; i++) {
            final boolean null1 = key1[i].isNull();
            final boolean null2 = key2[i].isNull();
            // Unlike compareKeys, values that cannot be ordered against each other are not in the
            // same group, because only an EQUAL result keeps the run going.
            if (null1 != null2 || !null1 && Compare.Compare(key1[i], key2[i]) != CompareResult.EQUAL) {
                return false;
            }
        }
        return true;
    }

    private List<Row> readRows() {
        final List<Row> rows = new ArrayList<Row>();
        final AllType test = new AllType();
        try {
            while (m_cursor.hasNext()) {
                final IFeature feature = m_cursor.next();
                // The same bindings serve every row, so the where clause and the keys are
                // evaluated against this feature only until the finally block unbinds it,
                // including when the row is skipped by continue.
                m_bindings.bind(feature);
                try {
                    if (m_filter != null) {
                        m_filter.evaluate(test);
                        // A null or false result drops the row, so a where clause that evaluates
                        // to null filters like false.
                        if (test.isNull() || !test.getBoolean()) {
                            continue;
                        }
                    }
                    final AllType[] key = new AllType[m_groupBy.size()];
                    for (int i = 0; i < key.length; i++) {
                        key[i] = new AllType();
                        m_groupBy.get(i).evaluate(key[i]);
                    }
                    // A transient feature is copied before being kept, since the kept rows are
                    // read again after the source cursor is disposed below; any other feature is
                    // kept as it is.
                    rows.add(new Row(feature.isTransient() ? feature.getCopy() : feature, key));
                } finally {
                    m_bindings.unbind();
                }
            }
        } finally {
            // The source is disposed even when reading or evaluating throws; after this, dispose
            // on this cursor must not dispose it again.
            m_cursor.dispose();
        }
        if (!m_bSorted) {
            // Collections.sort is stable, so rows within one group keep their source order, and
            // the first row of each group is the first one read.
            Collections.sort(rows, new Comparator<Row>() {
                public int compare(final Row row1, final Row row2) {
                    return compareKeys(row1.m_key, row2.m_key);
                }
            });
        }
        return rows;
    }

    private List<IFeature> computeResults() {
        final List<Row> rows = readRows();
        final List<IFeature> results = new ArrayList<IFeature>();
        int start = 0;
        while (start < rows.size()) {
            int end = start + 1;
            // Example: keys [null], [1], [1], [2] give three groups: rows 0, rows 1 to 2 and row
            // 3, each passed to aggregate as a subList view.
            while (end < rows.size() && sameGroup(rows.get(start).m_key, rows.get(end).m_key)) {
                end++;
            }
            results.add(aggregate(rows.subList(start, end)));
            start = end;
        }
        return results;
    }

    private IFeature aggregate(final List<Row> group) {
        final IFeature first = group.get(0).m_feature;
        // The result row takes the key of the group's first row.
        final IFeature result = new Feature(m_featureMetadata, first.getKey());
        for (final ColumnSpecification column : m_projectionList) {
            // The same aggregating expression objects serve every group, so their accumulators are
            // reset here before the group's rows are fed in.
            initializeAccumulators(column.getExpression());
        }
        for (final Row row : group) {
            m_bindings.bind(row.m_feature);
            try {
                for (final ColumnSpecification column : m_projectionList) {
                    accumulate(column.getExpression());
                }
            } finally {
                m_bindings.unbind();
            }
        }
        // After accumulating, the first row is bound again, so non-aggregating columns take their
        // values from it while aggregating expressions give their accumulated result.
        m_bindings.bind(first);
        try {
            final AllType value = new AllType();
            int index = 0;
            for (final ColumnSpecification column : m_projectionList) {
                // The value holder is reused, so it is cleared before each column; otherwise an
                // expression that sets no value would copy the previous column's value.
                value.setNull();
                column.getExpression().evaluate(value);
                FeatureUtilities.copyAttribute(value, result, index++, false);
            }
        } finally {
            m_bindings.unbind();
        }
        for (final ColumnSpecification column : m_projectionList) {
            // Accumulators are released once the group's row is built; the next group sets them up
            // again.
            destroyAccumulators(column.getExpression());
        }
        return result;
    }

    private static void initializeAccumulators(final IExpression expression) {
        if (expression.getExpressionType() == ExpressionType.AGGREGATING && expression instanceof IAggregatingExpression) {
            ((IAggregatingExpression) expression).initializeAccumulators();
        }
        for (final IExpression child : expression.getChildren()) {
            initializeAccumulators(child);
        }
    }

    private static void accumulate(final IExpression expression) {
        if (expression.getExpressionType() == ExpressionType.AGGREGATING && expression instanceof IAggregatingExpression) {
            ((IAggregatingExpression) expression).accumulate(new AllType());
        }
        for (final IExpression child : expression.getChildren()) {
            accumulate(child);
        }
    }

    private static void destroyAccumulators(final IExpression expression) {
        if (expression instanceof IAggregatingExpression) {
            ((IAggregatingExpression) expression).destroyAccumulators();
        }
        for (final IExpression child : expression.getChildren()) {
            destroyAccumulators(child);
        }
    }

    private List<IFeature> getResults() {
        if (m_results == null) {
            // Computed lazily, so constructing this cursor reads nothing; the first hasNext or
            // next reads and groups the whole source.
            m_results = computeResults();
        }
        return m_results;
    }

    public AttributeDefinitionCollection getAttributeDefinitions() {
        m_cursorSupport.assertNotDisposed();
        return m_featureMetadata.getAttributeDefinitions();
    }

    public boolean isScrollable() {
        m_cursorSupport.assertNotDisposed();
        // Always true, since the results are held in memory once computed.
        return true;
    }

    public boolean hasPrevious() {
        m_cursorSupport.assertNotDisposed();
        // This does not compute results: a position above 0 is reached only through next, which
        // has already computed them.
        return m_index > 0;
    }

    public IFeature previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        return getResults().get(--m_index);
    }

    public boolean isRewindable() {
        m_cursorSupport.assertNotDisposed();
        return true;
    }

    public void rewind() {
        m_cursorSupport.assertNotDisposed();
        // The results are kept, so rewinding does not read the source again.
        m_index = 0;
    }

    public boolean hasNext() {
        m_cursorSupport.assertNotDisposed();
        return m_index < getResults().size();
    }

    public IFeature next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return getResults().get(m_index++);
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public void dispose() {
        if (!m_cursorSupport.isDisposed()) {
            m_cursorSupport.setDisposed(true);
            // Once results exist, readRows has already disposed the source; otherwise this cursor
            // still owns it and disposes it here.
            if (m_results == null) {
                m_cursor.dispose();
            }
        }
    }

    public boolean isDisposed() {
        return m_cursorSupport.isDisposed();
    }

    public boolean isTransient() {
        m_cursorSupport.assertNotDisposed();
        return false;
    }
}
