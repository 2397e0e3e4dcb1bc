package com.zalberio.mapmarker.XWG.dp.oracle;

import com.zalberio.mapmarker.XWG.dp.XWG_GeoInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.oracle.OracleDataSourceRecord;
import com.zalberio.mapmarker.common.dp.oracle.OracleGeoInfoDataHandler;

import java.util.ArrayList;

/**
 * Oracle GeoInfo handler that tags each record with the current table's country and reduces groups
 * of precision-10 records to one.
 */
public class XWG_OracleGeoInfoDataHandler extends OracleGeoInfoDataHandler {
	/**
	 * Constructor for the XWG_OracleGeoInfoDataHandler.
	 * @param dataSourceAccess the data source access for pulling data from the database
	 * @param dataConvertor the convertor for the data source records
	 * @param intermediateHandler the handler for the intermediate data
	 * @param tempHandler the handler for the temp data
	 */
	public XWG_OracleGeoInfoDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler) {
		super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
	}

	/**
	 * Makes a geoInfo data source record for the given objects, tagged with the
	 * country code of the table currently being read.
	 * @return the new data source record
	 */
	protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects objects) {
		
		// Requires the data source to be an XWG_OracleDataSource. The country is that of the table
		// being read, or null when none is open.
		String ctry = ((XWG_OracleDataSource) getDataSourceAccess()).getCurrentCountryCode();
		
		return new XWG_GeoInfoDataSourceRecordImpl(new OracleDataSourceRecord((JDBCDataSourceRecordObjects) objects),ctry);
	}
	
	/**
	 * Gets the next collection of records with identicle keys. If several records
	 * of precision 10 share a key, only the one with the lowest city rank is kept.
	 * @return the records of the next group
	 * @throws DataSourceException
	 */
	protected ArrayList getNextDataRecords() throws DataSourceException {
		// get the next record
		ArrayList result = super.getNextDataRecords();
		
		// Null results and one-record groups pass through unchanged.
		if (result != null && result.size() > 1) {
			MMJGeoInfoRecord best = null;
			
			best = (MMJGeoInfoRecord)result.get(0);
			
			DataCreationLogger.getLogger().logInternalError("Found multiple records for next group");
			DataCreationLogger.getLogger().logInternalError('\t' + ((MMJGeoInfoRecord)result.get(0)).getKey().toString());
			
			// Only the first record's precision is checked; if it is not 10, the whole group is
			// returned.
			if (best.getRecord().getPrecision() != 10){
				return result;
			}
			
			for (int i = 1; i < result.size(); i++) {
				MMJGeoInfoRecord cur = (MMJGeoInfoRecord)result.get(i);
				
				// Strict less-than keeps the earliest record on ties: ranks 3, 1, 1 keep the
				// second record.
				if ((((XWG_GeoInfoRecord)cur.getRecord()).getCityRank()) < ((XWG_GeoInfoRecord) best.getRecord()).getCityRank())
					best = cur;
			}
			
			DataCreationLogger.getLogger().logInternalError("\tReturn record with cityRank: " + ((XWG_GeoInfoRecord)best.getRecord()).getCityRank());
			
			// The same list is reused and cut down to the single best record.
			result.clear();
			
			result.add(best);
		}

		return result;
	}	
}
