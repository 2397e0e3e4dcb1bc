package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.FeatureMetadataComparator;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.AttributeDefinitionFilterUtilities;
import com.zalberio.midev.util.CursorSupport;
import com.zalberio.midev.util.MappedCursor;

import java.util.NoSuchElementException;

/**
 * Runs the local part of a filter search over the rows of another cursor: it keeps the rows that
 * pass the search's filter and presents them with the search's select list, aliases applied.
 */
class FilterSearchCursor implements ICursor {

    private final ICursor m_cursor;

    /**
     * @param table the table the rows come from.
     * @param cursor the rows to refine; this cursor takes it over.
     * @param search the filter and select list to apply.
     */
    FilterSearchCursor(final IDataSourceTable table, final ICursor cursor, final FilterSearch search) {
        this(cursor, search);
        ArgumentValidator.assertNotNullReference("table", table);
    }

    /**
     * Refines rows that come from no table of their own.
     */
    FilterSearchCursor(final ICursor cursor, final FilterSearch search) {
        this(project(filter(cursor, search), search.getSelectList()));
    }

    /**
     * Presents an already refined chain of cursors.
     */
    FilterSearchCursor(final ICursor refined) {
        m_cursor = refined;
    }

    private static ICursor filter(final ICursor cursor, final FilterSearch search) {
        ArgumentValidator.assertNotNullReference("cursor", cursor);
        ArgumentValidator.assertNotNullReference("search", search);
        return search.getFilter() == null ? cursor : new FilteringCursor(cursor, search.getFilter());
    }

    /**
     * Keeps the attributes of the select list, under their aliases; an empty list keeps all.
     */
    static ICursor project(final ICursor cursor, final SelectList selectList) {
        ICursor result = cursor;
        if (!selectList.isEmpty()) {
            result = new MappedCursor(result, AttributeDefinitionFilterUtilities.createRemoveAttributeDefinitionFilter(
                    selectList, result.getAttributeDefinitions(), true));
            if (selectList.containsAlias()) {
                result = new MappedCursor(result, AttributeDefinitionFilterUtilities.createRenameAttributeDefinitionFilter(
                        selectList, result.getAttributeDefinitions()));
            }
        }
        return result;
    }

    public AttributeDefinitionCollection getAttributeDefinitions() {
        return m_cursor.getAttributeDefinitions();
    }

    public boolean isScrollable() {
        return m_cursor.isScrollable();
    }

    public boolean hasPrevious() {
        return m_cursor.hasPrevious();
    }

    public IFeature previous() {
        return m_cursor.previous();
    }

    public boolean isRewindable() {
        return m_cursor.isRewindable();
    }

    public void rewind() {
        m_cursor.rewind();
    }

    public boolean hasNext() {
        return m_cursor.hasNext();
    }

    public IFeature next() {
        return m_cursor.next();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public void dispose() {
        m_cursor.dispose();
    }

    public boolean isDisposed() {
        return m_cursor.isDisposed();
    }

    public boolean isTransient() {
        return m_cursor.isTransient();
    }

    /**
     * Forward-only cursor over the rows of another cursor that pass a filter. The evaluator is made
     * for the metadata of the rows, and made again when the rows' metadata changes.
     */
    private static final class FilteringCursor implements ICursor {
        private final ICursor m_cursor;
        private final IFilter m_filter;
        private final CursorSupport m_cursorSupport;
        private FilterEvaluator m_evaluator;
        private IFeatureMetadata m_evaluatorMetadata;
        private IFeature m_next;

        private FilteringCursor(final ICursor cursor, final IFilter filter) {
            m_cursor = cursor;
            m_filter = filter;
            m_cursorSupport = new CursorSupport(this);
        }

        public AttributeDefinitionCollection getAttributeDefinitions() {
            m_cursorSupport.assertNotDisposed();
            return m_cursor.getAttributeDefinitions();
        }

        public boolean isScrollable() {
            return false;
        }

        public boolean hasPrevious() {
            return false;
        }

        public IFeature previous() {
            throw new UnsupportedOperationException();
        }

        public boolean isRewindable() {
            m_cursorSupport.assertNotDisposed();
            return m_cursor.isRewindable();
        }

        public void rewind() {
            m_cursorSupport.assertNotDisposed();
            m_cursor.rewind();
            m_next = null;
        }

        public boolean hasNext() {
            m_cursorSupport.assertNotDisposed();
            while (m_next == null && m_cursor.hasNext()) {
                final IFeature feature = m_cursor.next();
                if (m_evaluator == null || !FeatureMetadataComparator.STRICT.equals(feature.getMetadata(), m_evaluatorMetadata)) {
                    m_evaluatorMetadata = feature.getMetadata();
                    m_evaluator = FilterEvaluator.createFilterEvaluator(m_evaluatorMetadata, m_filter);
                }
                if (m_evaluator.evaluate(feature)) {
                    m_next = feature;
                }
            }
            return m_next != null;
        }

        public IFeature next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            final IFeature result = m_next;
            m_next = null;
            return result;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

        public void dispose() {
            m_cursorSupport.setDisposed(true);
            m_cursor.dispose();
        }

        public boolean isDisposed() {
            return m_cursorSupport.isDisposed();
        }

        public boolean isTransient() {
            return m_cursor.isTransient();
        }
    }
}
