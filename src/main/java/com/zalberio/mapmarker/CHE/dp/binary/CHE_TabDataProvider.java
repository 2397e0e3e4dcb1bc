package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.CHE.dp.tab.CHE_TabPostInfoDataHandler;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_TabGeo2SacDataHandler;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_TabPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.TAIntermediateFileHandler;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TAbIntermediateStreetDataHandler;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;

import java.io.FileNotFoundException;

/**
 * CHE_TabDataProvider is the starting point of the CHE data provider process flow.
 * <p>This class extends CHE_AbstractDataProvider, which contains the processes
 * necessary to create the dictionary sac files.  </p>
 * <c><pre>
 * |-CHE_TabDataProvider
 * </pre></c>
 * <p>
 */
public class CHE_TabDataProvider extends CHE_AbstractDataProvider
{
	/**
	 * Constructs the Post2SacHandler object, but does not run it.
	 * 
	 * @param convertor			the convertor that translates the source data into middle level objects
	 * @param intermediateHandler	the intermediate file handler that might temporailly hold a subset of the 
	 * 							data.
	 * @param tempHandler		the handler that will track the temp data records are being processed.
	 */
	protected IDataHandler buildPost2SacDataHandler( IDataSourceRecordConvertor convertor, 
													 IIntermediateDataHandler intermediateHandler, 
													 ITempDataRecordHandler tempHandler )
	{
		// Each builder gives its handler a new TabFileDataSource over the same processing
		// properties, so no handler shares another's source object. The post and geo handlers
		// reuse the EMEA classes; only the post-info and geoinfo handlers are CHE specific.
		return (IDataHandler)(new EMEA_TabPost2SacDataHandler( new TabFileDataSource( m_processProperties ), 
		   						   					   	 	   convertor,
		   						   					   	 	   intermediateHandler,
		   						   					   	 	   tempHandler ));	
	}
	
	
	/**
	 * Constructs the Geo2SacHandler object, but does not run it.
	 * 
	 * @param convertor			the convertor that translates the source data into middle level objects
	 * @param intermediateHandler	the intermediate file handler that might temporailly hold a subset of the 
	 * 							data.
	 * @param tempHandler		the handler that will track the temp data records are being processed.
	 */
	protected IDataHandler buildGeo2SacDataHandler( IDataSourceRecordConvertor convertor,
													IIntermediateDataHandler intermediateHandler, 
													ITempDataRecordHandler tempHandler )
	{
		return (IDataHandler)(new EMEA_TabGeo2SacDataHandler( new TabFileDataSource( m_processProperties ), 
		   						   					  	convertor,
		   						   					 	intermediateHandler,
		   						   					  	tempHandler ));				
	}	
	
	
	/**
	 * Constructs the PostInfoDataHandler object, but does not run it.
	 * 
	 * @param convertor			the convertor that translates the source data into middle level objects
	 * @param intermediateHandler	the intermediate file handler that might temporailly hold a subset of the 
	 * 							data.
	 * @param tempHandler		the handler that will track the temp data records are being processed.
	 */
	protected IDataHandler buildPostInfoDataHandler( IDataSourceRecordConvertor convertor,
													 IIntermediateDataHandler intermediateHandler, 
													 ITempDataRecordHandler tempHandler )
	{
		return (IDataHandler)(new CHE_TabPostInfoDataHandler( new TabFileDataSource( m_processProperties ), 
		   						   							  convertor,
		   						   					   	 	  intermediateHandler,
		   						   					   	 	  tempHandler ));
	}
	
	
	/**
	 * Constructs the GeoInfoDataHandler object, but does not run it.
	 * 
	 * @param convertor			the convertor that translates the source data into middle level objects
	 * @param intermediateHandler	the intermediate file handler that might temporailly hold a subset of the 
	 * 							data.
	 * @param tempHandler		the handler that will track the temp data records are being processed.
	 */
	protected IDataHandler buildGeoInfoDataHandler( IDataSourceRecordConvertor convertor,
												    IIntermediateDataHandler intermediateHandler, 
													ITempDataRecordHandler tempHandler )
	{
		// This is the CHE_TabGeoInfoDataHandler in this package, which builds CHE geoinfo source
		// records.
		return (IDataHandler)(new CHE_TabGeoInfoDataHandler( new TabFileDataSource( m_processProperties ), 
		   										 convertor,
		   										 intermediateHandler,
												 tempHandler ));
	}		
	
	
	/**
	 * Constructs the original street file builder handler for processing source data.
	 * 
	 * @param convertor			the convertor that translates the source data into middle level objects
	 * @param intermediateHandler 	the intermediate file handler for holding temporary street file data.
	 * @param tempHandler 		the handler that will track the temp data records are being processed.
	 * @param streetComparator	the comparator that will use for merging temporary street records
	 * @param segmentComparer	the comparator that will use for merging temporary segment records
	 */
	protected IDataHandler buildStreetDataHandler( IDataSourceRecordConvertor convertor,
												   IIntermediateDataHandler intermediateHandler, 
												   ITempDataRecordHandler tempHandler,
												   MMJStreetRecordComparator streetComparator,
												   MMJSegmentComparer segmentComparer )
									throws DataCreationException
	{
		try
		{
			// setup the database configuration for processing the source street data.
			return (IDataHandler)(new TAbIntermediateStreetDataHandler( new TabFileDataSource( m_processProperties ), 
			   														   convertor,
			   														   intermediateHandler,
			   														   streetComparator,
			   														   segmentComparer,
			   														   tempHandler,
			   														   new TAIntermediateFileHandler( m_processProperties.getProperty( "street_dbffilepath" ) ) ));
		}
		catch( FileNotFoundException FNFEx )
		{
			// A missing file and a data source failure both surface as DataCreationException 100,
			// with the original exception as the cause.
			throw new DataCreationException(DataCreationException.STREET_DATA_FILE,FNFEx);
		}
		catch( DataSourceException DSEx )
		{
			throw new DataCreationException(DataCreationException.STREET_DATA_FILE,DSEx);
		}
	}
}
