package com.zalberio.midev.dp.tab;

import com.zalberio.midev.coordsys.transform.CoordTransform;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.dp.tab.dat.DATReader;
import com.zalberio.midev.dp.tab.id.AllIDsIterator;
import com.zalberio.midev.dp.tab.id.IDArrayIterator;
import com.zalberio.midev.dp.tab.id.IDIterator;
import com.zalberio.midev.dp.tab.id.IDIteratorIterator;
import com.zalberio.midev.dp.tab.ind.INDReader;
import com.zalberio.midev.dp.tab.tab.NativeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.AttributeComparator;
import com.zalberio.midev.feature.impl.AttributeComparatorFactory;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.io.IOUtilities;
import com.zalberio.midev.language.filter.AttributeFilter;
import com.zalberio.midev.language.filter.ComparisonOperator;
import com.zalberio.midev.language.filter.InListFilter;
import com.zalberio.midev.util.DoubleRect;
import com.zalberio.midev.util.EmptyCursor;

import gnu.trove.list.array.TIntArrayList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Factory to create {@link ICursor}s over the {@link NativeTable}.
 *
 */
final class NativeCursorFactory {

    private final NativeTable m_nativeTable;
    private final IFeatureMetadata m_metadata;

    /**
     * Construct a factory to create {@link ICursor}s over the native table.
     *
     * @param nativeTable The TAB data file.
     * @param metadata The associated feature metadata.
     */
    public NativeCursorFactory(final NativeTable nativeTable, final IFeatureMetadata metadata) {
        m_nativeTable = nativeTable;
        m_metadata = metadata;
    }

    /**
     * Query all features in the {@code NativeTable} and return an iterator over them.
     * <p>
     * All of the features available will be queried in bulk at the creation of the iterator. The
     * returned features from the iterator will be created on-demand from <code>next()</code>
     * calls.
     * </p>
     *
     * @return an iterator over all of the features available.
     */
    public ICursor queryAll() {
        // Record ids are handled as int, so the metadata count is narrowed to match. Ids then run
        // from 1 to this count.
        final int recordCount = (int)m_nativeTable.getMetadata().getCount();
        // An empty table still returns a cursor that carries the table's attribute definitions, so
        // callers see the schema with no rows.
        if (recordCount == 0) {
            return new EmptyCursor(m_metadata.getAttributeDefinitions());
        }
        return new QueryByIDCursor(m_nativeTable, m_metadata, new AllIDsIterator(recordCount));
    }

    /**
     * Query all features specified by their Id's and return an iterator over the features.
     * <p>
     * All of the features available will be queried in bulk at the creation of the iterator. The
     * returned features from the iterator will be created on-demand from <code>next()</code>
     * calls.
     * </p>
     *
     * @param keyList the list of id's to query.
     * @return an iterator over the features specified by the Id list.
     */
    public ICursor queryByKey(final int keyList[]) {
        // Only an empty table short-circuits here. The key array is passed on as given, so an
        // empty list or repeated ids reach the cursor unchanged.
        if (m_nativeTable.getMetadata().getCount() == 0) {
            return new EmptyCursor(m_metadata.getAttributeDefinitions());
        }
        return new QueryByIDCursor(m_nativeTable, m_metadata, new IDArrayIterator(keyList));
    }

    /**
     * Query all features that intersect with the 'test' envelope.
     * <p>
     * All of the features available intersecting will be queried in bulk at the creation of the
     * {@link ICursor}. The returned features from the iterator will be created on-demand from
     * <code>next()</code> calls.
     * </p>
     *
     * @param envelope the test {@link Envelope}, not null
     * @return an iterator over all of the features intersect with the envelope.
     */
    public ICursor queryInRect(final Envelope envelope) {
        // The rectangle is built in the envelope's own coordinate system, then transformed into
        // the table's system so the test runs in table coordinates. This needs the envelope's
        // spatial info and coordinate system to be present.
        DoubleRect rect = new DoubleRect(envelope.getLLX(), envelope.getLLY(), envelope.getURX(),
                                         envelope.getURY());
        final CoordTransform ct =
                envelope.getSpatialInfo().getCoordSys().createCoordTransform(
                                                                             m_nativeTable.getMetadata().getCoordSys());
        rect = ct.transform(rect);
        return new QueryByRectCursor(m_nativeTable, m_metadata, rect);
    }
    
    /**
     * Queries the underlying .tab/.dat file for a specific filter.
     * 
     * @param filter the attribute filter to query with.
     * @return iterator over the features where the filter evaluates true.
     */
    public ICursor queryByAttribute(final AttributeFilter filter) {
        final int recordCount = (int)m_nativeTable.getMetadata().getCount();
        if (recordCount == 0) {
            return new EmptyCursor(m_metadata.getAttributeDefinitions());
        }
        // An unknown column name is rejected here, before any file is opened.
        final IAttributeDefinition queryDefinition =
                m_nativeTable.getMetadata().getAttributeDefinitions().get(filter.getAttributeName());
        
        if (null == queryDefinition) {
            throw new IllegalArgumentException("Invalid filter column: " + filter.getAttributeName());
        }
        
        final IDIterator idIterator;        
        // Only an EQUAL test on an indexed column narrows the candidates through the index. Every
        // other operator starts from all ids and hands the filter to the cursor. The private
        // overload checks again for an IND file, falls back to a DAT scan, and throws for VIEW
        // tables.
        if (filter.getFilterOperator() == ComparisonOperator.EQUAL 
                && m_nativeTable.getFileReaderFactory().getTABFile().getIndexInfo().isIndexed(queryDefinition.getName())) {
            final IAttributeValue value = filter.getFilterArgument();
            idIterator = new IDArrayIterator(queryByAttribute(queryDefinition.getName(), value));
        
        } else {
            idIterator = new AllIDsIterator(recordCount);
        }
        
        return new QueryByIDCursor(m_nativeTable, m_metadata, idIterator, filter);
    }
    
    /**
     * Returns a cursor to an attribute in list filter query.
     * <p>
     * Uses partial filtering on the .dat file, evaluating the filter on the records
     * directly in the .dat file then instantiates the matching features.
     * </p>.
     * 
     * @param filter the attribute in list filter to query with.
     * @return iterator over the features where the filter evaluates true.
     */
    public ICursor queryInList(final InListFilter filter) {
        IDIterator idIterator;
        final int recordCount = (int)m_nativeTable.getMetadata().getCount();
        if (recordCount == 0) {
            return new EmptyCursor(m_metadata.getAttributeDefinitions());
        }
        
        final String queryCol = filter.getAttributeName();
        final int queryColIndex = m_nativeTable.getTableInfo().getColumnIndex(queryCol);
                
        // The index is used only when an IND file exists and the TAB file marks this column as
        // indexed. Otherwise every DAT record is scanned.
        if (m_nativeTable.getFileReaderFactory().hasINDFile() 
                && m_nativeTable.getFileReaderFactory().getTABFile().getIndexInfo().isIndexed(queryCol)) {
            
            // using index on the query column
            final IAttributeDefinition columnInfo = m_nativeTable.getTableInfo().getColumnInfo(queryColIndex);
            try {
                INDReader indReader = m_nativeTable.getFileReaderFactory().createINDReader();
                try {
                    List<IDIterator> idIterators = new ArrayList<IDIterator>();
                    // Each list value gets its own index lookup, and the results are chained. A
                    // value listed twice is looked up twice.
                    for (final IAttributeValue value : filter.getArgumentList()) {
                        idIterators.add(new IDArrayIterator(indReader.queryByAttribute(
                                value,
                                columnInfo)));
                    }
                    idIterator = new IDIteratorIterator(idIterators);
                    
                } finally {
                    IOUtilities.silentClose(indReader);
                }
            } catch (IOException e) {
                // Failing to create or query the IND reader surfaces as an unchecked
                // IllegalStateException. The reader is closed first by the inner finally.
                throw new IllegalStateException(e);
            }

        } else {
            // partial filtering
            
            TIntArrayList results = new TIntArrayList();
            
            // One AllType instance is passed to getValue for every record rather than a new one
            // per row.
            IAttributeValue testAttr = new AllType();
            DATReader dat = null;
            final AttributeComparator attributeComparator = AttributeComparatorFactory.create();
            // The set orders and matches values with the attribute comparator rather than equals.
            // Duplicate list values collapse, and each record costs one logarithmic lookup.
            final TreeSet<IAttributeValue> inListValues = new TreeSet<IAttributeValue>(attributeComparator);
            for (final IAttributeValue value : filter.getArgumentList()) {
                inListValues.add(value);
            }
            try {
                dat = m_nativeTable.getFileReaderFactory().createDATReader();
                // DAT record numbers are 1-based and include getRecordCount itself. Deleted
                // records are skipped, so the ids collected are live record numbers.
                for (int i = 1; i <= dat.getRecordCount(); i++) {
                    if (dat.isDeleted(i)) continue;
                    dat.getValue(i, queryColIndex, testAttr);
                    if (inListValues.contains(testAttr)) results.add(i);
                }
            } catch (final Exception e) {
                // Any exception, not only IOException, becomes an IllegalStateException. The DAT
                // reader is still closed in finally.
                throw new IllegalStateException(e);
            } finally {
                IOUtilities.silentClose(dat);
            }
            
            idIterator = new IDArrayIterator(results.toArray());
        }
        
        return new QueryByIDCursor(m_nativeTable, m_metadata, idIterator);
    }
    

    /**
     * Queries the IND and/or DAT files for feautes where the queryAttribute in column queryCol 
     * evalutes to searchAttribute.
     * 
     * @param queryCol column name to query on
     * @param searchAttribute value to match on
     * @return array of feature ID's where searchAttribute = queryCol
     */
    private int[] queryByAttribute(final String queryCol, final IAttributeValue searchAttribute) {
        
        // VIEW tables are refused before any column or file lookup.
        if (m_nativeTable.getFileReaderFactory().getTABFile().getTabType() == NativeType.VIEW) {
            throw new UnsupportedOperationException("View TABs not supported.");
        }
        
        int[] ids;
        // validate the inputs
        final int queryColIndex = m_nativeTable.getTableInfo().getColumnIndex(queryCol);
        // An index at or beyond the column count means the name is not a stored column. The
        // MapInfo_ID key is then tried as a special case.
        if (queryColIndex < m_nativeTable.getTableInfo().getColumnCount()) {
            
            if (m_nativeTable.getFileReaderFactory().hasINDFile() 
                    && m_nativeTable.getFileReaderFactory().getTABFile().getIndexInfo().isIndexed(queryCol)) {
                // using index on the query column
                
                final IAttributeDefinition columnInfo = m_nativeTable.getTableInfo().getColumnInfo(queryColIndex);
                final INDReader indReader = m_nativeTable.getFileReaderFactory().createINDReader();
                
                try {
                    ids = indReader.queryByAttribute(searchAttribute, columnInfo);
                    
                } catch (final IOException e) {
                    throw new IllegalStateException(e);
                    
                } finally {
                    IOUtilities.silentClose(indReader);
                }
    
            } else {
                // partial filtering
                
                TIntArrayList results = new TIntArrayList();
                
                IAttributeValue testAttr = new AllType();
                DATReader dat = null;
                try {
                    dat = m_nativeTable.getFileReaderFactory().createDATReader();
                    for (int i = 1; i <= dat.getRecordCount(); i++) {
                        if (dat.isDeleted(i)) continue;
                        dat.getValue(i, queryColIndex, testAttr);
                        // Matching here uses equals on the search value, not the comparator used
                        // by queryInList.
                        if (searchAttribute.equals(testAttr)) results.add(i);
                    }
                } catch (final Exception e) {
                    throw new IllegalStateException(e);
                } finally {
                    IOUtilities.silentClose(dat);
                }
                
                ids = results.toArray();
            }
        } else if (NativeDataProvider.PRIMARY_KEY_COLUMN_NAME.equals(queryCol)) {
            // we need to support queries on the pk field which is created on retrieval
            ids = new int[]{searchAttribute.getInt()};
        } else {
            // it is not a valid attribute name
            throw new IllegalArgumentException("Unable to find column: " + queryCol);
        }
        
        return ids;
    }

}
