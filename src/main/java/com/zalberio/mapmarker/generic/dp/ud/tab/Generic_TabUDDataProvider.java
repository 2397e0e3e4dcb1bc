package com.zalberio.mapmarker.generic.dp.ud.tab;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.UDGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.binary.AbstractUDDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.generic.dp.Generic_DataBuildHandler;
import com.zalberio.mapmarker.generic.dp.Generic_DataConstructionParser;
import com.zalberio.mapmarker.generic.dp.binary.Generic_GeoInfoFetcherImpl;
import com.zalberio.mapmarker.generic.dp.binary.Generic_MMJStreetRecordComparator;
import com.zalberio.mapmarker.generic.dp.binary.Generic_StreetBuilder;
import com.zalberio.mapmarker.generic.dp.binary.MaskGenerator;
import com.zalberio.mapmarker.generic.dp.binary.index.Generic_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.generic.dp.intermediate.Generic_IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.generic.dp.ud.Generic_UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.generic.parser.GenericMainAddressParser;
import com.zalberio.mapmarker.generic.parser.GenericPostAddressParser;
import com.zalberio.mapmarker.generic.parser.Generic_ParseRuleHandler;
import com.zalberio.mapmarker.generic.soundex.ExtendedCharacters;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

/**
 * <p>Implementation of method builds Street onto UD object.</p>
 */
public class Generic_TabUDDataProvider extends AbstractUDDataProvider
{
	/**
	 * This provider builds no post info metadata; callers receive null.
	 */
	public MMJComplexDataFileMetadata getPostInfoMetadata() throws DataCreationException
	{
		return null;
	}

	/**
	 * No street metadata either; callers receive null.
	 */
	public MMJComplexDataFileMetadata getStreetMetadata() throws DataCreationException
	{
		return null;
	}

	/**
	 * The COUNTRY property drives both the masks and the country stored in the metadata.
	 */
	public MMJComplexDataFileMetadata getGeoInfoMetadata() throws DataCreationException
	{
		String country = m_processProperties.getProperty("COUNTRY");
		MMJComplexDataFileMetadata mmdfm = new MMJComplexDataFileMetadata();
		mmdfm.setDataFileMasks(getGeoInfoDataFileMasks(country));
		setMetaDataProperties(mmdfm, country);

		mmdfm.setVendorCode(DATATYPE_USER_DICTIONARY);
		return mmdfm;
	}

	private void setMetaDataProperties(MMJComplexDataFileMetadata mmdfm, String country)
	{
		mmdfm.setCountry(country);
		mmdfm.setXPow10((byte)5);
		mmdfm.setYPow10((byte)5);
		mmdfm.setVersion(m_version);
	}

	public DataFileMasks getGeoInfoDataFileMasks(String country)
	{
		String	dataPath =	m_processProperties.getProperty("geoInfo_outputFilePath");
		
		// Masks are built once and cached. Later calls return the cached masks whatever country is
		// passed.
		if (m_GeoInfoDataFileMasks == null)
		{
			try
			{
				// This is assigned before generation. If getMasks throws, the cache is cleared
				// and the error is raised, so no empty masks are returned.
				m_GeoInfoDataFileMasks = new DataFileMasks();
				m_GeoInfoDataFileMasks = m_MaskGenerator.getMasks(country, dataPath + FILE_SEPARATOR + GEOINFO_STS_FILE, (byte) 4, m_GeoInfoDataFileMasks);
			}
			catch (IOException ex)
			{
				DataCreationLogger.getLogger().logError(ex.getMessage());
				m_GeoInfoDataFileMasks = null;
				throw new IllegalStateException(ex.getMessage(), ex);
			}
		}
		return m_GeoInfoDataFileMasks;
	}
	
	/**
	 * Method  to initialize any instance variables with data provider specific implementations.
	 * @throws DataCreationException When there is an error which prevents processing from continuing.
	 */
	public void initialize(Properties processProperties) throws DataCreationException
	{
		// Order matters. The build handler must exist before the street data handler, which
		// fetches its Soundex component. The base name is set last.
		super.initialize (processProperties);

		m_dataBuilder = new Generic_StreetBuilder();

		m_post2sacDataHandler = new UDPost2SacDataHandler();
		m_geo2sacDataHandler = new UDGeo2SacDataHandler();

		// No post info handler, matching the null post info metadata.
		m_postInfoDataHandler = null;

		m_geoInfoDataHandler = new Generic_UDGeoInfoDataHandler ();

		Constraints constraints = getConstraints();
		Generic_DataBuildHandler handler = initializeDataBuildHandler();
		initStreetDataHandler(processProperties, constraints, handler);
		getGeoinfoPathAndBaseName(processProperties);
	}
	
	
	private void getGeoinfoPathAndBaseName(Properties processProperties)
	{
		String geoUDFilePath = processProperties
		.getProperty("geoInfo_outputFilePath");
		// Base name without extension. The index files are derived from it by appending .tdx,
		// .jdx, .tsx and .sdx.
		m_geoInfoPathAndBaseName = geoUDFilePath + File.separator + "geoinfo";
	}
	

	/**
	 * Soundex must be registered here because initStreetDataHandler fetches it by that key and
	 * casts it to GenericSoundex.
	 */
	protected Generic_DataBuildHandler initializeDataBuildHandler()
	{
		// construct a generic parse rule handler
		String extendedCharacterFileName = "com/zalberio/mapmarker/generic/GenericExtendedCharacters.properties";
		ExtendedCharacters extendedCharacters = new ExtendedCharacters(extendedCharacterFileName);
		Generic_DataBuildHandler handler = Generic_DataBuildHandler.gethandlerInstance();
		// add the soundex
		String soundexFileName = "com/zalberio/mapmarker/generic/soundex/GenericSoundex.properties";
		GenericSoundex soundex = new GenericSoundex(soundexFileName, extendedCharacters);
		handler.addComponent("Soundex", soundex);
		// no address terms or abbreviations are used
		handler.addComponent("AddressTerm", null);
		handler.addComponent("Abbreviations", null);
		handler.addComponent("Parser", new GenericPostAddressParser(null));
		
		m_dataBuilder = new Generic_StreetBuilder();

		
		return handler;
	}
	
	
	protected void initStreetDataHandler(Properties processProperties,
			Constraints constraints, Generic_DataBuildHandler handler)
			throws DataCreationException
	{
		try
		{
			
			// The collation locale comes from TWOLETTER_LANGUAGECODE and TWOLETTER_COUNTRYCODE.
			// The dataSetPath property locates geo info for lookups.
			m_GenericStreetRecordConverter = new Generic_UDStreetDataSourceRecordConvertor((GenericSoundex)handler.getComponent("Soundex"), processProperties, new CollationKeyGenerator(new Locale(processProperties.getProperty("TWOLETTER_LANGUAGECODE"),processProperties.getProperty("TWOLETTER_COUNTRYCODE"))), 
					new Generic_DataConstructionParser(new Generic_ParseRuleHandler(new CoreCountryParseRule(), new GenericMainAddressParser(null), new GenericPostAddressParser(null)), new GenericMainAddressParser(null), new GenericPostAddressParser(null)),
							constraints,
							new UDPost2SacDataHandler(),
							new UDGeo2SacDataHandler(),
							new Generic_GeoInfoFetcherImpl(processProperties.getProperty("dataSetPath"), null, null, false),
							new Generic_UDGeoInfoDataHandler());
		
		}
		catch (DataDictionaryIntializationException e)
		{
			e.printStackTrace();
			throw new DataCreationException(DataCreationException.GEOINFO_DATA_FILE, e);
		}

		// Temporary street data goes to streets.tmp under street_outputFilePath, and temp records
		// use an in-memory handler.
		m_streetDataHandler = new TabStreetDataHandler(new TabFileDataSource(processProperties),

				m_GenericStreetRecordConverter, new Generic_IntermediateStreetDataFileFormatHandler(StringUtilities.appendToPath(processProperties.getProperty("street_outputFilePath"), TEMP_STREET)) , new Generic_MMJStreetRecordComparator(),new MMJSegmentComparer(), new InMemoryTempDataRecordHandler());
	}
	
	
	/**
	 * Returns the geoInfo soundex indexer, creating it on first use.
	 * @return Instance of the GeoInfoSoundexIndexer class to be used
	 */
	public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer()
	{
		// Created on first use. That first call also hands the geoInfo base name to the builder,
		// so m_dataBuilder must be a Generic_StreetBuilder.
		if (m_GeoInfoSoundexIndexer == null)
		{
			m_GeoInfoSoundexIndexer = new Generic_GeoInfoSoundexIndexer();

			((Generic_StreetBuilder) m_dataBuilder)
					.setGeoInfoBaseName(m_geoInfoPathAndBaseName);
		}
		return m_GeoInfoSoundexIndexer;
	}
	
	
	/**
	 * Process street data including sorting records and creating persisted records.
	 * @param  createStatistics		Boolean value: true to generate coverage report,
	 *								false otherwise.
	 * @throws DataCreationException Exception occurred during processing of street data.
	 */
	public void processStreets(boolean createStatistics)
	throws  DataCreationException
	{
		try
		{
			// The converter is closed even when processing throws, then cleared so a repeated call
			// does not close it again.
			super.processStreets(createStatistics);
		}
		finally
		{
			if (m_GenericStreetRecordConverter != null)
			{
				m_GenericStreetRecordConverter.close();
				m_GenericStreetRecordConverter = null;
			}
		}
	}
	/**
	 * This method performs steps necessary to initialize the street data preprocessing.
	 * @throws DataCreationException Exception occurred during processing street data.
	 */
	public void preProcessStreetDataSet()
	throws  DataCreationException
	{
		// The base preprocessing runs first, then the builder receives the geoInfo base name;
		// m_dataBuilder must be a Generic_StreetBuilder.
		super.preProcessStreetDataSet();
		
		((Generic_StreetBuilder) m_dataBuilder)
		.setGeoInfoBaseName(m_geoInfoPathAndBaseName);
	

	}


	
	/**
	 * Method to create any other files instead of mm6 m t04/t06 and other optional files such as standard tab or index files.
	 * @throws DataCreationException  If any error occurs during creation of any data file.
	 */
	public void createOtherFiles() throws DataCreationException
	{
		super.createOtherFiles();
		
		// Geo info indexes are produced only after the base class has created its files.
		convertGeoInfoIndexFile();
	}

	
	/**
	 * Steps run in order. Geoinfo is built from temp storage, .tdx is converted to .jdx and
	 * deleted, then the .tsx soundex index is built, converted to .sdx and deleted. Conversion
	 * failures surface as error 400.
	 */
	private void convertGeoInfoIndexFile() throws DataCreationException
	{
		// Process the Temporary storage into a geoinfo.
		processGeoInfo(false);
		// Convert an index file (.tdx renamed to .jdx) 
		IndexFileConvertor geoInfoStandardConvertor = getExactMatchGeoInfoIndexConvertor(m_geoInfoPathAndBaseName + ".tdx", m_geoInfoPathAndBaseName + ".jdx");
		if (geoInfoStandardConvertor != null)
		{
			try
			{
				DataCreationLogger.getLogger().logStatus("Creating geoInfo exact index file.");
				geoInfoStandardConvertor.convert();
				DataCreationLogger.getLogger().logStatus("Finished creating geoInfo exact index file.");

			}
			catch (DataCreationException ex)
			{
				throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, ex);
			}
		}
		// Delete the index file since no optimization has been performed on it.
		deleteFile(m_geoInfoPathAndBaseName + ".tdx");

		//=============
		// processing geoinfo Soundex index, vendor specific and data specific.
		//=============
		GeoInfoSoundexIndexer geoInfoSoundexIndexer = getGeoInfoSoundexIndexer();
		if (geoInfoSoundexIndexer != null)
		{
			DataCreationLogger.getLogger().logStatus("Creating temporary geoInfo soundex index file.");
			geoInfoSoundexIndexer.processGeoInfoFile(m_geoInfoPathAndBaseName);
			DataCreationLogger.getLogger().logStatus("Finished creating temporary geoInfo soundex index file.");

			IndexFileConvertor geoInfoSoundexConvertor = getSoundexGeoInfoIndexConvertor(m_geoInfoPathAndBaseName + ".tsx", m_geoInfoPathAndBaseName + ".sdx");
			if (geoInfoSoundexConvertor != null)
			{
				try
				{
					DataCreationLogger.getLogger().logStatus("Creating geoInfo soundex index file.");
					geoInfoSoundexConvertor.convert();
					//delete the index file after conversion to an mm6 file.
					deleteFile(m_geoInfoPathAndBaseName + ".tsx");
					
					DataCreationLogger.getLogger().logStatus("Finished creating soundex geoInfo index file.");

				}
				catch (DataCreationException ex)
				{
					throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, ex);
				}
			}
			// No optimization has been performed on the temporary geoInfo
			// index.
			// Also delete the temporary geoInfo index file (if the converter
			// exists, then it has been deleted).
			else
			{
				deleteFile(m_geoInfoPathAndBaseName + ".tsx");
			}
		}
		
	}

	/**
	 * Default constraints; subclasses override this to supply their own.
	 */
	protected Constraints getConstraints()
	{
		return new Constraints();
	}
	private static final String FILE_SEPARATOR = "//";
	/**
	 * Version 4.0.0, written into every geo info metadata block.
	 */
	static MiVersion m_version = new MiVersion((byte) 4, (byte) 0, (byte) 0);

	private Generic_UDStreetDataSourceRecordConvertor m_GenericStreetRecordConverter = null;

	protected String m_geoInfoPathAndBaseName;
	protected static GeoInfoSoundexIndexer m_GeoInfoSoundexIndexer = null;
	private static final String TEMP_STREET = "streets.tmp";
	private static final int DATATYPE_USER_DICTIONARY = 10;

	private String GEOINFO_STS_FILE = "geoinfo.sts";
	private DataFileMasks m_GeoInfoDataFileMasks = null;
	private MaskGenerator m_MaskGenerator = new MaskGenerator();
}
