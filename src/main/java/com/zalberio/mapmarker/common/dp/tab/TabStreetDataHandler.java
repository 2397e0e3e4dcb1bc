package com.zalberio.mapmarker.common.dp.tab;

import com.zalberio.mapmarker.common.dp.AbstractStreetDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

/**
 *  Street data reader implementation for working with tab content.
 */
public class TabStreetDataHandler extends AbstractStreetDataHandler {
	/**
	 * Constructor. This sets up the local components.
	 * @param rDataSourceAccess The data source access component for retrieving the original source data.
	 * @param rDataSourceRecordConvertor Component for converting street data records to DP streets.
	 * @param rIntermediateDataHandler identifies the intermediate data handler for accessing dp and binary data.
	 * @param rStreetRecordComparator Attribute comparison implementation for comparing street record attributes.
	 * @param rSegmentComparator Attribute comparison implementation for comparing street segment attributes.
	 * @param rTempDataRecordHandler The temporary data record factory, storage, and retrieval component.
	 */
	public TabStreetDataHandler(IDataSource		rDataSourceAccess,
					IDataSourceRecordConvertor	rDataSourceRecordConvertor,
					IIntermediateDataHandler	rIntermediateDataHandler,
					MMJStreetRecordComparator	rStreetRecordComparator,
					MMJSegmentComparer			rSegmentComparator,
					ITempDataRecordHandler		rTempDataRecordHandler) {
		super(rDataSourceAccess, rDataSourceRecordConvertor, rIntermediateDataHandler, rStreetRecordComparator, rSegmentComparator, rTempDataRecordHandler);
	}

	/**
	 * Opens the underlying data source.
	 * @throws DataSourceException An error occurred opening the data source.
	 */
	protected void openDataSourceAccess() throws DataSourceException {
		//	The street input table property provides the street file names.
		String[] args = new String[3];	//	Ready for starting and ending row numbers, if needed.
		// All three slots are always passed, so TabFileDataSource takes the row-range path and
		// parses startRow and endRow. Setting both to 0 reads every record. A value that does not
		// parse stops the open with code 11.
		args[0] = getDataProperties().getProperty("street_inputTable");
		//	Determine the starting and ending rows, if specified.
		args[1] = getDataProperties().getProperty("startRow");
		args[2] = getDataProperties().getProperty("endRow");
		getDataSourceAccess().open(args);
	}

	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects rRecord) {
		// The cast requires the data source to return TabDataSourceRecordObjects, as
		// TabFileDataSource does. Any other type fails with ClassCastException.
		return new TabStreetDataSourceRecord((TabDataSourceRecordObjects)rRecord);
	}

}
