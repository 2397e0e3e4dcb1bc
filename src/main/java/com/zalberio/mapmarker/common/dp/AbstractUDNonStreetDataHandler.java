/*
 * Holds records in memory in a TreeSet ordered by the given comparator and serves them in that
 * order. addRecord fills the set, prepare creates the iterator, getNextDataRecord returns null
 * once the iterator is exhausted, and close drops both. Records must be added before prepare, and
 * prepare must run before getNextDataRecord.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

public abstract class AbstractUDNonStreetDataHandler implements IDataHandler, IUDNonStreetDataHandler
{
    protected AbstractUDNonStreetDataHandler (Comparator comparator)
    {
        m_recordSet = new TreeSet (comparator);
    }
    
    public int getRecordCount ()
    {
        return m_recordSet.size ();
    }
    
    public void addRecord (Object dataRecord)
    {
        // A record the comparator ranks equal to one already held is not added, so getRecordCount
        // counts distinct records only.
        m_recordSet.add (dataRecord);
    }
    
    public void open (Properties properties) throws DataSourceException
    {
        //do nothing
    }
    
    public void prepare () throws DataCreationException
    {
        m_iterator = m_recordSet.iterator ();
    }
    
    public Object getNextDataRecord () throws DataCreationException
    {
        Object dataRecord = null;
        
        if (m_iterator.hasNext ())
        {
            dataRecord = m_iterator.next ();
        }
        
        return dataRecord;
    }
    
    public FrequentDataFileStrings getFrequentDataFileStrings (int languageCode) throws DataCreationException
    {
        return new FrequentDataFileStrings ();
    }
    
    public void close ()
	throws DataSourceException
    {
        m_iterator = null;
        
        m_recordSet = null;
    }
    
    protected TreeSet m_recordSet;
    protected Iterator m_iterator;
}
