/*
 * Sets up the Swiss data provider. initialize reads the properties, picks between address-point
 * and standard street handling, and builds the shared language soundex map. It then asks
 * subclasses, through the abstract build methods, for each data handler. The AP flag
 * m_bAPStreetData, set in initialize, later decides the street builder, street converter,
 * intermediate file format, street masks and street coordinate scale, so initialize must run
 * before processStreets or getStreetMetadata. Metadata objects are created lazily: the geoinfo and
 * postinfo ones and the geoinfo soundex indexer are static and shared by all instances, while
 * street metadata belongs to each instance.
 */
package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.CHE.CHESwissSoundex;
import com.zalberio.mapmarker.CHE.CHE_ScoringHelper;
import com.zalberio.mapmarker.CHE.dp.CHE_DataConstructionParser;
import com.zalberio.mapmarker.CHE.dp.CHE_Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.CHE.dp.CHE_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.CHE.dp.CHE_StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.CHE.dp.ap.CHE_APStreetDataSourceRecordConverter;
import com.zalberio.mapmarker.CHE.dp.binary.ap.CHE_APStreetBuilder;
import com.zalberio.mapmarker.CHE.dp.binary.index.CHE_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.CHE.dp.binary.index.CHE_PostInfoIndexFileConvertor;
import com.zalberio.mapmarker.CHE.dp.intermediate.CHE_IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.CHE.dp.intermediate.ap.CHE_APIntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.CHE.parser.CHE_ParsePostAddressRule;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_TabDataProvider;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.Post2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.NonIntermediateDataHandler;
import com.zalberio.mapmarker.generic.soundex.ExtendedCharacters;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public abstract class CHE_AbstractDataProvider extends EMEA_TabDataProvider {

    /**
     * Version stamped on every metadata object by setMetaDataProperties.
     */
    static MiVersion m_version = new MiVersion((byte) 4, (byte) 0, (byte) 0);

    /**
     * Built on the first call to getGeoInfoSoundexIndexer and then shared by all instances.
     */
    private static GeoInfoSoundexIndexer m_geoInfoSoundexIndexer = null;

    /**
     * Refers to the process-wide CHESwissSoundex instance; initialize loads its language map.
     */
    private CHESwissSoundex m_swissSoundex;

	private static final String m_frenchExtendedCharacterFile = "com/zalberio/mapmarker/CHE/parser/FRAExtendedCharacters.properties";
	private static final String m_italianExtendedCharacterFile = "com/zalberio/mapmarker/CHE/parser/ITAExtendedCharacters.properties";
	private static final String m_germanExtendedCharacterFile = "com/zalberio/mapmarker/CHE/parser/DEUExtendedCharacters.properties";

    private static final String m_frenchSoundexFile = "com/zalberio/mapmarker/CHE/parser/FRASoundex.properties";
	private static final String m_italianSoundexFile = "com/zalberio/mapmarker/CHE/parser/ITASoundex.properties";
	private static final String m_germanSoundexFile = "com/zalberio/mapmarker/CHE/parser/DEUSoundex.properties";

	/**
	 * The geoinfo and postinfo metadata objects are static and created once. The street
	 * metadata is created once per instance, so its scale follows that instance's
	 * m_bAPStreetData.
	 */
	private MMJComplexDataFileMetadata m_streetMetadata;
    private static MMJComplexDataFileMetadata m_geoInfoMetadata;
    private static MMJComplexDataFileMetadata m_postInfoMetadata;

    /**
     * True only when the AP_PROCESSING property equals "YES". It stays false until initialize
     * runs.
     */
    protected boolean m_bAPStreetData ;

    CHE_AbstractDataProvider() {
        // Installs the Swiss data writer, handing it this provider, before any subclass
        // constructor body runs.
        super.m_dataWriter = new CHEDataWriter(this);
    }

    /**
     * Each build method is called from initialize with a fresh converter, an intermediate data
     * handler and an in-memory temp record handler. The result is stored in the matching handler
     * field.
     */
    protected abstract IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor recordConvertor, IIntermediateDataHandler intermediateDataHandler, ITempDataRecordHandler tempRecordHandler);

	protected abstract IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor recordConvertor, IIntermediateDataHandler intermediateDataHandler, ITempDataRecordHandler tempRecordHandler);

	protected abstract IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor recordConvertor, IIntermediateDataHandler intermediateDataHandler, ITempDataRecordHandler tempRecordHandler);

	protected abstract IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor recordConvertor, IIntermediateDataHandler intermediateDataHandler, ITempDataRecordHandler tempRecordHandler);

	protected abstract IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor recordConvertor, IIntermediateDataHandler intermediateDataHandler, ITempDataRecordHandler tempRecordHandler,
                                                           MMJStreetRecordComparator streetComparer, MMJSegmentComparer segmentComparer) throws DataCreationException;

	public void initialize(Properties props) throws DataCreationException
	{
        // The superclass is initialized first, before this method sets m_dataBuilder and the
        // handlers.
        super.initialize(props);

        // Check if AP Churn Modification need to be present
        String strAPKey = props.getProperty("AP_PROCESSING", "");

        // The match is exact and case-sensitive, so "yes" or " YES" leaves AP processing off. A
        // missing property falls back to "" and also gives false.
        m_bAPStreetData = (strAPKey != null) ? strAPKey.equals("YES")
                : false;
       

        if(m_bAPStreetData){
            // The builder class follows the AP flag, and processStreets later passes the builder
            // the geoinfo base name.
            m_dataBuilder = new CHE_APStreetBuilder(props, m_bAPStreetData);
        }else{
            m_dataBuilder = new CHE_StreetBuilder(props, m_bAPStreetData);
        }

        // One Constraints object is shared by whichever street converter is built below.
        Constraints constraints=new Constraints();

        ExtendedCharacters frenchextendedCharacters = new ExtendedCharacters( m_frenchExtendedCharacterFile);
        ExtendedCharacters italianextendedCharacters = new ExtendedCharacters( m_italianExtendedCharacterFile);
        ExtendedCharacters germanextendedCharacters = new ExtendedCharacters( m_germanExtendedCharacterFile);

        //Create a map of soundex
        GenericSoundex FRENCHSOUNDEX = new GenericSoundex(m_frenchSoundexFile, frenchextendedCharacters);

        GenericSoundex ITALIANSOUNDEX = new GenericSoundex(m_italianSoundexFile, italianextendedCharacters);

        GenericSoundex GERMANSOUNDEX = new GenericSoundex(m_germanSoundexFile, germanextendedCharacters);

        // Each language soundex is built from its own rule file and extended character set and
        // stored under a three-letter language key. The geo2sac converter, the street converters,
        // their parsers and the geoinfo indexer all receive this map through the shared instance.
        Map soundexMap = new HashMap();
        soundexMap.put("FRA", FRENCHSOUNDEX);
        soundexMap.put("DEU", GERMANSOUNDEX);
        soundexMap.put("ITA", ITALIANSOUNDEX);

        // mimic singleton behavior

        m_swissSoundex = CHESwissSoundex.getSoundexInstance();

        // Setting the map on the shared instance makes it visible to every caller of
        // getSoundexInstance, including getGeoInfoSoundexIndexer.
        m_swissSoundex.setSoundexMap(soundexMap);

		m_post2sacDataHandler = buildPost2SacDataHandler( new Post2SacDataSourceRecordConvertorImpl(props),
						 								   new NonIntermediateDataHandler(),
						 								   new InMemoryTempDataRecordHandler());


        String geo2sac_operation = props.getProperty("geo2sac_flag");

        // Any value of geo2sac_flag, even "NO" or an empty string, turns geo2sac handling on. Only
        // a missing property leaves m_geo2sacDataHandler unset by this method.
        if(geo2sac_operation != null)
		{
		m_geo2sacDataHandler = buildGeo2SacDataHandler(new CHE_Geo2SacDataSourceRecordConvertorImpl(props,m_swissSoundex.getSoundexMap(),m_bAPStreetData),
                                                           new NonIntermediateDataHandler(),
						   new InMemoryTempDataRecordHandler());
		}


		m_postInfoDataHandler = buildPostInfoDataHandler( new PostInfoDataSourceRecordConvertorImpl(props),
						 							       new NonIntermediateDataHandler(),
						 							       new InMemoryTempDataRecordHandler(false));

		m_geoInfoDataHandler = buildGeoInfoDataHandler( new CHE_GeoInfoDataSourceRecordConvertorImpl(props),
						 								 new NonIntermediateDataHandler(),
						 								 new InMemoryTempDataRecordHandler());

		// Read with get rather than getProperty, so defaults of the Properties object are not
		// consulted. Streets are built only when the property is set directly to exactly "YES".
		String strStreetProcess = (String) props.get("street_create");

		if (strStreetProcess != null && strStreetProcess.equals("YES"))
		{
            IDataSourceRecordConvertor streetRecordFactory=null;
            IIntermediateDataHandler intermediateData=null;

			// The intermediate street file is streets.tmp inside the street output path, whichever
			// branch is taken.
			String strIntermediateDataFile = StringUtilities.appendToPath(props.getProperty("street_outputFilePath"), "streets.tmp");

			if (m_bAPStreetData)
			{

                // The AP branch pairs the AP converter with the AP intermediate file format. Both
                // branches use the same collation locale and rules, the same parser type and the
                // same constraints.
                streetRecordFactory=new CHE_APStreetDataSourceRecordConverter(m_swissSoundex.getSoundexMap(),
                                                                              props,
                                                                              new CollationKeyGenerator(new Locale("CH","CHE"),
                                                                                                        CHE_ScoringHelper.getCollationRules()),
                                                                              new CHE_DataConstructionParser(m_swissSoundex.getSoundexMap(),new CHE_ParsePostAddressRule()),
                                                                              constraints);
           		intermediateData=new CHE_APIntermediateStreetDataFileFormatHandler(strIntermediateDataFile);

			}
			else
			{

                streetRecordFactory=new CHE_StreetDataSourceRecordConvertorImpl(m_swissSoundex.getSoundexMap(),
                                                                                props,
                                                                                new CollationKeyGenerator(new Locale("CH","CHE"),
                                                                                  CHE_ScoringHelper.getCollationRules()),
                                                                                new CHE_DataConstructionParser(m_swissSoundex.getSoundexMap(),
                                                                                new CHE_ParsePostAddressRule()),
                                                                                constraints);


				intermediateData=new CHE_IntermediateStreetDataFileFormatHandler(strIntermediateDataFile);
			}

            // Reached only when streets are requested; otherwise this method does not set
            // m_streetDataHandler.
            m_streetDataHandler = buildStreetDataHandler(streetRecordFactory,
				   						                intermediateData,
				   						                new InMemoryTempDataRecordHandler(),
				   						                new CHE_MMJStreetRecordComparator(),
				   						                new MMJSegmentComparer());
		}
	}


    public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer() {

        // Refetches the shared soundex instance on each call. The indexer is built from the map
        // the shared instance holds at the first call, and later calls return that same indexer.
        m_swissSoundex = CHESwissSoundex.getSoundexInstance();

        if (m_geoInfoSoundexIndexer == null) {
            m_geoInfoSoundexIndexer = new CHE_GeoInfoSoundexIndexer(m_swissSoundex.getSoundexMap());
        }

        return m_geoInfoSoundexIndexer;
    }

	/**
	 * Creates the MMJSTreet* data files.
	 *
	 *
	 * @throws DataCreationException
	 */
	public void processStreets( boolean bCreateStatistics ) throws DataCreationException
	{
		((CHE_StreetBuilder)m_dataBuilder).setGeoInfoBaseName(getGeoInfoForStreetsFileBaseName());
		// The geoinfo base name is handed to the builder first so the street processing run by the
		// superclass can use it. initialize must have set m_dataBuilder before this call.
		super.processStreets( bCreateStatistics );
	}


	/**
	 * Returns the meta information that should be applied to the street file.
	 * @return new instance of the information to be applied.
	 */
	public MMJComplexDataFileMetadata getStreetMetadata()
	{
		// Street metadata is built once per instance, so its scale and vendor code are fixed at
		// the first call.
		if (m_streetMetadata == null)
		{
            m_streetMetadata = new MMJComplexDataFileMetadata();
			DataFileMasks masks = getStreetDataFileMasks();
   			m_streetMetadata.setDataFileMasks(masks);
			// setMetaDataProperties sets both scales to 5, so the AP override to 6 must follow it.
			// Reversing the order would leave AP streets at 5.
			setMetaDataProperties(m_streetMetadata);
			if (m_bAPStreetData)
			{
   				m_streetMetadata.setXPow10((byte) 6);
   				m_streetMetadata.setYPow10((byte) 6);
			} else
			{
   				m_streetMetadata.setXPow10((byte) 5);
   				m_streetMetadata.setYPow10((byte) 5);
			}
			// Unlike the postinfo and geoinfo metadata, the vendor code here is set only when the
			// object is first built.
			m_streetMetadata.setVendorCode(getVandorAndDataType());
		}
		return m_streetMetadata;
	}


    protected DataFileMasks getStreetDataFileMasks(){
        DataFileMasks masks =null;
        // The mask set follows the AP flag, so this method gives the right masks only after
        // initialize has run.
        if(m_bAPStreetData){
            masks =CHE_DataFileMasksProvider.getAPStreetMasks();
        }else{
            masks =CHE_DataFileMasksProvider.buildStreetDataFileMasks();
        }

        return masks;
    }


	/**
	 * Returns the meta information that should be applied to the postinfo file.
	 * @return new instance of the information to be applied.
	 */
	public MMJComplexDataFileMetadata getPostInfoMetadata()
	{
		// Shared by all instances and created on the first call from any of them.
		if (m_postInfoMetadata == null)
		{
			m_postInfoMetadata = new MMJComplexDataFileMetadata();

   			m_postInfoMetadata.setDataFileMasks(CHE_DataFileMasksProvider.buildPostInfoDataFileMasks());

   			setMetaDataProperties(m_postInfoMetadata);
		}
		// The vendor code is written on every call, so the shared object carries the value from
		// the most recent caller.
		m_postInfoMetadata.setVendorCode(getVandorAndDataType());
		return m_postInfoMetadata;
	}


    /**
     * Returns the meta information that should be applied to the GeoInfo file.
     * @return new instance of the information to be applied.
     * @throws DataCreationException
     */
    public MMJComplexDataFileMetadata getGeoInfoMetadata() throws DataCreationException
    {
        if (m_geoInfoMetadata == null)
        {

            m_geoInfoMetadata = new MMJComplexDataFileMetadata();

            m_geoInfoMetadata.setDataFileMasks(CHE_DataFileMasksProvider.buildGeoInfoDataFileMasks());

            setMetaDataProperties(m_geoInfoMetadata);

        }
        // As with postinfo, the object is created once for all instances and its vendor code is
        // rewritten on every call.
        m_geoInfoMetadata.setVendorCode(getVandorAndDataType());

        return m_geoInfoMetadata;
    }

    public IndexFileConvertor getPostInfoIndexFileConvertor(String tempFileName,String newFile)
    {
        return new CHE_PostInfoIndexFileConvertor(tempFileName,newFile);
    }

    public IndexFileConvertor getExactMatchGeoInfoIndexConvertor(String tempFileName,String newFile) {

        return new CHE_MiStringIndexFileConvertor(tempFileName,newFile);
    }

    /**
     * Applied to all three metadata kinds; getStreetMetadata overrides the scale afterwards for AP
     * data.
     */
    private void setMetaDataProperties(MMJComplexDataFileMetadata metadata) {
        //This methods sets the Metadata properties that are common to all file types.
         metadata.setCountry("CHE");
         metadata.setXPow10((byte) 5);
         metadata.setYPow10((byte) 5);
         metadata.setVersion(m_version);

    }

    /**
     * Specifies whether the dataprovider supports reverse geocoding.
     * @return true if reverse geocoding is supported, false otherwise.
     */
    public boolean supportsReverseGeocode(){
        // Always reports support, whatever the AP flag.
        return true;
    }



}
