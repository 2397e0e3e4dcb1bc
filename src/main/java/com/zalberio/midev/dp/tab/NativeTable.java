/*
 * Answers read-only queries over a native table and builds legend data from its style metadata. A
 * search must be a FilterSearch: its filter type picks one NativeCursorFactory query, the result
 * may be wrapped in a MappedCursor to rename aliased attributes, and it is then wrapped in a
 * FailFastCursor. Closed state, listeners, definition and metadata live in a shared
 * DataSourceTableSupport; getMetadata and search check that the table is still open first.
 * getLegendMetadata first searches the description column for its most frequent value, then turns
 * the pens, brushes and symbols into LegendAggregate entries. Every insert, add and remove of
 * features throws UnsupportedOperationException.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.DataSourceTableSupport;
import com.zalberio.midev.data.FailFastCursor;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSource;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.IDataSourceTableListener;
import com.zalberio.midev.data.LegendAggregate;
import com.zalberio.midev.data.LegendMetadata;
import com.zalberio.midev.dp.tab.dat.DATTableInfo;
import com.zalberio.midev.dp.tab.map.styles.Brush;
import com.zalberio.midev.dp.tab.map.styles.Font;
import com.zalberio.midev.dp.tab.map.styles.Pen;
import com.zalberio.midev.dp.tab.map.styles.StyleFactory;
import com.zalberio.midev.dp.tab.map.styles.Symbol;
import com.zalberio.midev.dp.tab.tab.NativeType;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.filter.AttributeFilter;
import com.zalberio.midev.language.filter.EnvelopeFilter;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.InListFilter;
import com.zalberio.midev.language.filter.KeyFilter;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MVL;
import com.zalberio.midev.util.AttributeDefinitionFilterUtilities;
import com.zalberio.midev.util.Log;
import com.zalberio.midev.util.MappedCursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.Bag;
import org.apache.commons.collections.bag.HashBag;

/**
 * Implementation of a {@link IDataSourceTable} that provides query methods
 * over a Native table.
 */
final class NativeTable implements IDataSourceTable {

    /**
     * Handed to DataSourceTableSupport in the constructor; this class does not log through it
     * directly.
     */
    private static final Log LOG = Log.getInstance(NativeTable.class);

    /**
     * Holds the data source, definition, metadata, listeners and closed flag; the getters cast its
     * values back to Native types, which holds because the constructor accepts only
     * NativeTableDefinition and NativeTableMetadata.
     */
    private final DataSourceTableSupport m_tableSupport;

    /**
     * Not read by this class; it is exposed only through the package-private getFileReaderFactory.
     */
    private final NativeFileReaderFactory m_fileReaderFactory;

    /**
     * Like the reader factory, kept only for the package-private getTableInfo getter.
     */
    private final DATTableInfo m_tableInfo;

    /**
     * Construct a Native implementation of {@link IDataSourceTable}
     *
     * @param dataSource The data souce that created me.
     * @param tableDefinition The table definition
     * @param nativeTableMetadata The metadata that describes me.
     * @param fileReaderFactory Factory to create file IO objects.
     * @param tableInfo .TAB file metadata.
     */
    NativeTable(final NativeDataSource dataSource, final NativeTableDefinition tableDefinition, final
            NativeTableMetadata nativeTableMetadata, final NativeFileReaderFactory fileReaderFactory, final DATTableInfo
            tableInfo) {
        m_fileReaderFactory = fileReaderFactory;
        m_tableSupport = new DataSourceTableSupport(dataSource, tableDefinition, nativeTableMetadata, LOG);
        m_tableInfo = tableInfo;
    }

    /**
     * @inheritDoc
     */
    @Override
    public NativeTableDefinition getDefinition() {
        return (NativeTableDefinition) m_tableSupport.getTableDefinition();
    }

    /**
     * @inheritDoc
     */
    @Override
    public IDataSource getDataSource() {
        return m_tableSupport.getDataSource();
    }

    /**
     * @return true
     * @inheritDoc
     */
    @Override
    public boolean isReadOnly() {
        return true;
    }

    /**
     * @return true
     * @inheritDoc
     */
    @Override
    public boolean isTransient() {
        return true;
    }

    /**
     * @inheritDoc
     */
    @Override
    public NativeTableMetadata getMetadata() {
        // Unlike getDefinition and getDataSource, this throws once the table is closed, so
        // getLegendMetadata and search fail on a closed table too.
        m_tableSupport.assertNotClosed();
        return (NativeTableMetadata) m_tableSupport.getTableMetadata();
    }

    /**
     * {@inheritDoc}
     */
    public ICursor search(final ISearch search) {
        // Passes null properties; the two-argument overload never reads cursorProperties, so both
        // overloads behave the same.
        return search(search, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ICursor search(final ISearch search, final Map<CursorProperties, Object> cursorProperties) {
        // Checked before the search type is inspected, so a closed table rejects even unsupported
        // searches this way.
        m_tableSupport.assertNotClosed();

        if (search instanceof FilterSearch) {
            FilterSearch filterSearch = (FilterSearch) search;
            // Rejected before any cursor is built, so no file reader is opened for an ordered
            // search.
            if (filterSearch.getOrderBy() != null) {
                throw new UnsupportedOperationException("Sorting is not supported.");
            }

            IFilter filter = filterSearch.getFilter();

            // Determine attributes specified in the select list.
            FeatureMetadata metadata = new FeatureMetadata(NativeDataProvider.filterAttributes(filterSearch
                    .getSelectList(), getMetadata().getAttributeDefinitions()),
                    NativeDataProvider.PRIMARY_KEY_METADATA);

            // Every branch below creates a fresh NativeCursorFactory over this table and the
            // select-list metadata, so the cursor yields only the selected attributes plus the
            // primary key.
            ICursor cursor;
            if (filter instanceof EnvelopeFilter) {
                EnvelopeFilter envelopeFilter = (EnvelopeFilter) filter;
                // The column name is compared without case, so "obj" or "mi_raster" pass, while
                // any other geometry column is rejected.
                if ("Obj".equalsIgnoreCase(envelopeFilter.getGeometryAttributeName()) || "MI_RASTER"
                        .equalsIgnoreCase(envelopeFilter.getGeometryAttributeName())) {
                    cursor = new NativeCursorFactory(this, metadata).queryInRect(envelopeFilter.getSearchEnvelope());
                } else {
                    throw new IllegalArgumentException("Invalid geometry column: "
                            + envelopeFilter.getGeometryAttributeName());
                }
            } else if (filter instanceof AttributeFilter) {
                AttributeFilter attributeFilter = (AttributeFilter) filter;
                cursor = new NativeCursorFactory(this, metadata).queryByAttribute(attributeFilter);
            } else if (filter instanceof InListFilter) {
                InListFilter inListFilter = (InListFilter) filter;
                cursor = new NativeCursorFactory(this, metadata).queryInList(inListFilter);
            } else if (filter instanceof KeyFilter) {
                KeyFilter keyFilter = (KeyFilter) filter;
                // Keys arrive as strings but the native query takes record numbers: {"3","7"}
                // becomes [3, 7] in the set's iteration order, an empty set gives an empty array,
                // and a non-numeric key throws NumberFormatException.
                Set<String> keyList = keyFilter.getKeyList();
                int[] keys = new int[keyList.size()];
                int index = 0;
                for (String key : keyList) {
                    keys[index++] = Integer.parseInt(key);
                }
                cursor = new NativeCursorFactory(this, metadata).queryByKey(keys);
            } else {
                // A null filter means no restriction and reads every row; any other filter class
                // is rejected.
                if (filter != null) {
                    throw new UnsupportedOperationException("Filter \"" + filter.getClass() + "\" is not supported");
                }
                cursor = new NativeCursorFactory(this, metadata).queryAll();
            }

            // Renaming is applied on top of the query cursor, mapping from the metadata's
            // attribute definitions to the aliases in the select list.
            if (filterSearch.getSelectList().containsAlias()) {
                cursor = new MappedCursor(cursor, AttributeDefinitionFilterUtilities.createRenameAttributeDefinitionFilter(
                        filterSearch.getSelectList(), metadata.getAttributeDefinitions()));
            }

            // Wrapped last, so fail-fast checks against this table cover the final, possibly
            // renamed, cursor.
            return new FailFastCursor(this, cursor);
        }
        // A null search also ends here and raises NullPointerException from search.getClass().
        throw new UnsupportedOperationException("Search \"" + search.getClass() + "\" is not supported");
    }

    /**
     * @inheritDoc
     */
    @Override
    public void close() {
        // The support object is given this table so the close can be reported as coming from it.
        m_tableSupport.close(this);
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean isClosed() {
        return m_tableSupport.isClosed();
    }

    /**
     * @inheritDoc
     */
    public IFeatureIterator iterator() {
        // Routed through search, so the closed check, the FailFastCursor wrapping and the
        // unsupported-filter rules all apply to plain iteration.
        return search(FilterSearch.searchALL(), null);

    }

    /**
     * @inheritDoc
     */
    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    /**
     * @inheritDoc
     */
    @Override
    public void removeAll(final IFeatureCollection features) {
        throw new UnsupportedOperationException();
    }

    /**
     * @inheritDoc
     */
    @Override
    public void remove(final IFeature feature) {
        throw new UnsupportedOperationException();
    }

    /**
     * @inheritDoc
     */
    public void addAll(final IFeatureCollection features) {
        // Both add paths delegate to insert, which throws, matching isReadOnly.
        insert(features);
    }

    /**
     * @inheritDoc
     */
    public void add(final IFeature feature) {
        insert(feature);
    }

    /**
     * @inheritDoc
     */
    public void add(final IDataSourceTableListener listener) {
        m_tableSupport.add(listener);
    }

    /**
     * @inheritDoc
     */
    public void remove(final IDataSourceTableListener listener) {
        m_tableSupport.remove(listener);
    }

    /** {@inheritDoc} */
    public NativeType getType() {
        return NativeType.SIMPLE;
    }

    /**
     * Retrieve the factory class for creating file input readers.
     *
     * @return the File IO factory class.
     */
    NativeFileReaderFactory getFileReaderFactory() {
        return m_fileReaderFactory;
    }

    /**
     * Retrieve the file metadata for the data source.
     *
     * @return the file metadata for the data source.
     */
    DATTableInfo getTableInfo() {
        return m_tableInfo;
    }

    /**
     * Get metadata needed for table.
     *
     * @param descriptionColumn column for description field.
     * @param view is the area need to be displayed.
     * @return return the metadata required for the table.
     */
    @Override
    public LegendMetadata getLegendMetadata(final String descriptionColumn, final Envelope view) {
        // Runs a full scan of the description column before any style metadata is read; a null
        // column skips the scan and yields a null description.
        String description = getDescription(descriptionColumn);
        NativeTableMetadata metadata = getMetadata();
        List<Pen> penList = metadata.getPens();
        List<Brush> brushList = metadata.getBrushes();
        List<Symbol> symbolList = metadata.getSymbols();
        List<Font> fontList = metadata.getFonts();

        // Only the "Obj" column is checked; a result other than MVL.TRUE skips that geometry's
        // branch entirely.
        MVL hasLineGeometries = metadata.hasLineGeometries("Obj");
        MVL hasAreaGeometries = metadata.hasAreaGeometries("Obj");
        MVL hasPointGeometries = metadata.hasPointGeometries("Obj");

        List<LegendAggregate> legendAggregateList = new ArrayList<LegendAggregate>();

        if (hasLineGeometries == MVL.TRUE) {
            // A table with both line and area geometries is rejected.
            if (hasAreaGeometries == MVL.TRUE) {
                throw new UnsupportedOperationException();
            }
            // Entry 0 is used only when it is the sole pen; with three pens, only entries 1 and 2
            // become aggregates, and an empty list adds none.
            if (penList.size() == 1) {
                IStyle style = StyleFactory.createLineStyle(penList.get(0));
                LegendAggregate legendAggregate = new LegendAggregate(
                        style, GeometryType.MULTI_CURVE, penList.get(0).getUseCount(), description);
                legendAggregateList.add(legendAggregate);
            }
            // Each aggregate carries its own pen's use count and the shared description.
            for (int i = 1; i < penList.size(); i++) {
                IStyle style = StyleFactory.createLineStyle(penList.get(i));
                LegendAggregate legendAggregate = new LegendAggregate(
                         style, GeometryType.MULTI_CURVE, penList.get(i).getUseCount(), description);
                legendAggregateList.add(legendAggregate);
            }

        }
        if (hasAreaGeometries == MVL.TRUE) {
            // Pen and brush lists must be the same size
            if (penList.size() != brushList.size()) {
                throw new UnsupportedOperationException();
            }
            // Same rule as for pens: entry 0 only when alone, otherwise entries from 1 up; no
            // brushes adds nothing.
            if (brushList.size() == 1) {
                IStyle style = StyleFactory.createAreaStyle(penList.get(0), brushList.get(0));
                LegendAggregate legendAggregate = new LegendAggregate(
                        style, GeometryType.MULTI_POLYGON, brushList.get(0).getUseCount(), description);
                legendAggregateList.add(legendAggregate);
            } else {
                for (int i = 1; i < brushList.size(); i++) {
                    IStyle style = StyleFactory.createAreaStyle(penList.get(i), brushList.get(i));
                    LegendAggregate legendAggregate = new LegendAggregate(
                            style, GeometryType.MULTI_POLYGON, brushList.get(i).getUseCount(), description);
                    legendAggregateList.add(legendAggregate);
                }
            }
        }
        if (hasPointGeometries == MVL.TRUE) {
            // Point legends need at least one symbol and exactly one font, otherwise the method
            // throws.
            if (symbolList.isEmpty()) {
                throw new UnsupportedOperationException();
            }
            if (fontList.size() != 1) {
                throw new UnsupportedOperationException();
            }
            // Passes the table's total row count rather than a per-symbol count.
            legendAggregateList.addAll(createLegendAggregateList(symbolList, metadata.getCount(), description));
        }
        return new LegendMetadata(legendAggregateList);
    }

    /**
     * Returns the most frequent string in the bag, or null when the bag is null or empty; counts
     * {"A":2, "B":3} give "B". Because the comparison is strict, a tie goes to whichever value the
     * HashBag iterator reaches first, which follows hash order.
     */
    private String getMaxUsedDescription(final Bag bag) {
        String description = null;
        if (bag != null) {
            // The bag's iterator repeats each value once per occurrence, so getCount is re-read
            // for duplicates without changing the result.
            Iterator<String> iterator = (Iterator<String>) bag.iterator();
            int maxCount = 0;
            while (iterator.hasNext()) {
                String descriptionString = iterator.next();
                int currentCount = bag.getCount(descriptionString);
                if (currentCount > maxCount) {
                    maxCount = currentCount;
                    description = descriptionString;
                }
            }
        }
        return description;
    }

    /**
     * Selects only the description column, so each feature holds it at index 0; rows where it is
     * null are not counted.
     */
    private String getDescription(final String descriptionColumn) {
        Bag descriptionBag = null;
        if (descriptionColumn != null) {
            FilterSearch filterSearch = new FilterSearch(new String[]{descriptionColumn});
            ICursor cursor = this.search(filterSearch);
            try {
                descriptionBag = new HashBag();
                for (IFeature feature = null; cursor.hasNext(); ) {
                    feature = cursor.next();
                    if (!feature.isNull(0)) {
                        String description = feature.getString(0);
                        descriptionBag.add(description);
                    }
                }
            } finally {
                // Disposed in finally, so the cursor is released even when reading a feature
                // fails.
                cursor.dispose();
            }
        }
        return getMaxUsedDescription(descriptionBag);
    }

    /**
     * Entry 0 is used only when it is the sole symbol; otherwise entry 0 is skipped.
     */
    private List<LegendAggregate> createLegendAggregateList(final List<Symbol> symbolList, final long count,
                                                            final String description) {

        List<LegendAggregate> legendAggregateList = new ArrayList<LegendAggregate>();
        // The start index is 0 for a single symbol and 1 otherwise: two symbols give one
        // aggregate, from entry 1.
        for (int i = symbolList.size() == 1 ? 0 : 1; i < symbolList.size(); i++) {
            IStyle style = StyleFactory.createPointStyle(symbolList.get(i));
            // Every point aggregate gets the same table-wide count, not a count for its own
            // symbol.
            LegendAggregate legendAggregate = new LegendAggregate(
                    style, GeometryType.POINT, count, description);
            legendAggregateList.add(legendAggregate);
        }
        return legendAggregateList;
    }

    /**
     * All three insert overloads throw, and add and addAll reach them, so no feature can be
     * written through this table.
     */
    @Override
    public IKey insert(final IFeature feature) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<IKey> insert(final IFeatureCollection featureCollection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<IKey> insert(final IFeatureCollection featureCollection, final int batchSize) {
        throw new UnsupportedOperationException();
    }
}
