/*
 * Wraps another native table and forwards calls to it, replacing it with a freshly opened instance
 * when its files change on disk. ModifiableTableSupport tracks the file timestamps. checkModified,
 * run before metadata reads and searches, asks it whether anything changed and reloads if so.
 * Inserts, removals, clear and legend lookups are forwarded without that check. Listeners are kept
 * in a local support object, which is told when this wrapper closes.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.cache.ICacheable;
import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.DataSourceTableListenerSupport;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSource;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.IDataSourceTableListener;
import com.zalberio.midev.data.IModifiable;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.data.LegendMetadata;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.util.Log;

import java.util.List;
import java.util.Map;

final class ModifiableNativeTable implements IDataSourceTable, IModifiable, ICacheable
{
    /**
     * The logger is registered under NativeTable's class, so its messages appear under that class
     * name.
     */
    private static final Log LOG = Log.getInstance(NativeTable.class);
    /**
     * Not final because reload swaps in the table returned by ModifiableTableSupport. That support
     * object closes the previous table during the reload.
     */
    private IDataSourceTable m_table;
    private final DataSourceTableListenerSupport m_listenerSupport;
    private final ModifiableTableSupport m_modifiableSupport;
    private boolean m_isClosed;

    ModifiableNativeTable(final IDataSourceTable table)
    {
        m_table = table;
        m_listenerSupport = new DataSourceTableListenerSupport(LOG);
        // The support object starts with the same table and records the current .tab and .map
        // timestamps as its baseline.
        m_modifiableSupport = new ModifiableTableSupport(table);
    }

    @Override
    public NativeTableDefinition getDefinition()
    {
        return (NativeTableDefinition) m_table.getDefinition();
    }

    @Override
    public IDataSource getDataSource()
    {
        return m_table.getDataSource();
    }

    @Override
    public boolean isReadOnly()
    {
        return m_table.isReadOnly();
    }

    @Override
    public boolean isTransient()
    {
        return m_table.isTransient();
    }

    @Override
    public ITableMetadata getMetadata()
    {
        // Reloads first so the metadata describes the files as they are now.
        checkModified();
        return m_table.getMetadata();
    }

    public ICursor search(final ISearch search)
    {
        return search(search, null);
    }

    @Override
    public ICursor search(final ISearch search, final Map<CursorProperties, Object> cursorProperties)
    {
        checkModified();
        return m_table.search(search, cursorProperties);
    }

    @Override
    public void close()
    {
        // The wrapped table is closed before listeners are notified. isClosed reports this
        // wrapper's own flag and does not ask the wrapped table.
        m_table.close();
        m_listenerSupport.close(this);
        m_isClosed = true;
    }

    @Override
    public boolean isClosed()
    {
        return m_isClosed;
    }

    public IFeatureIterator iterator()
    {
        // Iterating runs a search for all features, so it also triggers the modification check.
        return search(FilterSearch.searchALL(), null);
    }

    @Override
    public void clear()
    {
        m_table.clear();
    }

    @Override
    public void removeAll(final IFeatureCollection features)
    {
        m_table.removeAll(features);
    }

    @Override
    public void remove(final IFeature feature)
    {
        m_table.remove(feature);
    }

    public void addAll(final IFeatureCollection features)
    {
        // Routes through insert and discards the keys it returns.
        insert(features);
    }

    public void add(final IFeature feature)
    {
        insert(feature);
    }

    public void add(final IDataSourceTableListener listener)
    {
        m_listenerSupport.add(listener);
    }

    public void remove(final IDataSourceTableListener listener)
    {
        m_listenerSupport.remove(listener);
    }

    @Override
    public boolean isModified()
    {
        return m_modifiableSupport.isModified();
    }

    public void reload()
    {
        // Replaces the forwarded-to table; later calls go to the reopened instance.
        m_table = m_modifiableSupport.reload();
    }

    /**
     * Reloads only when the support object reports a change, so unchanged tables are never
     * reopened.
     */
    private void checkModified()
    {
        if (isModified())
            reload();
    }

    @Override
    public LegendMetadata getLegendMetadata(final String descriptionColumn, final Envelope view)
    {
        return m_table.getLegendMetadata(descriptionColumn, view);
    }

    @Override
    public IKey insert(final IFeature feature)
    {
        // Writes go straight to the current table without checking for on-disk changes first.
        return m_table.insert(feature);
    }

    @Override
    public List<IKey> insert(final IFeatureCollection featureCollection)
    {
        return m_table.insert(featureCollection);
    }

    @Override
    public List<IKey> insert(final IFeatureCollection featureCollection, final int batchSize)
    {
        return m_table.insert(featureCollection, batchSize);
    }
}
