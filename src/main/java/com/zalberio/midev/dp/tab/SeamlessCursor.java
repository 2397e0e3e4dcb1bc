package com.zalberio.midev.dp.tab;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.Key;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.FeatureWithKey;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.Log;
import com.zalberio.midev.util.MapInfoRuntimeException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.commons.lang.StringUtils;

/**
 * Implementation of an ICursor which runs on a list of table 
 * names and a list of searches.
 * <p>
 * A SeamlessCursor exposes an ICursor for a seamless table. 
 * <p>
 * To use: call hasNext to initialize the cursor as soon as 
 * possible.
 * <p>
 * At the moment this does not work properly if the search uses a 
 * KeyFilter.  This is because the key passed in is 
 * "tablename:keyname" rather than just "keyname".
 * <p>
 * Previous cursors are disposed when the current cursor is 
 * exhausted and the next one starts. This is so that just the 
 * current cursor is open.
 * 
 */
final class SeamlessCursor implements ICursor {

    /** Attributes of the features that will be projected from this cursor */
    private final AttributeDefinitionCollection m_attributeDefinitions;

    /** Table definition of the seamless table */
    private final NativeTableDefinition m_tableDefinition;

    /** The cursor properties (see ICursor#isScrollable(), etc) */
    private final Map<CursorProperties, Object> m_cursorProperties;

    /** The current cursor */
    private ICursor m_currentCursor;

    /**
     * The list of previous cursors (read tables) for disposing.
     * <p>
     * They are disposed as soon as a feature is fetched from the 
     * next cursor.
     */
    private List<ICursor> m_previousCursorList;

    /** The name of the current table */
    private String m_currentTableName;

    /** Iterator over the table names in the seamless table */
    private final Iterator<String> m_tableNamesIterator;

    /** Iterator over searches that map to table names */
    private final Iterator<ISearch> m_tableSearchesIterator;

    /** Logger */
    private static final Log LOG = Log.getInstance(SeamlessCursor.class);

    /**
     * Creates a new SeamlessCursor.
     * 
     * @param tableNames 
     *  List of table names that make up the seamless table.
     * @param tableSearches 
     *  List of searches that make up the seamless table.
     * @param attributeDefinitions 
     *  The attribute definitions exposed by the cursor.
     * @param tableDefinition 
     *  The SeamlessTableDefinition that contains the table list.
     */
    SeamlessCursor(final List<String> tableNames, final List<ISearch> tableSearches,
            final NativeTableDefinition tableDefinition,
            final AttributeDefinitionCollection attributeDefinitions,
            final Map<CursorProperties, Object> cursorProperties) {
        // Only the two lists and the attribute definitions are checked. The table definition and
        // cursor properties are not.
        ArgumentValidator.assertNotNullReference("tableNames", tableNames);
        ArgumentValidator.assertNotNullReference("tableSearches", tableSearches);
        ArgumentValidator.assertNotNullReference("attributeDefinitions", attributeDefinitions);
        // The two iterators advance together, so the i-th search applies to the i-th table name.
        // The searches list must be at least as long as the names list, or next() on it throws
        // NoSuchElementException.
        m_tableNamesIterator = tableNames.iterator();
        m_tableSearchesIterator = tableSearches.iterator();
        m_tableDefinition = tableDefinition;
        m_attributeDefinitions = attributeDefinitions;
        m_cursorProperties = cursorProperties;
        m_previousCursorList = new ArrayList<ICursor>();
    }

    /**
     * @see com.zalberio.midev.data.ICursor#hasNext()
     */
    @Override
    public boolean hasNext() {
        // If our current cursor still has stuff in it, then bale.
        if(m_currentCursor != null && m_currentCursor.hasNext()) {
            // The current table still has features, so no further table is opened.
            return true;
        }

        // No more items in the current cursor
        // so we go looking for ones in the one after
        // (until we come to the end of all cursors).
        while(m_tableNamesIterator.hasNext()
                && (m_currentCursor == null || !m_currentCursor.hasNext())) {
            // The loop moves past tables whose cursor is empty, and past tables that could not be
            // found (null cursor).
            String nextTableName = m_tableNamesIterator.next();
            ISearch nextTableSearch = m_tableSearchesIterator.next();
            // A null cursor from a table that could not be found is never queued for disposal.
            if(m_currentCursor != null) {
                m_previousCursorList.add(m_currentCursor); // disposed on the next fetch
            }
            // This may be null. The loop then goes on to the next table.
            m_currentCursor = getCursorForTable(nextTableName, nextTableSearch);
        }

        // Return whether or not we have more things.
        return m_currentCursor != null && m_currentCursor.hasNext();
    }

    /**
     * @param tableName The name of the table to create a cursor for
     * @return The cursor
     */   
    private ICursor getCursorForTable(final String tableName, final ISearch tableSearch) {
        File file = null;
        try {
            // A failed file lookup is logged and the table is skipped. Failures while opening or
            // searching abort the whole cursor instead.
            file = SeamlessUtil.getFile(m_tableDefinition.getDirectory(), tableName);
        } catch (Exception e) {
            LOG.error("Child of seamless table not found: " + tableName);

            // table not found, skip
            return null;
        }
        try {
            // The child table opens with the seamless table's volatile flag.
            IDataSourceTable currentTable = NativeDataProvider.getInstance().openTable(file.getParentFile(),
                                                                                       file.getName(),
                                                                                       m_tableDefinition.isVolatile());

            //set names for the current table
            m_currentTableName = getTableNameWithoutExtension(tableName);

            // search the current table
            return currentTable.search(tableSearch, m_cursorProperties);
        } catch (Exception e) {
            LOG.error("Exception while loading or searching " + tableName + " " + "which is a child table of seamless "
                    + "table " + m_tableDefinition.getName() + ". " + e.getMessage());

            try {
                // Before rethrowing, the current and queued cursors are released so none stay
                // open. A failure here is only logged, so it cannot hide the original exception.
                dispose();
            } catch (Exception ex) {
                LOG.error("Exception while disposing the cursor " + "during cleanup", ex);
            }

            // propagate the exception
            if(e instanceof MapInfoRuntimeException) {
                // A MapInfoRuntimeException is rethrown unchanged. Any other exception is wrapped.
                throw (MapInfoRuntimeException)e;
            }
            throw new MapInfoRuntimeException("DataEx_SearchFailed", e);
        }
    }

    /**
     * Removes the .tab extension, if necessary, rather than 
     * creating a new TabFileNaming instance.
     * 
     * @param tablename 
     *  Name including extension.
     * @return 
     *  Name without extension
     */
    private String getTableNameWithoutExtension(String tablename) {
        if(StringUtils.endsWithIgnoreCase(tablename, ".tab")) {
            // The match ignores case, and 4 is the length of ".tab". For example, "roads.TAB"
            // becomes "roads".
            return tablename.substring(0, tablename.length() - 4);
        } else {
            return tablename;
        }
    }

    /**
     * @see com.zalberio.midev.data.ICursor#next()
     */
    @Override
    public IFeature next() {
        // hasNext() also moves to the next table, so next() works without a prior hasNext() call.
        if(!hasNext()) {
            throw new NoSuchElementException();
        } else {
            return getNextFeatureFromCurrentCursor();
        }
    }

    /**
     * Gets the next feature but manipulate the key to ensure it FQ.
     * 
     * @return 
     *  The next feature.
     */                
    private IFeature getNextFeatureFromCurrentCursor() {

        // get the next feature
        IFeature feature = m_currentCursor.next();

        // if we had previous features, we can dispose them now
        disposePreviousCursors();

        // return
        IKey key = Key.valueOf(m_currentTableName + ":" + feature.getKey().toString());
        // Earlier tables' cursors are disposed only after the new table has delivered a feature.
        // The key then becomes "table:key"; for example, key 12 from "roads.tab" becomes
        // "roads:12".
        return new FeatureWithKey(feature, key, NativeDataProvider.PRIMARY_KEY_METADATA);
    }

    /**
     * @see com.zalberio.midev.data.ICursor#getAttributeDefinitions()
     */
    public AttributeDefinitionCollection getAttributeDefinitions() {
        return m_attributeDefinitions;
    }

    /**
     * @see com.zalberio.midev.data.ICursor#isScrollable()
     */
    public boolean isScrollable() {
        // The cursor only moves forward, table by table, and cannot go back or rewind.
        return false;
    }

    /**
     * @see com.zalberio.midev.data.ICursor#hasPrevious()
     */
    public boolean hasPrevious() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.zalberio.midev.data.ICursor#previous()
     */
    public IFeature previous() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.zalberio.midev.data.ICursor#isRewindable()
     */
    public boolean isRewindable() {
        return false;
    }

    /**
     * @see com.zalberio.midev.data.ICursor#rewind()
     */
    public void rewind() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.zalberio.midev.data.ICursor#dispose()
     */
    @Override
    public void dispose() {
        // dispose current
        if(m_currentCursor != null) {
            // The current cursor is disposed first, then the queued ones.
            m_currentCursor.dispose();
        }

        // dispose previous
        disposePreviousCursors();
    }

    /**
     * Closes all previous cursors.
     */                
    private void disposePreviousCursors() {
        if(!m_previousCursorList.isEmpty()) {
            // Each cursor is removed once disposed, so a later call does not dispose it again. If
            // a dispose throws, the remaining cursors stay queued.
            for(Iterator<ICursor> iterator = m_previousCursorList.iterator(); iterator.hasNext();) {
                ICursor cursor = iterator.next();
                cursor.dispose();
                iterator.remove();
            }
        }
    }

    /**
     * @see com.zalberio.midev.data.ICursor#isDisposed()
     */
    @Override
    public boolean isDisposed() {
        // This is false until a table has been opened, because the current cursor is still null.
        return m_currentCursor != null && m_currentCursor.isDisposed();
    }

    /**
     * @see com.zalberio.midev.data.ICursor#isTransient()
     */
    public boolean isTransient() {
        return true;
    }

    /**
     * @see com.zalberio.midev.data.ICursor#remove()
     */
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
