/*
 * Builds CHE user dictionary data from TAB input by plugging CHE-specific handlers and builders
 * into AbstractUDDataProvider. initialize must run first. It decides between AP and ranged street
 * data, builds the street builder and the data handlers, and loads the French, German and Italian
 * soundex tables into the shared CHESwissSoundex instance. The street record converter and the
 * geoinfo indexer both read their soundex map from that instance. Street and geoinfo metadata come
 * from an inner CHE_TabDataProvider, with the user dictionary vendor code set on them. Postinfo is
 * not produced: its handler, metadata and masks are all null.
 */
package com.zalberio.mapmarker.CHE.dp.ud.tab;

import com.zalberio.mapmarker.CHE.CHESwissSoundex;
import com.zalberio.mapmarker.CHE.CHE_ScoringHelper;
import com.zalberio.mapmarker.CHE.dp.CHE_DataConstructionParser;
import com.zalberio.mapmarker.CHE.dp.binary.CHE_MMJStreetRecordComparator;
import com.zalberio.mapmarker.CHE.dp.binary.CHE_MiStringIndexFileConvertor;
import com.zalberio.mapmarker.CHE.dp.binary.CHE_StreetBuilder;
import com.zalberio.mapmarker.CHE.dp.binary.CHE_TabDataProvider;
import com.zalberio.mapmarker.CHE.dp.binary.ap.CHE_APStreetBuilder;
import com.zalberio.mapmarker.CHE.dp.binary.index.CHE_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.CHE.dp.intermediate.CHE_IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.CHE.dp.intermediate.ap.CHE_APIntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.CHE.dp.tab.CHE_APTabStreetDataHandler;
import com.zalberio.mapmarker.CHE.dp.ud.CHE_UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.CHE.parser.CHE_ParsePostAddressRule;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_StreetBuilder;
import com.zalberio.mapmarker.EMEA.dp.tab.EMEA_TabStreetDataHandler;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.UDGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.binary.AbstractUDDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.generic.soundex.ExtendedCharacters;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * CHE Tab specific user dictionary data provider.
 */
public class CHE_TabUDDataProvider extends AbstractUDDataProvider
{
	/**
	 * Static, so one indexer is shared by every instance in the JVM; getGeoInfoSoundexIndexer
	 * creates it only while this is null.
	 */
	private static GeoInfoSoundexIndexer m_GeoInfoSoundexIndexer = null;
    private CHE_TabDataProvider m_tabDataProvider;
    private String m_geoInfoPathAndBaseName;
    private CHE_UDStreetDataSourceRecordConvertor m_CHEStreetRecordConverter = null;
    private static final String m_frenchExtendedCharacterFile = "com/zalberio/mapmarker/CHE/parser/FRAExtendedCharacters.properties";
    private static final String m_italianExtendedCharacterFile = "com/zalberio/mapmarker/CHE/parser/ITAExtendedCharacters.properties";
    private static final String m_germanExtendedCharacterFile = "com/zalberio/mapmarker/CHE/parser/DEUExtendedCharacters.properties";
	private static final String m_frenchSoundexFile = "com/zalberio/mapmarker/CHE/parser/FRASoundex.properties";
	private static final String m_italianSoundexFile = "com/zalberio/mapmarker/CHE/parser/ITASoundex.properties";
	private static final String m_germanSoundexFile = "com/zalberio/mapmarker/CHE/parser/DEUSoundex.properties";
    private CHESwissSoundex m_swissSoundex;
	private boolean m_APStreetData;
    
	 /**
	  * Written into both the street and the geoinfo metadata in place of the vendor code the inner
	  * TAB provider supplied.
	  */
	 private static final int DATATYPE_USER_DICTIONARY = 10; 
    
    /**
     * Constructor.
     */
    public CHE_TabUDDataProvider()
    {
        // Used only to obtain the street and geoinfo metadata, which this class then adjusts.
        m_tabDataProvider = new CHE_TabDataProvider();
    }
    
    /**
     * Returns the geoinfo metadata.
     * @return The geoinfo metadata.
     */
    @Override
    public MMJComplexDataFileMetadata getGeoInfoMetadata() throws DataCreationException
    {
        // Keeps everything else from the TAB provider's metadata and replaces only the file masks
        // (with the empty masks) and the vendor code.
        MMJComplexDataFileMetadata metadata = m_tabDataProvider.getGeoInfoMetadata();
        //Appropriate to override the following information
        metadata.setDataFileMasks(getGeoInfoDataFileMasks());
        metadata.setVendorCode(DATATYPE_USER_DICTIONARY);
        return metadata;
    }
    
    /**
     * Needs initialize to have run, because it casts m_dataBuilder and uses
     * m_geoInfoPathAndBaseName. The indexer is static, so the base name is pushed to the builder
     * only when the indexer is first created. Later calls, even on another instance, return the
     * existing indexer and leave the builder untouched.
     */
    @Override
    public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer()
    {
    	m_swissSoundex = CHESwissSoundex.getSoundexInstance();
    	if(m_GeoInfoSoundexIndexer==null){
    		m_GeoInfoSoundexIndexer = new CHE_GeoInfoSoundexIndexer(m_swissSoundex.getSoundexMap());
			((CHE_StreetBuilder)m_dataBuilder).setGeoInfoBaseName(m_geoInfoPathAndBaseName);
    	}
    	return m_GeoInfoSoundexIndexer;
    }


    /**
     * Returns the postinfo metadata.
     * @return null, no postinfo metadata is provided.
     */
    @Override
    public MMJComplexDataFileMetadata getPostInfoMetadata()  throws DataCreationException
    {
        return null;
    }
    
    
    
    /**
     * Initialize the data provider with the processing properties.
     *
     * @param processingProperties properties object containing the processing properties.
     * @throws DataCreationException if an error occurs.
     */
    @Override
    public void initialize(Properties processingProperties)
    throws DataCreationException
    {
        // The base class runs first, so its setup (including getStreetFilePath used below) is in
        // place before the CHE handlers replace its defaults.
        super.initialize(processingProperties);                

        // The AP flag is fixed here and chooses both the street builder and the street data
        // handler below.
        m_APStreetData = identifyDicationary(processingProperties);
        m_dataBuilder = new CHE_StreetBuilder(processingProperties,m_APStreetData);

        // construct all data handlers
        m_post2sacDataHandler = new UDPost2SacDataHandler();
        m_geo2sacDataHandler = new UDGeo2SacDataHandler();
        // There is no postinfo handler, which matches the null postinfo metadata and masks.
        m_postInfoDataHandler = null;
        m_geoInfoDataHandler =  new CHE_UDGeoInfoDataHandler();
        
		Constraints constraints = new Constraints();
		// Read Extended Characters from the properties file
		ExtendedCharacters frenchextendedCharacters = new ExtendedCharacters(CHE_TabUDDataProvider.m_frenchExtendedCharacterFile);
		ExtendedCharacters italianextendedCharacters = new ExtendedCharacters(CHE_TabUDDataProvider.m_italianExtendedCharacterFile);
		ExtendedCharacters germanextendedCharacters = new ExtendedCharacters(CHE_TabUDDataProvider.m_germanExtendedCharacterFile);
 
		// Read soundex values from the properties file
		GenericSoundex FRENCHSOUNDEX = new GenericSoundex(CHE_TabUDDataProvider.m_frenchSoundexFile, frenchextendedCharacters);
		GenericSoundex ITALIANSOUNDEX = new GenericSoundex(CHE_TabUDDataProvider.m_italianSoundexFile, italianextendedCharacters);
		GenericSoundex GERMANSOUNDEX = new GenericSoundex(CHE_TabUDDataProvider.m_germanSoundexFile, germanextendedCharacters);
		// Keys are language codes. Each maps to a soundex built from that language's soundex and
		// extended-character property files.
		Map soundexMap = new HashMap();
		soundexMap.put("FRA", FRENCHSOUNDEX);
		soundexMap.put("DEU", GERMANSOUNDEX);
		soundexMap.put("ITA", ITALIANSOUNDEX);
		// The map is set on the singleton before the converter below reads it, so the converter
		// and getGeoInfoSoundexIndexer see the same three soundex tables.
		m_swissSoundex = CHESwissSoundex.getSoundexInstance();
		m_swissSoundex.setSoundexMap(soundexMap);

        // The casts rely on the handler types constructed just above. The same converter instance
        // is shared by both street handler variants and is closed in processStreets.
        m_CHEStreetRecordConverter = new
        	CHE_UDStreetDataSourceRecordConvertor(processingProperties,
                                               (UDPost2SacDataHandler)m_post2sacDataHandler,
                                               (UDGeo2SacDataHandler)m_geo2sacDataHandler,
											   m_swissSoundex.getSoundexMap(),
											   new CollationKeyGenerator(new Locale("ch","CHE"),CHE_ScoringHelper.getCollationRules()),
											   new CHE_DataConstructionParser(m_swissSoundex.getSoundexMap(),new CHE_ParsePostAddressRule()),
                                               constraints,
                                               (CHE_UDGeoInfoDataHandler)m_geoInfoDataHandler,
											   m_APStreetData);

        // Both variants write their intermediate street data to street.tmp under the street output
        // path.
        String tempStreetFileFullName = StringUtilities.appendToPath( getStreetFilePath(), "street.tmp");
        // Ranged data uses the EMEA TAB street handler with the CHE intermediate format. AP data
        // gets its own handler and intermediate format.
        if (!m_APStreetData)
        	m_streetDataHandler = new EMEA_TabStreetDataHandler(
                    new TabFileDataSource(processingProperties),
                    m_CHEStreetRecordConverter,
                    new CHE_IntermediateStreetDataFileFormatHandler(
                            tempStreetFileFullName),
                    new CHE_MMJStreetRecordComparator(),
                    new MMJSegmentComparer(),
                    new InMemoryTempDataRecordHandler());
        else{
            // Replaces the CHE_StreetBuilder created a few lines earlier, so for AP data the
            // builder is a CHE_APStreetBuilder.
            m_dataBuilder = new CHE_APStreetBuilder(processingProperties,m_APStreetData);
        	m_streetDataHandler = new CHE_APTabStreetDataHandler(
        			new TabFileDataSource(processingProperties),
        			m_CHEStreetRecordConverter,
        			new CHE_APIntermediateStreetDataFileFormatHandler(
        					tempStreetFileFullName),
        					new CHE_MMJStreetRecordComparator(),
        					new MMJSegmentComparer(),
        					new InMemoryTempDataRecordHandler());
        }

        /*
         * geoInfo_outputFilePath is required by this data provider
         * so override default of geoInfo_outputFilePath.
         */
        String geoUDFilePath = processingProperties.getProperty("geoInfo_outputFilePath");
        // The base name has no extension; the index code appends .tdx, .jdx, .tsx and .sdx to it.
        // For example, a path of /data/ud gives /data/ud/geoinfo on a system whose separator is a
        // slash.
        m_geoInfoPathAndBaseName = geoUDFilePath + File.separator + "geoinfo";
    }

    /**
     * Process streets and close the street record converter afterwards.
	 *
     * @param createStatistics True means statistics are created.
     * @throws DataCreationException if an error occurs.
	 * 
     */
    @Override
    public void processStreets(boolean createStatistics) throws DataCreationException
    {
        // The finally block closes the converter whether street processing succeeds or throws.
        try
        {
        	super.processStreets(createStatistics);
        }
        finally
        {
        	if (this.m_CHEStreetRecordConverter != null)
        	{
        		this.m_CHEStreetRecordConverter.close();
        		// Nulling the field makes a repeated call skip the close instead of closing the
        		// converter twice.
        		this.m_CHEStreetRecordConverter = null;
        	}
        }

    }

	/**
	 * Sets the geoinfo base name on the builder before street processing, and this does not depend
	 * on the static indexer having been created. The cast needs m_dataBuilder to be an
	 * EMEA_StreetBuilder.
	 */
	@Override
	public void preProcessStreetDataSet() throws DataCreationException {
		super.preProcessStreetDataSet();
		
		((EMEA_StreetBuilder)m_dataBuilder).setGeoInfoBaseName(m_geoInfoPathAndBaseName);
	}

	/**
     * Create the other files.
     * In case of UDs the other files are copied.
     *
     * @throws DataCreationException if an error occurs.
     */
    @Override
    public void createOtherFiles() throws DataCreationException
    {
        // User dictionaries copy the remaining files instead of generating them.
        super.copyOtherFiles();    
    }

	/**
	 * Creates the exact match and soundex index files for the geoinfo file.
	 */
	private void convertGeoInfoIndexFile() throws DataCreationException{
		// Standard TAB format geoinfo file(s)
		this.processGeoInfo(false);
		// Exact-match step: the temporary .tdx index is converted to .jdx. A null convertor means
		// there are no geoinfo records.
		IndexFileConvertor geoInfoStandardConvertor = 
			this.getExactMatchGeoInfoIndexConvertor( m_geoInfoPathAndBaseName + ".tdx",
			m_geoInfoPathAndBaseName + ".jdx" );
		// Only do conversion if there are geoinfo records
		if(geoInfoStandardConvertor != null)
		{
			// Create it.
			// ------------------------------------
			try
			{
				DataCreationLogger.getLogger().logStatus("Creating geoInfo exact index file.");
				geoInfoStandardConvertor.convert();
				DataCreationLogger.getLogger().logStatus("Finished creating geoInfo exact index file.");
			}
			catch (DataCreationException e)
			{
				// Wraps any conversion failure under the GEOINFO_INDEX_FILE code. When that
				// happens, the .tdx deletion below is skipped.
				throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE,e);
			}
		}
		// Runs whether or not a convertor was returned, so on success the temporary exact index
		// never survives this step.
		deleteFile(m_geoInfoPathAndBaseName + ".tdx");

		GeoInfoSoundexIndexer indexer = this.getGeoInfoSoundexIndexer();

		// Soundex
		if(indexer != null)
		{
			DataCreationLogger.getLogger().logStatus("Creating temporary geoInfo soundex index file.");
			// Builds the temporary .tsx soundex index from the geoinfo file; the convertor below
			// turns it into .sdx.
			indexer.processGeoInfoFile(m_geoInfoPathAndBaseName);
			DataCreationLogger.getLogger().logStatus("Finished creating temporary geoInfo soundex index file.");
			IndexFileConvertor geoInfoSoundexConvertor =
				this.getSoundexGeoInfoIndexConvertor( m_geoInfoPathAndBaseName + ".tsx",
				m_geoInfoPathAndBaseName + ".sdx");
			if (geoInfoSoundexConvertor != null)
			{
				try
				{
					DataCreationLogger.getLogger().logStatus("Creating geoInfo soundex index file.");
					geoInfoSoundexConvertor.convert();

					// Deleted only after a successful conversion. If convert throws, the exception
					// is rethrown and the .tsx file stays on disk.
					deleteFile(m_geoInfoPathAndBaseName + ".tsx");

					DataCreationLogger.getLogger().logStatus("Finished creating soundex geoInfo index file.");
				}
				catch (DataCreationException e)
				{
					throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE,e);
				}
			}
			else
			{
				// Without a soundex convertor, the temporary soundex index is discarded
				// unconverted.
				deleteFile(m_geoInfoPathAndBaseName + ".tsx");
			}
		}
	}

    //no postinfo datafilemasks are available, so return null.
    public DataFileMasks getPostInfoDataFileMasks()
    {
        return null;
    }


    //returns empty geoinfo datafilemasks.
    public  DataFileMasks getGeoInfoDataFileMasks()
    {
         // A fresh, empty DataFileMasks object is returned on each call; getGeoInfoMetadata
         // installs it in the geoinfo metadata.
         return new DataFileMasks();
    }
    
    //returns the street metadata with the user dictionary vendor code.
    @Override
    public  MMJComplexDataFileMetadata getStreetMetadata() throws DataCreationException
    {
        // Only the vendor code is overridden here; the street data file masks are kept from the
        // TAB provider.
        MMJComplexDataFileMetadata metadata = m_tabDataProvider.getStreetMetadata();
        metadata.setVendorCode(DATATYPE_USER_DICTIONARY);
        return metadata;
    }
    
    @Override
    public IndexFileConvertor getExactMatchGeoInfoIndexConvertor(String tempIndex, String newIndex)
    {
    	// Exact geoinfo indexes are built with the CHE string index convertor, which reads
    	// tempIndex and writes newIndex.
    	return new CHE_MiStringIndexFileConvertor(tempIndex, newIndex);
    }
    
	public boolean isAPDataProvider() {
		return m_APStreetData;
	}
	
	// AP data is assumed when any of the house number range fields is not mapped
	private boolean identifyDicationary(Properties processingsProperties)
	{
		// Reads the four range column properties; a key missing from the properties returns null.
		// For example, if street_fromRight is absent, the data is treated as AP even when the
		// other three are mapped. The value NONE counts as present.
		boolean isAP = false;
		String hasLefStartthsnum =  processingsProperties.getProperty("street_toLeft");
	    String hasRightStarthsnum =  processingsProperties.getProperty("street_toRight");
	    
	    String hasLeftEndhsnum =  processingsProperties.getProperty("street_fromLeft");
	    String hasRightEndhsnum =  processingsProperties.getProperty("street_fromRight");
	    
		if(hasLefStartthsnum == null || hasRightStarthsnum == null || hasLeftEndhsnum == null || hasRightEndhsnum == null)
			isAP = true;		
		return isAP;
	}

}
