/*
 * Turns each group of street records from the base handler into one or more MultiSegmentStreet
 * objects. A group is sorted with the street comparator and walked in order; each record the
 * street being built accepts as the same street is merged in as a segment, and the first record
 * that differs is held back and starts the next street on the following call. The list, its
 * iterator and the held-back record persist between calls, so one group can yield several streets
 * before the next group is read. Each temp record carries its street record's key, which is
 * written back when the record is reprocessed.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractStreetDataHandler extends AbstractDataHandler
{
    public AbstractStreetDataHandler (IDataSource dataSource,
	                                  IDataSourceRecordConvertor dataSourceRecordConvertor,
	                                  IIntermediateDataHandler intermediateDataHandler,
	                                  MMJStreetRecordComparator streetRecordComparator,
	                                  MMJSegmentComparer segmentComparer,
	                                  ITempDataRecordHandler tempDataRecordHandler)
	{
	    super (dataSource, dataSourceRecordConvertor, intermediateDataHandler, tempDataRecordHandler);
	    
	    m_streetRecordComparator = streetRecordComparator;
	    m_segmentComparer        = segmentComparer;
	}
    
    public Object getNextDataRecord ()
	    throws DataCreationException
	{
	    MultiSegmentStreet multiSegmentStreet = null;
	    MMJStreetRecord nextDataRecord = null;
	    
	    
	    // A held-back record means the current group is not finished, so building resumes on the
	    // existing iterator instead of reading a new group.
	    if (m_pendingStreetRecord != null)
	    {
	        multiSegmentStreet = makeMultiSegmentStreet (m_pendingStreetRecord);
	        m_pendingStreetRecord = null;
	    }
	    else
	    {
	        try
	        {
	            // Null here means every temp record has been read, and the null is returned as the
	            // end of data.
	            m_streetRecords = (List)getNextDataRecords ();
	        }
	        catch (DataSourceException dateX)
	        {
	            throw makeDataCreationException (dateX);
	        }
	        
	        if (m_streetRecords == null)
	        {
	            return null;
	        }
	        
	        // Records are only compared with the street being built, so records of one street
	        // merge only when the sort has placed them next to each other.
	        sortStreetRecords (m_streetRecords);
	        
	        m_iterator = m_streetRecords.iterator ();
	    }
	    
	    while ( m_iterator.hasNext () )
	    {
	        nextDataRecord = (MMJStreetRecord)m_iterator.next ();
	        
	        // Consumed records are removed from the list as they are read.
	        m_iterator.remove ();
	        
	        if ( multiSegmentStreet == null)
	        {
	            multiSegmentStreet = makeMultiSegmentStreet (nextDataRecord);
	        }
	        else if ( !multiSegmentStreet.areSameStreet (nextDataRecord) )
	        {
	            // For a sorted group A1, A2, B1, the first call returns street A with A1 and A2
	            // and holds B1; the next call starts B from B1, finds the iterator empty and
	            // returns B; the call after that reads a new group.
	            m_pendingStreetRecord = nextDataRecord;
	            
	            return multiSegmentStreet;
	        }
	        else if ( multiSegmentStreet != null )
	        {
	            multiSegmentStreet.addSegment (nextDataRecord.getSegment ());
	        }
	    }
	    
	    // The group is used up, so the street built so far is complete and the next call reads a
	    // fresh group.
	    return multiSegmentStreet;
	}
    
    protected MMJStreetRecordComparator getStreetRecordComparator ()
    {
        return m_streetRecordComparator;
    }
    
    protected MMJSegmentComparer getSegmentComparer ()
    {
        return m_segmentComparer;
    }
    
    /**
     * With no comparator the group keeps the order in which its records were fetched.
     */
    protected void sortStreetRecords (List streetRecords)
    {
        if (getStreetRecordComparator () != null)
	    {
            Collections.sort (streetRecords, getStreetRecordComparator ());
	    }
    }
    
    protected MultiSegmentStreet makeMultiSegmentStreet (MMJStreetRecord dataRecord)
    {
        return new MultiSegmentStreet (dataRecord, getSegmentComparer ());
    }
    
    /**
     * Data records must be MMJStreetRecord instances; any other type makes this cast throw
     * ClassCastException.
     */
    protected TempDataRecord makeTempDataRecord (Object dataRecord, IDataRecordID dataRecordID)
    {
        return new TempDataRecord (((MMJStreetRecord) dataRecord).getKey (), dataRecordID);
    }
    
    /**
     * Writes the key saved at collection time back onto the record fetched from the intermediate
     * store.
     */
    protected void replaceDataFromTempDataRecord (Object dataRecord, TempDataRecord tempDataRecord)
    {
        ((MMJStreetRecord) dataRecord).setKey (tempDataRecord.getRecordKey ());
    }
    
    private MMJStreetRecordComparator m_streetRecordComparator;
    private MMJSegmentComparer m_segmentComparer;
    
    /**
     * Current group and its iterator, kept between calls while the group still has records.
     */
    private List m_streetRecords;
    private Iterator m_iterator;
    
    /**
     * First record of the next street, set when a street ends partway through a group.
     */
    private MMJStreetRecord m_pendingStreetRecord;
}
