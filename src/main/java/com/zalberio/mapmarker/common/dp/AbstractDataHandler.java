/*
 * Builds data in two passes: open() opens the data source, the intermediate store and the temp
 * record store, then prepare() reads every source record, converts it into one or more data
 * records, stores each in the intermediate handler and files a keyed temp record holding the
 * returned ID. Later calls to getNextDataRecord pull temp records back in turn, fetch each stored
 * record by ID and write the temp record's key back onto it through a subclass hook. Progress goes
 * to shared providers as phase 0 (collection) and phase 1 (reprocessing). Calls must run open,
 * prepare, repeated getNextDataRecord, then close; subclasses supply source access, record
 * wrapping and the temp-record mapping.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.utils.DebugLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public abstract class AbstractDataHandler implements IDataHandler
{
    
    /**
     * Counters start at zero and the progress interval at 1, so the modulo in reProcessDataRecords
     * cannot divide by zero even if records are read before prepare sets the real interval.
     */
    public AbstractDataHandler(IDataSource dataSource,
	                           IDataSourceRecordConvertor dataSourceRecordConvertor,
	                           IIntermediateDataHandler intermediateDataHandler,
	                           ITempDataRecordHandler tempDataRecordHandler)
	{
	    m_dataSource                = dataSource;
	    m_dataSourceRecordConvertor = dataSourceRecordConvertor;
	    m_intermediateDataHandler   = intermediateDataHandler;
	    m_tempDataRecordHandler     = tempDataRecordHandler;
	    
	    m_preProcessedCount         = 0;
	    m_intermediateRecordCount   = 0;
	    m_reProcessedCount          = 0;
	    m_progressInterval          = 1;
	}

    protected abstract void openDataSourceAccess ()
	    throws DataSourceException;
    
    /**
     * The properties are stored before openDataSourceAccess so a subclass can read them through
     * getDataProperties while opening; the record count is taken only after every handler is open
     * and drives phase-0 progress.
     */
    public void open (Properties dataProperties)
	    throws DataSourceException
	{
	    m_dataProperties = dataProperties;
	    
	    openDataSourceAccess ();
	    m_intermediateDataHandler.open ();
	    m_tempDataRecordHandler.open ();
	    
	    m_totalRecordCount = m_dataSource.getRecordCount ();
	}
    
    /**
     * Each handler is null-checked because preProcessDataSet nulls the data source, and on an
     * empty source also the intermediate handler, after releasing them itself. The temp handler is
     * nulled here so a second close skips it.
     */
    public void close ()
	    throws DataSourceException
	{
	    if (m_dataSource != null) m_dataSource.close ();
	    
	    if (m_intermediateDataHandler != null)
	    {
	        m_intermediateDataHandler.close ();
	        m_intermediateDataHandler.cleanUp ();
	    }
	    
	    if (m_tempDataRecordHandler != null)
	    {
	        m_tempDataRecordHandler.close ();
	        m_tempDataRecordHandler = null;
	    }
	}
    
    
    /**
     * A DataSourceException from collection is rethrown as a DataCreationException with code -1; a
     * DataCreationException passes through unchanged.
     */
    public void prepare ()
	    throws DataCreationException
	{
	    // preprocess the input dataset
	    
	    try
	    {
	        preProcessDataSet ();
	    }
	    catch (DataSourceException dateX)
	    {
	        throw new DataCreationException (-1, dateX);
	    }
	    
	    DataCreationLogger.getLogger ().logStatus ("\n" + m_preProcessedCount + " were pre-processed into " + m_intermediateRecordCount + " intermediate data records.");
	    
	    // One status line per thousandth of the work, but never more often than every 10 records:
	    // 5,000 records gives 5, raised to 10; 250,000 gives 250.
	    m_progressInterval = m_intermediateRecordCount / 1000;
	    
	    if (m_progressInterval < 10)
	    {
	        m_progressInterval = 10;
	    }
	}
    
    /**
     * Only the first record of each group is returned and the rest of that group is not passed on;
     * the street handler overrides this to consume whole groups.
     */
    public Object getNextDataRecord ()
	    throws DataCreationException
	{
	    try
	    {
	        List dataRecords = getNextDataRecords ();
	        
	        if (dataRecords == null)
	        {
	            return null;
	        }
	        else
	        {
	            return dataRecords.get (0);
	        }
	    }
	    catch (DataSourceException dateX)
	    {
	        throw makeDataCreationException (dateX);
	    }
	}
    
    /**
     * A new, empty FrequentDataFileStrings is returned on every call; the language code is not
     * used.
     */
    public FrequentDataFileStrings getFrequentDataFileStrings (int languageCode)
	    throws DataCreationException
	{
	    return new FrequentDataFileStrings ();
	}
    
    /**
     * Reads the next group of temp data records with the same record key.
     * 
     * @return the next group of temp data records with the same record key
     */
    protected ArrayList getNextDataRecords ()
	    throws DataSourceException
	{
	    // Null here is the end-of-data signal that getNextDataRecord passes up to its caller.
	    if(getTempDataRecordHandler().hasNextTempDataRecord() == true)
	    {
	        return reProcessDataRecords (getTempDataRecordHandler().getNextTempDataRecord ());
	    }
	    else
	    {
	        return null;
	    }
	}
    
    /**
     * @return the IDataSource to be used for reading the input dataset
     */
    protected IDataSource getDataSourceAccess ()
	{
	    return m_dataSource;
	}
    
    /**
     * @return the IDataSourceRecordConvertor instance to be used to convert
     *         IDataSourceRecords into data records
     */
    protected IDataSourceRecordConvertor getDataSourceRecordConvertor ()
	{
	    return m_dataSourceRecordConvertor;
	}
    
    protected IIntermediateDataHandler getIntermediateDataHandler ()
	{
	    return m_intermediateDataHandler;
	}
    
    protected Properties getDataProperties ()
	{
	    return m_dataProperties;
	}
    
    /**
     * Adds the specified data record to the temp data record file.
     * 
     * @param tempDataRecord the data record to be added to the temp data record file.
     */
    protected void addDataRecord (TempDataRecord tempDataRecord)
	    throws DataSourceException
	{
	    m_tempDataRecordHandler.addTempDataRecord (tempDataRecord);
	}
    
    protected ITempDataRecordHandler getTempDataRecordHandler ()
    {
        return m_tempDataRecordHandler;
    }
    
    /**
     * Wraps the raw objects read from the data source into a record the convertor can take.
     */
    protected abstract IDataSourceRecord makeDataSourceRecord (IDataSourceRecordObjects dataSourceRecordObjects);
    
    /**
     * Skipped when the total is zero or below, so no fraction is computed from an empty or unknown
     * count, and when the phase has no bounds.
     */
    protected void updateProgress (PhaseProgressBounds phaseProgressBounds,
	                               int prehandledRecordCount,
	                               int totalRecordCount)
	{
	    if ((totalRecordCount > 0) &&
	        (phaseProgressBounds != null))
	    {
	        int currentProgress = ProgressComputer.compute (phaseProgressBounds, prehandledRecordCount, totalRecordCount);
	        ProgressBarUpdaterProvider.getUpdaterInstance ().update (currentProgress);
	    }
	}
    
    /**
     * Phase 0: drains the data source through processDataSourceRecord, then releases the source
     * and the convertor, which are not needed once every record sits in the intermediate and temp
     * stores.
     */
    protected void preProcessDataSet ()
	    throws DataSourceException, DataCreationException
	{
	    PhaseProgressBounds pb;
	    IDataSource dataSourceAccess = getDataSourceAccess ();
	    
	    // phase 0: temp file collection
	    pb = PhaseProgressBoundsProvider.getInstance ().getBounds (0);
	    
	    // With a known total the bar starts at the phase start and advances per record; without
	    // one no fraction can be computed, so the bar jumps straight to the phase end.
	    if ((m_totalRecordCount > 0) && (pb != null))
	    {
	        ProgressBarUpdaterProvider.getUpdaterInstance ().update (pb.getStart ());
	    }
	    else
	    {
	        if (pb != null) ProgressBarUpdaterProvider.getUpdaterInstance ().update (pb.getEnd ());
	    }
	    
	    IDataSourceRecordObjects dsro;
	    
	    while ((dsro = dataSourceAccess.getNextDataSourceRecordObjects ()) != null)
	    {
	        m_preProcessedCount += 1;
	        
	        // Progress is pushed once per 10 source records to limit updater calls.
	        if ((m_preProcessedCount % 10) == 0)
	        {
	            updateProgress (pb, (int)m_preProcessedCount, m_totalRecordCount);
	        }
	        
	        IDataSourceRecord dataSourceRecord = makeDataSourceRecord (dsro);
	        processDataSourceRecord (dataSourceRecord);
	    }
	    
	    // If no record survived conversion, the source and intermediate handler are released and
	    // nulled here so close() skips them, and the build fails with code 3.
	    if (getTempDataRecordHandler().getTempDataRecordCount() == 0)
	    {
	        m_dataSource.close ();
	        m_dataSource = null;
	        
			m_intermediateDataHandler.close ();
			m_intermediateDataHandler.cleanUp ();
			m_intermediateDataHandler = null;
			
	        DataCreationLogger.getLogger ().logError ("No valid records found in the data source.");
	        
	        throw new DataCreationException (3);
	    }
	    
	    if (DebugLevel.getDebugLevel (DebugLevel.COMPONENT_DATA_CREATE) >= DebugLevel.DEBUG_LOW)
	    {
	        DataCreationLogger.getLogger ().logMemoryUsage ();
	        DataCreationLogger.getLogger ().logStatus ("Setting converter to null.");
	    }
	    
	    // The convertor is dropped once the source is drained; getDataSourceRecordConvertor
	    // returns null from here on, so processDataSourceRecord must not run after prepare.
	    m_dataSourceRecordConvertor = null;
	    
	    if (DebugLevel.getDebugLevel (DebugLevel.COMPONENT_DATA_CREATE) >= DebugLevel.DEBUG_LOW)
	    {
	        DataCreationLogger.getLogger ().logMemoryUsageWithGC ();
	    }
	    
	    // Nulling the field makes the check in close() skip a second close of the source.
	    m_dataSource.close ();
	    m_dataSource = null;
	    
	    if (pb != null) ProgressBarUpdaterProvider.getUpdaterInstance ().update (pb.getEnd ());
	}
    
    /**
     * The convertor yields records in a sequence: convert(record) returns the first data record or
     * null, and then convert(null) returns each further record from the same source record until
     * it returns null. Each record is stored in the intermediate handler, and its ID goes into a
     * temp record built by the subclass. If the first call returns null, the source record
     * produces nothing and convert(null) is never called.
     */
    protected void processDataSourceRecord (IDataSourceRecord dataSourceRecord)
	    throws DataSourceException, DataCreationException
	{
	    // Build the data record from the data source record:
	    Object dataRecord = getDataSourceRecordConvertor().convert (dataSourceRecord);
	    
	    if(dataRecord != null)
	    {
	    	// see if there are additional data records associated with this data source record:
	    	
	    	IDataRecordID idrid = getIntermediateDataHandler().putIntermediateData(dataRecord);
	    	addDataRecord (makeTempDataRecord (dataRecord, idrid));
	    	
	    	m_intermediateRecordCount += 1;
	    	
	    	while ((dataRecord = getDataSourceRecordConvertor().convert(null)) != null)
	    	{
	    	    m_intermediateRecordCount += 1;
	    	    idrid = getIntermediateDataHandler().putIntermediateData(dataRecord);
	    	    addDataRecord (makeTempDataRecord (dataRecord, idrid));
	    	}
	    }
	}
    
    /**
     * Builds the keyed temp record that is filed for a data record and points to it by ID.
     */
    protected abstract TempDataRecord makeTempDataRecord (Object dataRecord, IDataRecordID dataRecordID);
    
    /**
     * Restores onto a record fetched from the intermediate store whatever the subclass keeps in
     * the temp record.
     */
    protected abstract void replaceDataFromTempDataRecord (Object dataRecord, TempDataRecord tempDataRecord);
    
    /**
     * Fetches every record named by the temp record's IDs, restores each from the temp record and
     * returns them in ID order. The running count feeds a status line every m_progressInterval
     * records and phase-1 progress every 10, measured against the intermediate total counted
     * during collection.
     */
    protected ArrayList reProcessDataRecords (TempDataRecord tempDataRecord) throws DataSourceException
	{
	    ArrayList tempDataRecordIDs = tempDataRecord.getDataRecordIDs ();
	    
	    ArrayList tempList = new ArrayList ();
	    
	    for (int i=0; i < tempDataRecordIDs.size(); ++i)
	    {
	        m_reProcessedCount += 1;
	        
	        if ((m_reProcessedCount % m_progressInterval) == 0)
	        {
	            DataCreationLogger.getLogger ().logStatusNoLF ("Reprocessed " + m_reProcessedCount + " of " + m_intermediateRecordCount + " total intermediate records.\r");
	        }
	        
	        if((m_reProcessedCount % 10) == 0)
	        {
	            // phase 1: temp file reprocessing
	            PhaseProgressBounds pb = PhaseProgressBoundsProvider.getInstance ().getBounds (1);
	            
	            if (pb != null)
	            {
	                updateProgress (pb, (int)m_reProcessedCount, (int)m_intermediateRecordCount);
	            }
	        }
	        
	        IDataRecordID idr = (IDataRecordID)tempDataRecordIDs.get(i);
	        
	        Object intermediateData = getIntermediateDataHandler().getIntermediateData(idr);
	        
	        replaceDataFromTempDataRecord (intermediateData, tempDataRecord);
	        
	        tempList.add (intermediateData);
	    }
	    
	    return tempList;
	}
    
    /**
     * Gives every source failure during reading the code -1; subclasses may override it to map
     * failures differently.
     */
    protected DataCreationException makeDataCreationException (DataSourceException dsX)
	{
		return new DataCreationException (-1, dsX);
	}
	
    private Properties m_dataProperties;
    
    private IDataSource m_dataSource;
	/**
	 * Set to null by close(); the temp records stay readable from prepare until then.
	 */
	private ITempDataRecordHandler m_tempDataRecordHandler;
    private IDataSourceRecordConvertor m_dataSourceRecordConvertor;
    private IIntermediateDataHandler m_intermediateDataHandler;
    private long m_preProcessedCount;//number of data source record objects processed
    private long m_intermediateRecordCount;//number of intermediate data records
    private long m_reProcessedCount;//number of reprocessed intermediate data records
    /**
     * Set by prepare to at least 10; it starts at 1 only to keep the modulo defined.
     */
    private long m_progressInterval;
    /**
     * Record count reported by the source at open time, used only for phase-0 progress.
     */
    private int m_totalRecordCount;
    
}
