/*
 * Presents a read-only seamless table, whose own rows name child tables, as one table that a query
 * searches across all those children. For envelope, attribute or no filter, search opens the
 * seamless table's .tab as a plain native table and reads each child name from its attribute at
 * index 2. For a key filter it groups the keys by table name instead. The child names and their
 * searches go to a SeamlessCursor. isModified compares recorded child-file timestamps with the
 * disk, and insert, remove and clear throw UnsupportedOperationException.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.cache.ICacheable;
import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.DataSourceTableSupport;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSource;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.IDataSourceTableListener;
import com.zalberio.midev.data.IModifiable;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.data.LegendMetadata;
import com.zalberio.midev.dp.tab.tab.TABFile;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.LanguageRuntimeException;
import com.zalberio.midev.language.filter.AttributeFilter;
import com.zalberio.midev.language.filter.EnvelopeFilter;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.KeyFilter;
import com.zalberio.midev.util.EmptyCursor;
import com.zalberio.midev.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Corresponds to a seamless table in a native data source folder.
 *
 * SDK internal use only. Clients should use IDataSourceTable instead.
 *
 */
final class SeamlessTable implements IDataSourceTable, IModifiable, ICacheable {

	private static final Log LOG = Log.getInstance(SeamlessTable.class);
	private final DataSourceTableSupport m_dataSourceTableSupport;

	/**
	 * Maps a child file path to the last-modified time recorded for it; isModified checks each
	 * entry against the file on disk, and the map is held as passed in.
	 */
	private final Map<String, Long> m_childTableMap;

	SeamlessTable(ITableDefinition tableDefinition, NativeSeamlessTableMetadata metadata,
	              NativeDataSource dataSource, final Map<String, Long> childTableMap) {
		m_dataSourceTableSupport = new DataSourceTableSupport(dataSource, tableDefinition, metadata, LOG);
		m_childTableMap = childTableMap;
	}

	@Override
	public ITableDefinition getDefinition() {
		return m_dataSourceTableSupport.getTableDefinition();
	}

	@Override
	public IDataSource getDataSource() {
		return m_dataSourceTableSupport.getDataSource();
	}

	@Override
	public ITableMetadata getMetadata() {
		return m_dataSourceTableSupport.getTableMetadata();
	}

	@Override
	public boolean isTransient() {
		return true;
	}

	@Override
	public boolean isReadOnly() {
		return true;
	}

	public IFeatureIterator iterator() {
		return search(FilterSearch.searchALL());
	}

	/**
	 * Routes through insert, so adding throws UnsupportedOperationException like the other writes.
	 */
	public void add(IFeature feature) {
		insert(feature);
	}

	public void addAll(IFeatureCollection features) {
		insert(features);
	}

	@Override
	public void remove(IFeature feature) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeAll(IFeatureCollection features) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void clear() {
		throw new UnsupportedOperationException();
	}

	public ICursor search(ISearch search) {
		return search(search, null);
	}

	@Override
	public ICursor search(ISearch search, Map<CursorProperties, Object> cursorProperties) {
		// Only FilterSearch is handled; any other search type raises LanguageRuntimeException with
		// the search class as its message argument.
		if (!(search instanceof FilterSearch)) {
			throw new LanguageRuntimeException("LanguageEx_UnknownSearchType", new Object[]{search.getClass()});
		}

		NativeTableDefinition tableDefinition = (NativeTableDefinition) getDefinition();
		FilterSearch filterSearch = (FilterSearch) search;
		IFilter filter = filterSearch.getFilter();

		List<String> tableNames = new ArrayList<>();
		List<ISearch> tableSearches = new ArrayList<>();

		// A null or envelope filter is answered from the seamless table's own index rows, and
		// every child found is given the caller's search unchanged.
		if (filter == null || filter instanceof EnvelopeFilter) {
			// Collect the name of each simple table in the seamless table...

			TABFile fileTAB =
					NativeFileReaderFactory.getTABFile(new File(tableDefinition.getDirectory(), tableDefinition.getTableName() + ".tab"));
			IDataSourceTable seamlessAsSimpleTable = NativeTableFactory.openNativeTable((NativeDataSource) getDataSource(), tableDefinition, fileTAB);
			final EnvelopeFilter simpleEnvelopeFilter = filter == null ? null :
					new EnvelopeFilter("Obj", ((EnvelopeFilter)filter).getSearchEnvelope());
			// Selects just the attribute at index 2, which is why the loop below reads the child
			// table name with getString(0).
			FilterSearch seamlessAsSimpleSearch = new FilterSearch(new String[]{seamlessAsSimpleTable.getMetadata().getAttributeDefinitions().get(2).getName()}, simpleEnvelopeFilter, null);
			ICursor cursor = seamlessAsSimpleTable.search(seamlessAsSimpleSearch, cursorProperties);

			try {
				while (cursor.hasNext()) {
					IFeature feature = cursor.next();
					String tableName = feature.getString(0);
					tableNames.add(tableName);
					tableSearches.add(search);
				}
			} finally {
				// Disposing in finally releases the index cursor even when reading a row fails.
				cursor.dispose();
			}
		} else if (filter instanceof AttributeFilter) {
			// Collect the name of each simple table in the seamless table...

			TABFile fileTAB =
					NativeFileReaderFactory.getTABFile(new File(tableDefinition.getDirectory(), tableDefinition.getTableName() + ".tab"));
			IDataSourceTable seamlessAsSimpleTable = NativeTableFactory.openNativeTable((NativeDataSource) getDataSource(), tableDefinition, fileTAB);
			// No filter is applied to the index rows here, so every child table is listed and the
			// attribute filter runs inside each child via the original search.
			FilterSearch seamlessAsSimpleSearch = new FilterSearch(new String[]{seamlessAsSimpleTable.getMetadata().getAttributeDefinitions().get(2).getName()}, null, null);
			ICursor cursor = seamlessAsSimpleTable.search(seamlessAsSimpleSearch, cursorProperties);

			try {
				while (cursor.hasNext()) {
					IFeature feature = cursor.next();
					String tableName = feature.getString(0);
					tableNames.add(tableName);
					tableSearches.add(search);
				}
			} finally {
				cursor.dispose();
			}
		} else if (filter instanceof KeyFilter) {
			// Keys have the form "<table name>:<key>"; group them by table
			KeyFilter keyFilter = (KeyFilter) filter;
			// Example: keys "a:1", "a:2" and "b:7" become a→{1,2} and b→{7}, giving two child
			// searches that each carry only their own keys.
			Set<String> keysAsStrings = keyFilter.getKeyList();
			Map<String, Set<String>> tables = new HashMap<>();
			for (String keyAsString : keysAsStrings) {
				String[] split = keyAsString.split(":");
				String tableName = split[0];
				Set<String> keys = tables.get(tableName);
				if (keys == null) {
					keys = new HashSet<>();
					tables.put(tableName, keys);
				}
				keys.add(split[1]);
			}
			// Child order follows HashMap iteration, not the order of the keys in the filter.
			for (Map.Entry<String, Set<String>> stringSetEntry : tables.entrySet()) {
				String tableName = stringSetEntry.getKey();
				Set<String> keys = stringSetEntry.getValue();
				IFilter tableKeyFilter = new KeyFilter(keys);
				FilterSearch tableSearch = new FilterSearch(filterSearch.getSelectList(), tableKeyFilter, null);
				tableNames.add(tableName);
				tableSearches.add(tableSearch);
			}
		} else {
			// The filter is never null here because the null case is taken by the first branch.
			throw new UnsupportedOperationException("Unsupported IFilter: " + filter.getClass());
		}

		// The result columns are the seamless metadata's attributes narrowed to the select list;
		// both the empty and the seamless cursor use them.
		final List<IAttributeDefinition> attributeDefinitions = NativeDataProvider.filterAttributes(filterSearch.getSelectList(), getMetadata().getAttributeDefinitions());
		final AttributeDefinitionCollection newAttributeDefinitions =
				new AttributeDefinitionCollection(attributeDefinitions);

		// When no child matches, for example an envelope outside every index row, an empty cursor
		// with the same columns is returned instead of a SeamlessCursor.
		if (tableNames.isEmpty()) {
			return new EmptyCursor(newAttributeDefinitions);
		}

		// Construct the seamless cursor
		return new SeamlessCursor(tableNames, tableSearches, tableDefinition, newAttributeDefinitions, cursorProperties);
	}

	@Override
	public void close() {
		m_dataSourceTableSupport.close(this);
	}

	@Override
	public boolean isClosed() {
		return m_dataSourceTableSupport.isClosed();
	}

	public void add(IDataSourceTableListener listener) {
		m_dataSourceTableSupport.add(listener);
	}

	public void remove(IDataSourceTableListener listener) {
		m_dataSourceTableSupport.remove(listener);
	}

	@Override
	public LegendMetadata getLegendMetadata(String descriptionColumn, Envelope view) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IKey insert(IFeature feature) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<IKey> insert(IFeatureCollection featureCollection) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<IKey> insert(final IFeatureCollection featureCollection, final int batchSize) {
		throw new UnsupportedOperationException();
	}

	public void reload() {
	}

	@Override
	public boolean isModified() {
		NativeTableDefinition nativeTableDefinition = (NativeTableDefinition) getDefinition();
		boolean volatil = nativeTableDefinition.isVolatile();
		// A non-volatile definition is never reported as modified, whatever the files on disk
		// show.
		if (!volatil) {
			return false;
		}
		for (Map.Entry<String, Long> entry : m_childTableMap.entrySet()) {
			File file = new File(entry.getKey());
			// Any child whose timestamp differs reports a change; a deleted file reads as 0 from
			// lastModified and so differs from any nonzero recorded time.
			if (entry.getValue() != file.lastModified()) {
				return true;
			}
		}
		return false;
	}
}
