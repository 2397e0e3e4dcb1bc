package com.zalberio.mapmarker.generic.dp.binary;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.Post2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.NonIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.common.dp.tab.TabPostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;
import com.zalberio.mapmarker.core.parser.CoreCountryParseRule;
import com.zalberio.mapmarker.generic.dp.Generic_DataBuildHandler;
import com.zalberio.mapmarker.generic.dp.Generic_DataConstructionParser;
import com.zalberio.mapmarker.generic.dp.Generic_Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.generic.dp.Generic_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.generic.dp.Generic_StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.generic.dp.binary.index.Generic_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.generic.dp.intermediate.Generic_IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.generic.parser.GenericInitializer;
import com.zalberio.mapmarker.generic.parser.GenericMainAddressParser;
import com.zalberio.mapmarker.generic.parser.GenericPostAddressParser;
import com.zalberio.mapmarker.generic.parser.Generic_ParseRuleHandler;
import com.zalberio.mapmarker.generic.soundex.ExtendedCharacters;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

/**
 * DataProvider for the creation of data. This data provider processes Generic
 * TAB files and produces data used by the MapInfo MapMarker Java library
 * to perform address searches.
 * <P>
 * The data files are geoinfo, postinfo, post2sac and, optionally, geo2sac and streets.
 */
public class Generic_TabDataProvider extends AbstractDataProvider {

	/**
	 * Shared by every instance; setMetaDataProperties writes this same version into the postinfo,
	 * geoinfo and street metadata.
	 */
	static MiVersion m_version = new MiVersion((byte)4,(byte)0,(byte)0); 
	
	/**
	 * geoInfo object used for soundex processing
	 */
	protected GeoInfoSoundexIndexer m_GeoInfoSoundexIndexer = null;

	/**
	 * masks generator object
	 */
	private MaskGenerator m_MaskGenerator = new MaskGenerator();

	/**
	 * geoinfo Files masks
	 */
	private DataFileMasks m_GeoInfoDataFileMasks = null;

	/**
	 * postinfo File masks
	 */
	private DataFileMasks m_PostInfoDataFileMasks = null;

	/**
	 * Street File masks
	 */
	private DataFileMasks m_StreetDataFileMasks = null;
	
	/**
	 * Joins an output directory to a file name: path "out" and "geoinfo.sts" give
	 * "out//geoinfo.sts".
	 */
	private static final String FILE_SEPARATOR = "//";
	
	/**
	 * Streets temporary table name
	 */
	private static final String TEMP_STREET = "streets.tmp";

	/**
	 * Status files that the mask getters read from the geoinfo and postinfo output directories.
	 */
	private String GEOINFO_STS_FILE = "geoinfo.sts";
	private String POSTINFO_STS_FILE = "postinfo.sts";
	
	/**
	 * Initializes this data provider.
	 * @param processingProperties the config settings
	 * @throws DataCreationException thrown when errors are encountered
	 * @see IDataProvider
	 */
	@Override
	public void initialize(Properties processingProperties) throws DataCreationException {
		// For any IDataProvider implementation, this method must call
		// the superclass' method to correctly initialize inherited attributes
		super.initialize(processingProperties);

		// getConstraints is overridable, and whatever it returns is used only by the street
		// handler.
		Constraints constraints = getConstraints();
		
		// Must run before the geo2sac and street handlers, which take their GenericSoundex from
		// the "Soundex" component registered here. It also sets m_dataBuilder, which
		// getGeoInfoSoundexIndexer casts to Generic_StreetBuilder.
		Generic_DataBuildHandler dataBuildHandler = initializeDataBuildHandler();
		
		// The post2sac, postinfo and geoinfo handlers are always created. Only geo2sac and streets
		// depend on properties and on dataBuildHandler.
		initPost2acDataHandler(processingProperties);
		
		// Reads geo2sac_flag from m_processProperties, not from processingProperties, and builds
		// the handler only when that property is present.
		initGeo2SacDataHandler(processingProperties, dataBuildHandler);

		initPostinfoDataHandler(processingProperties);
		
		initGeoInfoDataHandler(processingProperties);

		// The street handler is built only when street_create is "YES"; otherwise
		// m_streetDataHandler is left as it was.
		initStreetDataHandler(processingProperties, constraints, dataBuildHandler);
	}

	/**
	 * Registers the components that the other handlers look up by name, with AddressTerm and
	 * Abbreviations registered as null. An override must still leave a Generic_StreetBuilder in
	 * m_dataBuilder, because getGeoInfoSoundexIndexer casts it.
	 */
	protected Generic_DataBuildHandler initializeDataBuildHandler() {
		ExtendedCharacters extendedCharacters = new ExtendedCharacters("com/zalberio/mapmarker/generic/GenericExtendedCharacters.properties");
		Generic_DataBuildHandler dataBuildHandler = Generic_DataBuildHandler.gethandlerInstance();
		dataBuildHandler.addComponent("Soundex",new GenericSoundex("com/zalberio/mapmarker/generic/soundex/GenericSoundex.properties",extendedCharacters));
		dataBuildHandler.addComponent("AddressTerm",null);
		dataBuildHandler.addComponent("Abbreviations",null);
		dataBuildHandler.addComponent("Parser",new GenericPostAddressParser(null));

		m_dataBuilder = new Generic_StreetBuilder();
		
		return dataBuildHandler;
	}

	/**
	 * Initializes the street data handler if it is needed
	 * @param processingProperties input properties
	 * @param constraints constraints object
	 * @param dataBuildHandler instance of Generic_DataBuildHandler
	 * @throws DataCreationException thrown by superclass
	 */
	protected void initStreetDataHandler(Properties processingProperties,
										 Constraints constraints, 
										 Generic_DataBuildHandler dataBuildHandler) throws DataCreationException
	{
		// The match is exact and case-sensitive, so "yes" or "Y" skips the street setup.
		String processStreets = (String) processingProperties.get("street_create");
		if ((processStreets != null) && processStreets.equals("YES"))
		{
			// new Locale throws NullPointerException if TWOLETTER_LANGUAGECODE or
			// TWOLETTER_COUNTRYCODE is unset, so both are required when streets are created.
			GenericInitializer parserSettings = new GenericInitializer();
			StreetDataSourceRecordConvertorImpl streetRecordConvertor = new Generic_StreetDataSourceRecordConvertorImpl((GenericSoundex)dataBuildHandler.getComponent("Soundex"),processingProperties,
			new CollationKeyGenerator(new Locale(processingProperties.getProperty("TWOLETTER_LANGUAGECODE"),processingProperties.getProperty("TWOLETTER_COUNTRYCODE"))),
			new Generic_DataConstructionParser(new Generic_ParseRuleHandler(new CoreCountryParseRule(),new GenericMainAddressParser(parserSettings),new GenericPostAddressParser(parserSettings)),new GenericMainAddressParser(parserSettings),new GenericPostAddressParser(parserSettings)),
			constraints);

			// Intermediate street records go to streets.tmp inside street_outputFilePath.
			m_streetDataHandler = new TabStreetDataHandler(new TabFileDataSource(processingProperties),
				                                           streetRecordConvertor,
				                                           new Generic_IntermediateStreetDataFileFormatHandler(StringUtilities.appendToPath(processingProperties.getProperty("street_outputFilePath"), TEMP_STREET)),
				                                           new Generic_MMJStreetRecordComparator(),
				                                           new MMJSegmentComparer(), new InMemoryTempDataRecordHandler());
		}
	}

	/**
	 * Initializes the geoinfo data handler
	 * @param processingProperties input properties
	 */
	protected void initGeoInfoDataHandler(Properties processingProperties) {
		// Each handler gets its own TabFileDataSource built from the same properties.
		m_geoInfoDataHandler = new Generic_TabGeoInfoDataHandler(new TabFileDataSource(processingProperties),
																 new Generic_GeoInfoDataSourceRecordConvertorImpl(processingProperties,true),
																 new NonIntermediateDataHandler(),
																 new InMemoryTempDataRecordHandler());
	}

	/**
	 * Initializes the postinfo data handler
	 * @param processingProperties input properties
	 */
	protected void initPostinfoDataHandler(Properties processingProperties) {
		m_postInfoDataHandler = new TabPostInfoDataHandler(new TabFileDataSource(processingProperties),
														   new PostInfoDataSourceRecordConvertorImpl(processingProperties),
														   new NonIntermediateDataHandler(),
														   new InMemoryTempDataRecordHandler());
	}

	/**
	 * Initializes the geo2sac data handler
	 * @param processingProperties input parameters
	 * @param dataBuildHandler instance of the Generic_DataBuildHandler
	 */
	protected void initGeo2SacDataHandler(Properties processingProperties, Generic_DataBuildHandler dataBuildHandler) {
		// Any value enables geo2sac; only an absent property skips it.
		String geo2sac_operation = m_processProperties.getProperty("geo2sac_flag");
		if (geo2sac_operation != null)
		{
			m_geo2sacDataHandler = new Generic_TabGeo2SacDataHandler(new TabFileDataSource(processingProperties),
					new Generic_Geo2SacDataSourceRecordConvertorImpl(processingProperties,
							(GenericSoundex)dataBuildHandler.getComponent("Soundex")),
					new NonIntermediateDataHandler(),
					new InMemoryTempDataRecordHandler());
		}
	}

	/**
	 * Initialize Post2Sac records Handler
	 * @param processingProperties input properties
	 */
	protected void initPost2acDataHandler(Properties processingProperties) {
		m_post2sacDataHandler = new Generic_TabPost2SacDataHandler(new TabFileDataSource(processingProperties),
				new Post2SacDataSourceRecordConvertorImpl(processingProperties),
				new NonIntermediateDataHandler(),
				new InMemoryTempDataRecordHandler());
	}

	/**
	 * Retrieves the fully qualified base file name for geoinfo that should be used when the streets are processed
	 * to generate the sac file.  This locates it in the same directory that the geoinfo file was created in, which
	 * can be different from where the streets are written.
	 * @return the fully qualifed file name (may be null)
	 */
	public String getGeoInfoForStreetsFileBaseName() {
		// When getGeoInfoFilePath returns null, the bare file name is used. If geoInfo_outputFile
		// is unset, the result is either null or ends in "//null".
		String path = getGeoInfoFilePath();
		String file = (String) m_processProperties.get("geoInfo_outputFile");
		String full = null;

		if (path == null) {
			full = file;
		}
		else {
			full = path + FILE_SEPARATOR + file;
		}

		return full;
	}

	/**
	 * Process the streets.
	 * @param createStatistics whether statistics are created
	 * @see IDataProvider#processStreets()
	 */
	@Override
	public void processStreets(boolean createStatistics) throws DataCreationException {
		// this method needs to have an instance of the appropriate GeoInfoSoundexIndexer
		getGeoInfoSoundexIndexer();

		// The indexer lookup above must come first, because it hands the street builder the
		// geoinfo base name that street processing uses.
		super.processStreets(createStatistics);
	}

	/**
	 * Retrieves the geoInfo index file convertor
	 * @param tempIndex Temporary file
	 * @param newIndex  Output index file to be created
	 * @return Instance of appropriate IndexFileConvertor
	 */
	@Override
	public IndexFileConvertor getExactMatchGeoInfoIndexConvertor (String tempIndex, String newIndex){
		return new Generic_MiStringIndexFileConvertor(tempIndex, newIndex);
	}
	
	/**
	 * Retrieves an instance of the appropriate GeoInfoSoundexIndexer.
	 * @return an instance of the appropriate indexer
	 */
	@Override
	public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer() {
		// Created once. The street builder's geoinfo base name is set only on this first call, so
		// later property changes do not reach it.
		if (m_GeoInfoSoundexIndexer == null) {
			m_GeoInfoSoundexIndexer = getSoundexIndexer();

			// the street builder needs the geoinfo base file name
			((Generic_StreetBuilder) m_dataBuilder).setGeoInfoBaseName (getGeoInfoForStreetsFileBaseName());
		}
		return m_GeoInfoSoundexIndexer;
	}

	/**
	 * Gets the appropriate GeoInfoSoundexIndexer for the country.
	 * @return the specific GeoInfoSoundexIndexer
	 */
	protected Generic_GeoInfoSoundexIndexer getSoundexIndexer() {
		// Override point for country-specific indexers. Each call returns a new instance, which
		// getGeoInfoSoundexIndexer caches.
		return new Generic_GeoInfoSoundexIndexer();
	}

	/**
	 * Retrieves the PostInfo metadata
	 */
	@Override
	public MMJComplexDataFileMetadata getPostInfoMetadata() {
		// COUNTRY is used both as the metadata country and to select masks; getProperty gives null
		// if it is unset.
		String countryCode = m_processProperties.getProperty("COUNTRY");
		MMJComplexDataFileMetadata metadata = new MMJComplexDataFileMetadata();
		metadata.setDataFileMasks(getPostInfoDataFileMasks(countryCode));
		setMetaDataProperties(metadata,countryCode);
				
		return metadata;
	}

	/**
	 * Retrieves the GeoInfo metadata
	 * @throws DataCreationException thrown for any processing errors
	 */
	@Override
	public MMJComplexDataFileMetadata getGeoInfoMetadata() throws DataCreationException {
		String countryCode = m_processProperties.getProperty("COUNTRY");
		MMJComplexDataFileMetadata metadata = new MMJComplexDataFileMetadata();
		metadata.setDataFileMasks(getGeoInfoDataFileMasks(countryCode));
		setMetaDataProperties(metadata,countryCode);
		
		return metadata;
	}

	/**
	 * Retrieves the Street metadata
	 * @throws DataCreationException thrown for any processing errors
	 */
	@Override
	public MMJComplexDataFileMetadata getStreetMetadata() throws DataCreationException {
		String countryCode = m_processProperties.getProperty("COUNTRY");
		MMJComplexDataFileMetadata metadata = new MMJComplexDataFileMetadata();
		metadata.setDataFileMasks(getStreetDataFileMasks(countryCode));
		setMetaDataProperties(metadata,countryCode);
				
		return metadata;
	}

	/**
	 * Sets the common metadata properties
	 * @param metadata instance of MMJComplexDataFileMetadata for updated properties
	 * @param countryCode 3-letter ISO country code
	 */
	private void setMetaDataProperties(MMJComplexDataFileMetadata metadata, String countryCode)
	{
		// Every metadata kind gets the same coordinate powers of ten and version; only the masks
		// differ.
		metadata.setCountry(countryCode);
		metadata.setXPow10((byte)5);
		metadata.setYPow10((byte)5);
		metadata.setVersion(m_version);
	}

	/**
	 * Return the PostInfo metadata file masks
	 * @param countryCode 3-letter ISO country code
	 * @return the PostInfo data file masks
	 */
	public DataFileMasks getPostInfoDataFileMasks(String countryCode)
	{
		String dataPath = m_processProperties.getProperty("postInfo_outputFilePath");
		// Masks are built once and cached, so countryCode and dataPath from later calls are
		// ignored. On IOException the error is logged, nothing is cached and an unchecked
		// exception is thrown, so a later call reads again.
		if (m_PostInfoDataFileMasks == null)
		{
			m_PostInfoDataFileMasks = new DataFileMasks();
			try {
				// Reads postinfo.sts from postInfo_outputFilePath; an unset property gives a path
				// starting with "null//".
				m_PostInfoDataFileMasks = m_MaskGenerator.getMasks(countryCode,dataPath + FILE_SEPARATOR + POSTINFO_STS_FILE,(byte)5,m_PostInfoDataFileMasks);
			} catch (IOException e) {
				DataCreationLogger.getLogger().logError(e.getMessage());
				m_PostInfoDataFileMasks = null;
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
		return m_PostInfoDataFileMasks;
	}

	/**
	 * Return the GeoInfo metadata file masks
	 * @param countryCode 3-letter ISO country code
	 * @return the GeoInfo data file masks
	 */
	public DataFileMasks getGeoInfoDataFileMasks(String countryCode)
	{
		String dataPath = m_processProperties.getProperty("geoInfo_outputFilePath");
		// Same caching and failure rule as the postinfo masks.
		if (m_GeoInfoDataFileMasks == null)
			try {
				m_GeoInfoDataFileMasks = new DataFileMasks();
				m_GeoInfoDataFileMasks = m_MaskGenerator.getMasks(countryCode,dataPath + FILE_SEPARATOR + GEOINFO_STS_FILE,(byte)4,m_GeoInfoDataFileMasks);
			} catch (IOException e) {
				DataCreationLogger.getLogger().logError(e.getMessage());
				m_GeoInfoDataFileMasks = null;
				throw new IllegalStateException(e.getMessage(), e);
			}
		return m_GeoInfoDataFileMasks;
	}

	/**
	 * Return the Street metadata file masks
	 * @param countryCode 3-letter ISO country code
	 * @return the Street data file masks
	 */
	public DataFileMasks getStreetDataFileMasks(String countryCode)
	{
		String dataPath = m_processProperties.getProperty("street_outputFilePath");
		if (m_StreetDataFileMasks == null)
		{
			m_StreetDataFileMasks = new DataFileMasks();
			try {
				// Unlike geoinfo and postinfo, the street masks get the output directory itself,
				// with no status file name appended.
				m_StreetDataFileMasks = m_MaskGenerator.getMasks(countryCode,dataPath,(byte)0,m_StreetDataFileMasks);
			} catch (IOException e) {
				DataCreationLogger.getLogger().logError(e.getMessage());
				m_StreetDataFileMasks = null;
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
		return m_StreetDataFileMasks;
	}

	/**
	 * Set the application configurations
	 * @param properties input properties
	 */
	public void setProcessingProperties(Properties properties)
	{
		// Replacing the properties does not reset the cached masks or the soundex indexer.
		m_processProperties = properties;
	}

	/**
	* Retrieves a constraints object for this country.
	* @return a constraints object.
	*/
	protected Constraints getConstraints() {
		// Returns a new Constraints on each call; country-specific subclasses override this.
		return new Constraints();
	}
}
