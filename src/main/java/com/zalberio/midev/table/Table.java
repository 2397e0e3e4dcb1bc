/*
 * Wraps an IDataSourceTable as an ITable and passes searches, inserts, closing and legend queries
 * on to it, with its own checks added in front. Most operations first fail if the base table is
 * closed. They then call checkModified, which reloads a base table that implements IModifiable and
 * reports a change, and reruns init to rebuild the cached TableMetadata, read-only flag and column
 * resolver. Inserts also refuse read-only tables and tables whose base metadata does not support
 * adding. Removal and clearing always throw UnsupportedOperationException.
 */
package com.zalberio.midev.table;

import com.zalberio.midev.data.Connection;
import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.DataAccessRuntimeException;
import com.zalberio.midev.data.IConnection;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.IModifiable;
import com.zalberio.midev.data.ITable;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.data.LegendMetadata;
import com.zalberio.midev.data.engine.SearchUtilities;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.misql.FeatureAttributeExpression;
import com.zalberio.midev.language.misql.FeatureAttributeResolver;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Implementation of the ITable interface backed by an IDataSourceTable.
 * <p>
 * Table provides a proxy to the underlying IDataTable implementation.
 */
public class Table implements ITable {
	
	/**
	 * Session property key indicating that this table should be opened in READ ONLY mode
	 */
	public static final String READONLY = "READONLY";

	/**
	 * The wrapped table; all data access goes through it, and checkModified may reload it in
	 * place.
	 */
	private IDataSourceTable m_baseTable;
	/**
	 * Consulted only by isModified; a reload through checkModified does not replace it.
	 */
	private IConnection m_connection;
	/**
	 * Built by init from the base table's metadata and replaced each time init runs, so
	 * getMetadata returns a new instance after a reload.
	 */
	private TableMetadata m_tableMetadata;
	/**
	 * Resolves expressions against the attribute definitions captured by the most recent init.
	 */
	private FeatureAttributeResolver m_columnResolver;
	/**
	 * True when the base table is read-only or the session properties request READONLY; recomputed
	 * by every init.
	 */
	private boolean m_bReadOnly;
	
	/**
	 * Creates a new table backed by the supplied IDataSourceTable.  This constructor
	 * will assume ownership of the supplied instance.
	 * @param baseTable the underlying data source table.
	 */	
	public Table(IDataSourceTable baseTable) {
		// Validating before calling getDataSource means a null table fails in the validator rather
		// than with a NullPointerException.
		ArgumentValidator.assertNotNullReference("baseTable", baseTable);
		m_baseTable = baseTable;
		// With no connection supplied, one is built from the definition of the base table's data
		// source.
		m_connection = new Connection(null, baseTable.getDataSource().getDefinition());
		// init must run after m_baseTable is set, because it reads the base table's read-only flag
		// and metadata.
		init();
	}
	
	public Table(IDataSourceTable baseTable, IConnection connection) {
		ArgumentValidator.assertNotNullReference("baseTable", baseTable);
		ArgumentValidator.assertNotNullReference("connection", connection);
		m_baseTable = baseTable;
		m_connection = connection;
		init();
	}
	
	protected void init() {
		// The read-only flag is set before the metadata is built, because TableMetadata takes it;
		// determineReadOnly runs only when the base table is not already read-only.
		m_bReadOnly = m_baseTable.isReadOnly() || determineReadOnly();
		m_tableMetadata = new TableMetadata(m_bReadOnly, m_baseTable.getMetadata());
		m_columnResolver = new FeatureAttributeResolver(m_tableMetadata.getAttributeDefinitions());
	}
	
	public ICursor search(ISearch search) {
		// Passes null cursor properties, which SearchUtilities receives unchanged.
		return search(search, null);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalberio.midev.data.IDataSourceTable#search(com.zalberio.midev.language.ISearch, java.util.Map)
	 */
	public ICursor search(ISearch search, Map<CursorProperties, Object> cursorProperties) {
		assertNotClosed();
		checkModified();
		// getBaseTable repeats the closed and modified checks before SearchUtilities runs the
		// search against the base table.
		return SearchUtilities.search(getBaseTable(), search, cursorProperties);
	}
	
	/**
	 * Closes the table
	 */
	public void close() {
		// Table keeps no closed state of its own, so isClosed and assertNotClosed reflect the base
		// table after this call.
		m_baseTable.close();
	}

	public boolean isClosed() {
		return m_baseTable.isClosed();
	}	
	
	/**
	 * Returns the underlying definition for this table
	 */
	public ITableDefinition getDefinition() {
		return m_baseTable.getDefinition();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalberio.midev.data.IDataSourceTable#getMetadata()
	 */
	public ITableMetadata getMetadata() {
		// Refreshes after a base-table change but does not check whether the table is closed.
		checkModified();
		return m_tableMetadata;
	}

	public Map<String, Object> getSessionProperties() {
		// Returns an empty map, so determineReadOnly finds no READONLY entry unless a subclass
		// overrides this method.
		return Collections.emptyMap();
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Iterable#iterator()
	 */
	public IFeatureIterator iterator() {
		// Returns a cursor over every feature by running an unrestricted search, with the same
		// checks as search.
		return search(FilterSearch.searchALL());
	}


	/*
	 * (non-Javadoc)
	 * @see com.zalberio.midev.feature.IFeatureCollection#add(com.zalberio.midev.feature.IFeature)
	 */
	public void add(IFeature feature) {
		// Goes through insert with all its checks, and the returned key is discarded.
		insert(feature);
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.zalberio.midev.feature.IFeatureCollection#addAll(com.zalberio.midev.feature.IFeatureCollection)
	 */
	public void addAll(IFeatureCollection features) {
		insert(features);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalberio.midev.feature.IFeatureCollection#remove(com.zalberio.midev.feature.IFeature)
	 */
	public void remove(IFeature feature) {
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalberio.midev.feature.IFeatureCollection#removeAll(com.zalberio.midev.feature.IFeatureCollection)
	 */
	public void removeAll(IFeatureCollection features) {
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalberio.midev.feature.IFeatureCollection#clear()
	 */
	public void clear() {
		throw new UnsupportedOperationException();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalberio.midev.feature.IFeatureCollection#isTransient()
	 */
	public boolean isTransient() {
		return m_baseTable.isTransient();
	}
	
	/* (non-Javadoc) 
	 * @see com.zalberio.midev.data.IDataSourceTable#isReadOnly()
	 */
	public boolean isReadOnly() {
		assertNotClosed();
		// Reports the flag from the last init without calling checkModified.
		return m_bReadOnly;
	}
	
	public IExpression resolve(IExpression expression) {
		assertNotClosed();
		checkModified();
		// checkModified runs first, so the resolver binds column references to the current
		// attribute definitions.
		return m_columnResolver.resolve(expression);
	}
	
		
	public IDataSourceTable getBaseTable() {
		assertNotClosed();
		checkModified();
		return m_baseTable;
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.data.IDataSourceTable#getLegendMetadata(java.lang.String, com.zalberio.midev.geometry.Envelope)
	 */
	public LegendMetadata getLegendMetadata(String descriptionColumn, Envelope view) {
		// Forwarded without the closed or modified checks.
		return m_baseTable.getLegendMetadata(descriptionColumn, view);
		
	}
	
	public IKey insert(IFeature feature) {
		assertNotClosed();
		checkModified();
		// Order matters: checkModified may rerun init and change the read-only flag, and the null
		// check on the feature comes last. So a read-only table throws
		// UnsupportedOperationException even for a null feature.
		checkReadOnly();
		if (!m_baseTable.getMetadata().supportsAdd()) {
			throw new UnsupportedOperationException();
		}

		ArgumentValidator.assertNotNullReference("feature", feature);
		return m_baseTable.insert(feature);
	}
	
	/* (non-Javadoc) 
	 * @see com.zalberio.midev.data.ITable#insert(com.zalberio.midev.feature.IFeatureCollection)
	 */
	public List<IKey> insert(IFeatureCollection featureCollection) {
		assertNotClosed();
		checkModified();
		checkReadOnly();
		if (!m_baseTable.getMetadata().supportsAdd()) {
			throw new UnsupportedOperationException();
		}
		
		ArgumentValidator.assertNotNullReference("featureCollection", featureCollection);
		return m_baseTable.insert(featureCollection);
	}
	
	public List<IKey> insert(IFeatureCollection featureCollection, int batchSize) {
		assertNotClosed();
		checkModified();
		checkReadOnly();
		if (!m_baseTable.getMetadata().supportsAdd()) {
			throw new UnsupportedOperationException();
		}
		
		ArgumentValidator.assertNotNullReference("featureCollection", featureCollection);
		// A batchSize below the minimum of 1, such as 0, is rejected before the base table is
		// reached.
		ArgumentValidator.assertNotOutOfRangeMinimum("batchSize", batchSize, 1.0);
		return m_baseTable.insert(featureCollection, batchSize);
	}
	
	

	public boolean isModified() {
		// This is the connection's modified state, separate from the base table's IModifiable
		// state that checkModified uses.
		return m_connection.isModified();
	}
	
	private void checkReadOnly() {
		if (m_bReadOnly) throw new UnsupportedOperationException();
	}
	
	/**
	 * Reloads the base table and rebuilds the cached metadata when the base table reports a modification.
	 */
	private void checkModified() {
		// A base table that does not implement IModifiable is never reloaded, and init reruns only
		// after a reload.
		if (m_baseTable instanceof IModifiable && ((IModifiable)m_baseTable).isModified()) {
			((IModifiable)m_baseTable).reload();
			init();
		}		
	}
	
	private boolean determineReadOnly() {
		boolean readOnly = false;
		Map<String,Object> sessionProperties = getSessionProperties();
		if (sessionProperties != null) {
			Object isReadOnly = sessionProperties.get(READONLY);
			// Only a Boolean value counts; a value such as the string "true" is ignored and leaves
			// the result false.
			if (isReadOnly != null && isReadOnly instanceof Boolean)
				readOnly = ((Boolean)isReadOnly).booleanValue();
		}
		return readOnly;
	}
	
	private List<FeatureAttributeExpression> createColumns(ITableMetadata metadata) {
		// Creates one FeatureAttributeExpression per attribute definition, in the order the
		// metadata lists them.
		List<FeatureAttributeExpression> m_columns = new ArrayList<FeatureAttributeExpression>(metadata.getAttributeDefinitions().size());
		for (IAttributeDefinition attribute : metadata.getAttributeDefinitions()) {	
			m_columns.add(new FeatureAttributeExpression(attribute));
		}
		return m_columns;
	}
	
	private void assertNotClosed() {
		// Whether the table is closed is judged only by the base table.
		if (m_baseTable.isClosed()) throw new DataAccessRuntimeException("DataEx_InstanceClosed");
	}
}
