package com.zalberio.mapmarker.generic.dp.tab;

import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;

/**
 * Generic street data handler for TAB data sources.
 **/
public final class Generic_TabStreetDataHandler extends TabStreetDataHandler
{
	/**
     * <p>Construct a street data handler for the given data source.</p>
     *
     * @param dataSourceAccess access to the street points data source
     * @param dataConvertor converter from street points data source records
     *        to intermediate data records
     * @param intermediateDataHandler for reading intermediate data (if multipass)
     * @param streetComparator sorts intermediate street records
     * @param segmentComparator sorts intermediate segment records
     * @param recordHandler for reading intermediate street records (if multipass)
     */
	public Generic_TabStreetDataHandler(IDataSource dataSourceAccess,
			IDataSourceRecordConvertor dataConvertor,
			IIntermediateDataHandler intermediateDataHandler,
			MMJStreetRecordComparator streetComparator,
			MMJSegmentComparer segmentComparator, 
			ITempDataRecordHandler recordHandler)
	{
		// All collaborators go straight to the base handler; this class only changes which record
		// type is created.
		super(dataSourceAccess, dataConvertor, intermediateDataHandler,
				streetComparator, segmentComparator, recordHandler);
	}

	/**
     * <p>Create a generic implementation of a TAB street data source record.</p>
     *
     * @param dataObjects set of objects containing data source information
     * @return generic implementation of a TAB street data source record
     */
    protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects dataObjects)
    {
        // The cast relies on the TAB data source always supplying TabDataSourceRecordObjects. Any
        // other type fails with ClassCastException.
        return new Generic_TabStreetDataSourceRecord((TabDataSourceRecordObjects)dataObjects);
    }
}
