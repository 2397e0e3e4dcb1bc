package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.tab.RecordCursor;
import com.zalberio.tab.TableDefinition;

import java.util.Properties;

/**
 * The package internal implementation of the IDataSourceRecordObjects for
 * tab files.
 * 
 * 
 */
public class TabDataSourceRecordObjects implements IDataSourceRecordObjects {
    private RecordCursor recordSet;
    private TableDefinition metaData;
    private Properties properties;
    
    /**
     * Stores the three references as given, so records built from one instance share the same
     * recordSet, metadata and properties.
     */
    public TabDataSourceRecordObjects(RecordCursor recordSet, TableDefinition metaData, Properties properties) {
        this.recordSet = recordSet;
        this.metaData = metaData;
        this.properties = properties;
    }
    
    /**
     * Get the record set to access for data.
     *
     * @return the record set.
     */
    public RecordCursor getRecordSet() {
        return recordSet;
    }
    
    /**
     * Get the metadata describing the format of the tab file.
     *
     * @return the metadata.
     */
    public TableDefinition getMetaData() {
        return metaData;
    }
    
    /**
     * Get the Properties object which contains the mapping of data field
     * names to the tab file columns.
     *
     * @return the Properties object.
     */
    public Properties getProperties() {
        // The mapping from property keys to column names that getFieldName reads.
        return properties;
    }
}
