package com.zalberio.mapmarker.common.dp;

import java.util.Properties;

/**
 * Base for convertors that derive several records from one source record. The extra records are
 * saved in m_dataRecords and handed out by later convert(null) calls.
 */
public abstract class AbstractDataSourceRecordConvertor implements IDataSourceRecordConvertor
{
    
    /**
     * Constructor
     * 
     * @param dataProperties The properties for accessing data
     */
    public AbstractDataSourceRecordConvertor (Properties dataProperties)
    {
        this.m_dataProperties = dataProperties;
    }
    
    /**
     * Used to store the record retrieved from the data source prior to datafile population.
     * Usually the records are stored in concrete class from the abstract method: convert (dataSourceRecord).
     * This only works if it is not allowed to call convert twice in a row without an intervening call to convert (null).
     */
    protected Object[] m_dataRecords;
    
    protected final int NO_SAVED_DATA_RECORDS = -1;
    
    protected int m_nextDataRecordIndex;
    
    protected Object getNextDataRecord ()
    {
        // hasNextDataRecord must be true first, or this indexes outside the array. The
        // post-increment advances to the next saved record.
        return m_dataRecords[ m_nextDataRecordIndex++ ];
    }
    
    protected boolean hasNextDataRecord ()
    {
        if (m_dataRecords == null) return false;
        
        // -1 marks "nothing saved" even when an old array is still held.
        if (m_nextDataRecordIndex == NO_SAVED_DATA_RECORDS) return false;
        
        if (m_nextDataRecordIndex >= m_dataRecords.length) return false;
        
        return true;
    }
    
    protected boolean stringExists (String value)
    {
        // A string made only of whitespace counts as absent.
        if ( (value != null) && (value.trim ().length () != 0) )
        {
            return true;
        }
        
        return false;
    }
    
    protected Properties m_dataProperties;
    
}
