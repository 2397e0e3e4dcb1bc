package com.zalberio.mapmarker.USA.dp.DBQ;

import com.centrus.geostan.GeoStan;
import com.zalberio.mapmarker.USA.GeoStanHolder;
import com.zalberio.mapmarker.USA.USA_GeocodableAddressCreationException;
import com.zalberio.mapmarker.USA.dp.DBQ.index.MIIndex;
import com.zalberio.mapmarker.USA.dp.gs.USA_GS_Geo2SacDataHandler;
import com.zalberio.mapmarker.USA.dp.gs.USA_GS_Post2SacDataHandler;
import com.zalberio.mapmarker.USA.dp.intermediate.USA_UDIntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.USA.dp.ud.USA_AbstractUDDataProvider;
import com.zalberio.mapmarker.USA.dp.ud.USA_UDLastLineDataHandler;
import com.zalberio.mapmarker.USA.dp.ud.USA_UDPostInfoDataHandler;
import com.zalberio.mapmarker.USA.dp.ud.USA_UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.UDGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.intermediate.ListFileTempDataRecordHandler;
import com.zalberio.mapmarker.core.reverseGeocode.MMGeneralReverseGeocodeFatalException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * This class provides data for the purpose of producing a USA binary data
 * file, which contains both postcode and street data.
 */
public class DBQ_DataProvider extends USA_AbstractUDDataProvider {
	/** our GeoStanHolder object */
	private GeoStanHolder m_geostanHolder;

	/** our GeoStan instance */
	private GeoStan m_geostan;
	
	/**
	 * Initializes our data providers state from outside when it's 
	 * time to use this object.
	 * It replaces the constructor as we need to be able to handle errors from
	 * this call.
	 * It is only called once during our life.
	 */
	@Override
	public void initialize(Properties properties) 
		throws DataCreationException 
	{
		super.initialize(properties);

		// create the GeoStan object - we use this in loads of stuff so we
		// as well retrieve it only once
		try {
			// A creation failure aborts initialization, but MMGeneralReverseGeocodeFatalException
			// is swallowed. m_geostan then stays null and is passed as null to the Post2Sac and
			// Geo2Sac handlers below.
			m_geostanHolder = new GeoStanHolder();
			m_geostan = m_geostanHolder.getGeoStan();
		} catch (USA_GeocodableAddressCreationException e) {
				throw(new DataCreationException(e));
		} catch (MMGeneralReverseGeocodeFatalException mme) {
			// GeoStan is unavailable, carry on without it
		}
		
		// Create the ZipMasterFile object which contains all the
		// basic zipcode data
		DBQZipMasterFile zipMaster;
		try {
			// The data and index file names share the directory and base name and differ only in
			// extension, .zmd and .zmx.
			zipMaster = new DBQZipMasterFile(
				properties.getProperty(IDBQConstants.INPUT_DICTIONARY_PATH),
				properties.getProperty("street_outputFile"),
				".zmd"
			);
		} catch (FileNotFoundException e) {
			// FileNotFoundException is an IOException, so it must be caught first to get its own
			// code.
			throw(new DBQDataCreationException(DBQDataCreationException.ZIPMASTER_NOT_FOUND));
		} catch (IOException e) {
			throw(new DBQDataCreationException(DBQDataCreationException.ZIPMASTER_OPEN));
		}
		try {
			zipMaster.init();
		} catch (IOException e) {
			throw(new DBQDataCreationException(DBQDataCreationException.ZIPMASTER_ACCESS));
		} catch (DataSourceException e) {
			// Both init failures report 2003; only the DataSourceException, raised for a bad magic
			// or version, keeps its cause.
			throw(new DBQDataCreationException(DBQDataCreationException.ZIPMASTER_ACCESS, e));
		}
		
		// and create the ZipMasterIndex object to provide us with indexed
		// access to the zipcode data above
		MIIndex zipMasterIndex;
		try {
			zipMasterIndex = new MIIndex(StringUtilities.appendToPath(
					properties.getProperty(IDBQConstants.INPUT_DICTIONARY_PATH),
					properties.getProperty("street_outputFile"),
					".zmx")
			);
		} catch (FileNotFoundException e) {
			throw(new DBQDataCreationException(DBQDataCreationException.ZIPMASTER_INDEX_NOT_FOUND));
		} catch (IOException e) {
			throw(new DBQDataCreationException(DBQDataCreationException.ZIPMASTER_INDEX_OPEN));
		}
		try {
			// The index must be initialized before DBQ_PostInfoHandler is built, because its
			// constructor looks up the zip master index number. The handlers below must also be
			// created in this order, since the street handler takes the others, cast to the
			// concrete classes created here.
			zipMasterIndex.init();
		} catch (IOException e) {
			throw(new DBQDataCreationException(DBQDataCreationException.ZIPMASTER_INDEX_ACCESS));
		}

		// now create our post2sac handler	
		m_post2sacDataHandler = new USA_GS_Post2SacDataHandler(properties, m_geostan);
		
		// and our geo2sac handler
		m_geo2sacDataHandler = new USA_GS_Geo2SacDataHandler(properties, m_geostan);				

		// Create our handler for post code specific data
		m_postInfoDataHandler = new DBQ_PostInfoHandler(zipMaster, zipMasterIndex);

		// create our lastline handler
		m_lastLineHandler = new USA_UDLastLineDataHandler();
		
		// now create the street level handler
		m_streetDataHandler = new DBQStreetDataHandler(
			new USA_UDStreetDataSourceRecordConvertor(
				properties, 
				(USA_GS_Post2SacDataHandler) m_post2sacDataHandler,
				(USA_GS_Geo2SacDataHandler) m_geo2sacDataHandler,
				(USA_UDPostInfoDataHandler) m_postInfoDataHandler,
				m_lastLineHandler
			),
			new USA_UDIntermediateStreetDataFileFormatHandler(StringUtilities.appendToPath(
					properties.getProperty("street_outputFilePath"),
					"street.tmp")
			),
			(UDPost2SacDataHandler) m_post2sacDataHandler,
			(UDGeo2SacDataHandler) m_geo2sacDataHandler,
			new ListFileTempDataRecordHandler(properties.getProperty("street_outputFilePath"))
		);
		
	}
}
