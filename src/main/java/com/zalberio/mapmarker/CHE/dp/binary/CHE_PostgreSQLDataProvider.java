package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.CHE.dp.postgresql.CHE_APPostgreSQLStreetDataHandler;
import com.zalberio.mapmarker.CHE.dp.postgresql.CHE_PostgreSQLGeoInfoDataHandler;
import com.zalberio.mapmarker.CHE.dp.postgresql.CHE_PostgreSQLPostInfoDataHandler;
import com.zalberio.mapmarker.EMEA.dp.postgresql.EMEA_PostgreSQLGeo2SacDataHandler;
import com.zalberio.mapmarker.EMEA.dp.postgresql.EMEA_PostgreSQLPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSource;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLIntermediateDataHandlerImpl;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLStreetDataHandler;

/**
 * Switzerland DataProvider implemented using a existing PostgreSQL Database.
 */
public class CHE_PostgreSQLDataProvider extends CHE_AbstractDataProvider {

	/**
	 * Builds an instance of  <code>EMEA_PostgreSQLPost2SacDataHandler</code>.
	 *
	 * @param convertor the converter instance to be used by the handler.
	 * @param intermediateHandler the intermediate data handler for the
	 * 					storage of the intermediate data as Strings.
	 * @param tempHandler the <code>Temp2BinRecordConvertor</code> file
	 * 					handler for storage of the records converted to
	 * 					temporary <code>DataBase</code> format.
	 */
	protected IDataHandler buildPost2SacDataHandler ( 
		IDataSourceRecordConvertor convertor, 
		IIntermediateDataHandler intermediateHandler, 
		ITempDataRecordHandler tempHandler ) {
	    
        // Every handler builder creates its own PostgreSQLDataSource from m_processProperties, so
        // no two handlers share a data source object.
        return new EMEA_PostgreSQLPost2SacDataHandler ( 
                    new PostgreSQLDataSource(m_processProperties),
                    convertor,
                    intermediateHandler, tempHandler
                    );		
	}

	/**
	 * Builds an instance of  <code>EMEA_PostgreSQLGeo2SacDataHandler</code>.
	 *
	 * @param convertor the converter instance to be used by the handler.
	 * @param intermediateHandler the intermediate data handler for the
	 * 					storage of the intermediate data as Strings.
	 * @param tempHandler the <code>Temp2BinRecordConvertor</code> file
	 * 					handler for storage of the records converted to
	 * 					temporary <code>DataBase</code> format.
	 */
	protected IDataHandler buildGeo2SacDataHandler ( 
		IDataSourceRecordConvertor convertor, 
		IIntermediateDataHandler intermediateHandler, 
		ITempDataRecordHandler tempHandler ) {

        // Geo-to-SAC data reuses the EMEA handler; only the post info and geo info handlers are
        // CHE specific.
        return new EMEA_PostgreSQLGeo2SacDataHandler ( 
                    new PostgreSQLDataSource(m_processProperties),
                    convertor,
                    intermediateHandler, tempHandler
                    );	    
	}

	/**
	 * Builds an instance of  <code>CHE_PostgreSQLPostInfoDataHandler</code>.
	 *
	 * @param convertor the converter instance to be used by the handler.
	 * @param intermediateHandler the intermediate data handler for the
	 * 					storage of the intermediate data as Strings.
	 * @param tempHandler the <code>Temp2BinRecordConvertor</code> file
	 * 					handler for storage of the records converted to
	 * 					temporary <code>DataBase</code> format.
	 */
	protected IDataHandler buildPostInfoDataHandler ( 
		IDataSourceRecordConvertor convertor, 
		IIntermediateDataHandler intermediateHandler, 
		ITempDataRecordHandler tempHandler ) {

        // The CHE post info handler is used here instead of an EMEA one. The other arguments are
        // passed on unchanged.
        return new CHE_PostgreSQLPostInfoDataHandler ( 
                    new PostgreSQLDataSource(m_processProperties),
                    convertor,
                    intermediateHandler, tempHandler
                    );	    	    
	}

	/**
	 * Builds an instance of  <code>CHE_PostgreSQLGeoInfoDataHandler</code>.
	 *
	 * @param convertor the converter instance to be used by the handler.
	 * @param intermediateHandler the intermediate data handler for the
	 * 					storage of the intermediate data as Strings.
	 * @param tempHandler the <code>Temp2BinRecordConvertor</code> file
	 * 					handler for storage of the records converted to
	 * 					temporary <code>DataBase</code> format.
	 */
	protected IDataHandler buildGeoInfoDataHandler ( 
		IDataSourceRecordConvertor convertor, 
		IIntermediateDataHandler intermediateHandler, 
		ITempDataRecordHandler tempHandler ) {

        return new CHE_PostgreSQLGeoInfoDataHandler ( 
                    new PostgreSQLDataSource(m_processProperties),
                    convertor,
                    intermediateHandler, tempHandler
                    );	    	    
	}
	
    /**
     * Creates the street data handler: a <code>CHE_APPostgreSQLStreetDataHandler</code>
     * for area point street data, otherwise a <code>PostgreSQLStreetDataHandler</code>
     * backed by an opened intermediate data handler.
     */
    protected IDataHandler buildStreetDataHandler (  
		IDataSourceRecordConvertor convertor, 
    	IIntermediateDataHandler intermediateHandler, 
    	ITempDataRecordHandler tempHandler,
		MMJStreetRecordComparator streetComparator,
		MMJSegmentComparer segmentComparer 
    	) throws DataCreationException {
    
    	// The area point flag decides which handler is built. Only the non area point path opens a
    	// PostgreSQL intermediate data handler of its own.
    	if ( m_bAPStreetData ) {
    		
    	    // The comparator and segment comparer are passed straight through. The area point
    	    // handler gets no separately opened intermediate data.
    	    return new CHE_APPostgreSQLStreetDataHandler(
    	            new PostgreSQLDataSource(m_processProperties),
					convertor,
					intermediateHandler, streetComparator, segmentComparer,
					tempHandler
					);    
    	}
    	else {
    	    
            // This handler is built and opened here, in addition to the intermediateHandler
            // argument. Both are handed to the street data handler.
            PostgreSQLIntermediateDataHandlerImpl intermediateData =
                new PostgreSQLIntermediateDataHandlerImpl( m_processProperties );
                
            try {
                // The handler is opened before it is passed on, so the street data handler
                // receives it ready to use.
                intermediateData.open();
            }
            catch ( DataSourceException DSEx ) {
                // An open failure is rethrown as DataCreationException, the only checked exception
                // this method declares. No street data handler is created in that case.
                throw new DataCreationException(DSEx);
            }
    	    
    	    return new PostgreSQLStreetDataHandler(
    	            new PostgreSQLDataSource(m_processProperties),
    	            convertor,
    	            intermediateHandler, streetComparator, segmentComparer,
    	            tempHandler, intermediateData
    	            );
    	}
    }    
}
