package com.zalberio.midev.dp.fdo;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.DataSourceTableSupport;
import com.zalberio.midev.data.FailFastCursor;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.IDataSourceTableListener;
import com.zalberio.midev.data.LegendMetadata;
import com.zalberio.midev.dp.fdo.jni.FdoConnection;
import com.zalberio.midev.dp.fdo.jni.FeatureCursor;
import com.zalberio.midev.dp.fdo.jni.TableMetadata;
import com.zalberio.midev.feature.CompositeAttributeDefinitionFilter;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeDefinitionFilter;
import com.zalberio.midev.feature.IAttributeDefinitionFilterDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.KeyType;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.QueryAttribute;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.language.filter.SelectListUtilities;
import com.zalberio.midev.util.AttributeDefinitionFilterUtilities;
import com.zalberio.midev.util.Log;
import com.zalberio.midev.util.MappedCursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;

/**
 * Read-only view of one FDO class. Every mutator checks the closed state first and then throws
 * UnsupportedOperationException, so a closed table reports that it is closed rather than that the
 * call is unsupported. Only a FilterSearch without ordering can be run.
 */
public final class FdoTable implements IDataSourceTable
{


    private static final Log LOG = Log.getInstance(FdoDataSource.class);

    /**
     * Handles boilerplate data source table functions.
     */
    private final DataSourceTableSupport m_tableSupport;

    private final FdoFilterFactory m_filterFactory;
    
  

     FdoTable(final FdoTableDefinition definition, FdoDataSource dataSource)
    {
    	
    	// This connection serves only the metadata read. The finally block closes it even when the
    	// lookup or the metadata build throws, so it never outlives construction.
    	FdoConnection connection= dataSource.createConnection();
    	try
    	{
			
    		
    		Map<String,String> params = dataSource.getDefinition().getConnectionParameters();
            // An absent key yields true for both flags. A string value is converted by MapUtils,
            // so anything other than a case-insensitive "true" turns the flag off.
            boolean useMapCatalog = MapUtils.getBoolean(params, "UseMapCatalog", 
                                                        true);
            boolean useCoordSysBounds = MapUtils.getBoolean(params, "UseCoordSysBounds", 
                                                        true);
            
    		TableMetadata metadata=connection.getMetadata(definition.getSchemaName(), definition.getName(), useMapCatalog, useCoordSysBounds);
    		
    		 
    		// A map catalog handle of 0 means none was returned, and the factory then gets null
    		// instead of a cursor.
    		FeatureCursor mapCatalogCursor = metadata.getMapCatalog() == 0L ? null : new FeatureCursor(metadata.getMapCatalog());
            // The stored definition uses the schema and name as the connection reports them, not
            // as requested, so getDefinition may differ in spelling from the constructor argument.
            FdoTableDefinition newTableDef =new FdoTableDefinition(metadata.getSchema(),metadata.getName());
            FdoTableMetadata tableMetadata = FdoTableMetadataFactory.create(
            		metadata.getName(),
            		metadata.getColumnInfoList(),
            		mapCatalogCursor);
            m_filterFactory = new FdoFilterFactory(tableMetadata.getAttributeDefinitions());
            m_tableSupport = new DataSourceTableSupport(dataSource, newTableDef, tableMetadata, LOG);
		} 
    	finally
    	{
			connection.close();
		}
    }

 
    /**
     * {@inheritDoc}
     */
    public FdoTableDefinition getDefinition()
    {
        m_tableSupport.assertNotClosed();
        return (FdoTableDefinition) m_tableSupport.getTableDefinition();
    }

    /**
     * {@inheritDoc}
     */
    public FdoDataSource getDataSource()
    {
        m_tableSupport.assertNotClosed();
        return (FdoDataSource) m_tableSupport.getDataSource();
    }

    /**
     * {@inheritDoc}
     */
    public FdoTableMetadata getMetadata()
    {
        m_tableSupport.assertNotClosed();
        return (FdoTableMetadata) m_tableSupport.getTableMetadata();
    }

	/**
     * {@inheritDoc}
     */
    public boolean isTransient()
    {
        m_tableSupport.assertNotClosed();
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isReadOnly()
    {
        m_tableSupport.assertNotClosed();
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public IFeatureIterator iterator()
    {
        m_tableSupport.assertNotClosed();
        // filterAttributes expands "*" to every column. The empty map means no cursor properties
        // are set.
        final FilterSearch filterSearch = new FilterSearch(new String[]{"*"});
        return search(filterSearch, Collections.emptyMap());
    }

    /**
     * {@inheritDoc}
     */
    public void clear()
    {
        m_tableSupport.assertNotClosed();
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     */
    public void removeAll(final IFeatureCollection features)
    {
        m_tableSupport.assertNotClosed();
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     */
    public void remove(final IFeature feature)
    {
        m_tableSupport.assertNotClosed();
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     */
    public void addAll(final IFeatureCollection features)
    {
        // Routes to insert, so this always throws: the closed-table error once closed, otherwise
        // UnsupportedOperationException.
        insert(features);
    }

    /**
     * {@inheritDoc}
     */
    public void add(final IFeature feature)
    {
        // Same outcome as addAll: insert always throws.
        insert(feature);
    }

    /**
     * {@inheritDoc}
     */
    public void close()
    {
        m_tableSupport.close(this);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isClosed()
    {
        return m_tableSupport.isClosed();
    }

    /**
     * {@inheritDoc}
     */
    public void add(final IDataSourceTableListener listener)
    {
        m_tableSupport.add(listener);
    }

    /**
     * {@inheritDoc}
     */
    public void remove(final IDataSourceTableListener listener)
    {
        m_tableSupport.remove(listener);
    }

    /**
     * {@inheritDoc}
     */
    public LegendMetadata getLegendMetadata(final String descriptionColumn, final Envelope view)
    {
        m_tableSupport.assertNotClosed();
        throw new UnsupportedOperationException();
    }

    public IKey insert(IFeature feature) 
	{
        m_tableSupport.assertNotClosed();
        throw new UnsupportedOperationException();
		
	}


	/**
	 * Inserts multiple features to the table.
	 *
	 * The effect of this method should be equivalent to invoking
	 * {@link #insert(com.zalberio.midev.feature.IFeature)} on each feature in the collection.
	 * However, providing this method may allow a provider to implement a more efficient
	 * approach in situations where inserting multiple features to a table is required.
	 *
	 * @param featureCollection a collection of features to be inserted
	 * @return a list of the keys of the inserted features
	 * @throws UnsupportedOperationException always, because FDO tables are read-only
	 * @see #insert(com.zalberio.midev.feature.IFeature)
	 */
	public List<IKey> insert(IFeatureCollection featureCollection)
	{
        m_tableSupport.assertNotClosed();
		throw new UnsupportedOperationException();
	}

	/**
	 * Inserts multiple features to the table in batches.
	 *
	 * The effect of this method should be equivalent to invoking
	 * {@link #insert(com.zalberio.midev.feature.IFeature)} on each feature in the collection.
	 * However, providing this method may allow a provider to implement a more efficient
	 * approach in situations where inserting multiple features to a table is required.
	 * <p>
	 * This method provides an additional parameter that specifies the maximum number of features to
	 * insert in an operation that may be provided to any providers that can insert multiple features
	 * at once.
	 *
	 * @param featureCollection a collection of features to be inserted
	 * @param batchSize the maximum number of features to insert in each operation
	 * @return a list of the keys of the inserted features
	 * @throws UnsupportedOperationException always, because FDO tables are read-only
	 * @see #insert(com.zalberio.midev.feature.IFeatureCollection)
	 */
	public List<IKey> insert(IFeatureCollection featureCollection, int batchSize) 
	{
        m_tableSupport.assertNotClosed();
		throw new UnsupportedOperationException();
		
	}


	public ICursor search(ISearch search)
    {
        // search never reads the cursor properties, so null here behaves the same as the empty map
        // passed by iterator.
        return search(search, null);
    }

	/**
     * {@inheritDoc}
     */
    
    public ICursor search(ISearch search, Map<CursorProperties, Object> cursorProperties)
    {
        m_tableSupport.assertNotClosed();
        if(search instanceof FilterSearch)
        {
        	FilterSearch filterSearch = (FilterSearch) search;
        	// Ordering is rejected before any connection is opened.
        	if(filterSearch.getOrderBy() != null)
        	{
        		throw new UnsupportedOperationException("Sorting is not supported.");
        	}
        	// Definitions come back in select-list order after wildcard expansion. Aliases are not
        	// applied at this stage.
        	AttributeDefinitionCollection attributeDefinitionList = filterAttributes(filterSearch.getSelectList(), getMetadata().getAttributeDefinitions());
        	List<IAttributeDefinition> addedColumns = new ArrayList<IAttributeDefinition>();
        	PrimaryKeyMetadata primaryKeyMetadata = m_tableSupport.getTableMetadata().getPrimaryKeyMetadata();
        	//If there is a primary key, make sure it is in the list.
        	if(primaryKeyMetadata.getKeyType() != KeyType.NONE)
        	{
        		// Key columns missing from the select list are fetched anyway, because the cursor
        		// is also given the primary key metadata. For example, selecting NAME from a table
        		// keyed on ID fetches NAME and ID, and ID is hidden again later.
        		for(IAttributeDefinition def : primaryKeyMetadata.getAttributes())
        		{
        			if(!attributeDefinitionList.contains(def.getName()))
        			{
        				addedColumns.add(def);
        			}
        		}
        	}
        	if(!addedColumns.isEmpty())
        	{
        		// The requested columns keep their positions, and the added key columns go at the
        		// end.
        		List<IAttributeDefinition> newDefList = new ArrayList<IAttributeDefinition>(attributeDefinitionList.size() + addedColumns.size());
        		newDefList.addAll(attributeDefinitionList.toList());
        		newDefList.addAll(addedColumns);
        		attributeDefinitionList = new AttributeDefinitionCollection(newDefList);
        	}
        	int index = 0;
        	String[] columns = new String[attributeDefinitionList.size()];
        	for(IAttributeDefinition def : attributeDefinitionList)
        	{
        		columns[index++] = def.getName();
        	}
        	
            // The filter is translated before the connection is opened, so a failing translation
            // opens no connection.
            String filterString = m_filterFactory.create(filterSearch.getFilter());

            //TODO: the providers end code should hook up to a finalizer so the connection can be closed if all open cursors are closed off and the connection can also be closed.
            FdoConnection connection = getDataSource().createConnection();
            // On success the connection opened above is not closed here. It goes to FdoCursor together with
            // the native cursor it produced.
            ICursor resultCursor;
            boolean cursorCreated = false;
            try
            {
                FeatureCursor cursor = connection.search(getDefinition().getSchemaName(), getDefinition().getName(), columns, filterString);
                resultCursor = new FdoCursor(connection, cursor, attributeDefinitionList, getMetadata().getPrimaryKeyMetadata());
                cursorCreated = true;
            }
            finally
            {
                if (!cursorCreated)
                {
                    connection.close();
                }
            }
            List<IAttributeDefinitionFilterDefinition> filterDefList = new ArrayList<IAttributeDefinitionFilterDefinition>();
            if(!addedColumns.isEmpty())
        	{
            	// Hides the key columns that were fetched only for the keys, so the caller sees
            	// just the columns it selected. This filter is listed ahead of the rename filter.
            	filterDefList.add(AttributeDefinitionFilterUtilities.createRemoveAttributeDefinitionFilterDefinition(filterSearch.getSelectList(), attributeDefinitionList));
        	}
            
            // Aliases take effect only through this rename filter, never in the column list sent
            // to FDO.
            if (filterSearch.getSelectList().containsAlias())
            {
                filterDefList.add(AttributeDefinitionFilterUtilities.createRenameAttributeDefinitionFilterDefinition(filterSearch.getSelectList()));            
            }
            // Without added keys or aliases, the FdoCursor is returned with no mapping layer.
            if (! filterDefList.isEmpty())
            {
                IAttributeDefinitionFilter attributeDefinitionFilter = new CompositeAttributeDefinitionFilter(filterDefList, attributeDefinitionList);
                resultCursor = new MappedCursor(resultCursor, attributeDefinitionFilter);
            }
            // Every successful path ends in a FailFastCursor bound to this table.
            return new FailFastCursor(this, resultCursor);
        }
        else
        {
        	// Any ISearch other than FilterSearch is refused, after the closed check.
        	throw new UnsupportedOperationException("Search \"" + search.getClass() +"\" is not supported");
        }
    }
    
  
    
    /**
     * Maps each select-list entry to the table's definition by attribute name, keeping select-list
     * order. Wildcards are first expanded against the table's columns.
     */
    private static AttributeDefinitionCollection filterAttributes(SelectList selectList, AttributeDefinitionCollection attributeDefinitions)
    {
    	if(SelectListUtilities.hasWildcards(selectList))
    	{
    		selectList = SelectListUtilities.expandWildcardAttributes(selectList, attributeDefinitions);
    	}
    	List<IAttributeDefinition> result = new ArrayList<IAttributeDefinition>(selectList.size());
    	for(QueryAttribute queryAttribute : selectList)
    	{
    		String attributeName = queryAttribute.getAttributeName();
    		IAttributeDefinition def = attributeDefinitions.get(attributeName);
    		//TODO: concern about support for aliases.
    		result.add(def);
    	}
    	return new AttributeDefinitionCollection(result);
    }
    
}
