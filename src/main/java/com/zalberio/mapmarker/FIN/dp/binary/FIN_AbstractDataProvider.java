/*
 * Sets up the Finnish data build on top of the EMEA tab provider. The constructor installs a
 * FINDataWriter, and initialize pairs each Finnish record convertor with intermediate and
 * temp-record handlers through the abstract build methods that concrete subclasses supply. The
 * street and geo2sac handlers are built only when their properties ask for them. The street, post
 * info and geo info metadata objects are created lazily on first request and then reused, sharing
 * country, coordinate scaling and version settings. processStreets hands the GeoInfo base name to
 * the street builder before the inherited street processing runs.
 */
package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_TabDataProvider;
import com.zalberio.mapmarker.FIN.FIN_ScoringHelper;
import com.zalberio.mapmarker.FIN.dp.FIN_DataConstructionParser;
import com.zalberio.mapmarker.FIN.dp.FIN_Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.FIN.dp.FIN_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.FIN.dp.FIN_Post2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.FIN.dp.FIN_PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.FIN.dp.FIN_StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.FIN.dp.binary.index.FIN_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.FIN.dp.binary.index.FIN_PostInfoIndexFileConvertor;
import com.zalberio.mapmarker.FIN.dp.intermediate.FIN_IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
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

import java.util.Locale;
import java.util.Properties;

/**
 *  The abstract data provider class for Finland data.
 */
public abstract class FIN_AbstractDataProvider extends EMEA_TabDataProvider
{
    //
    //  Static version instance for Finland platform objects....
    //
    private static MiVersion m_version = new MiVersion((byte) 4, (byte) 0, (byte) 0);
    
    //  ....static GeoInfo Soundex Indexer instance....
    private static GeoInfoSoundexIndexer m_GeoInfoSoundexIndexer;

    //  ....per-instance metadata classes for all data file types....
    private MMJComplexDataFileMetadata m_streetMetadata;
    /**
     * Built lazily by getPostInfoMetadata; FINDataWriter.processPostInfo requests it once when
     * creating the data file and again for every record it writes, so caching gives all of those
     * calls the same object.
     */
    private MMJComplexDataFileMetadata m_postInfoMetadata;
    private MMJComplexDataFileMetadata m_geoInfoMetadata;

    
    /**
     * Runs super() first, then replaces the writer that the parent's construction may have set.
     */
    public FIN_AbstractDataProvider()
    {
        super();
        
        // Must follow super() so the Finnish writer, which supports processPostInfo, overrides any
        // writer assigned by the parent.
        super.m_dataWriter = new FINDataWriter(this);
    }
        
    public void initialize(Properties props) throws DataCreationException
    {
        // Called first so the inherited settings exist before the Finnish handlers below are
        // attached.
        super.initialize(props);
 
        //
        //  Set up the parser constraints and the Finnish soundex....
        //
        Constraints constraints = new Constraints();
                    
        // Loads the extended-character table that the generic soundex below depends on.
        ExtendedCharacters extendedChar = new ExtendedCharacters("com/zalberio/mapmarker/generic/soundex/FINExtenedeCharacter.properties");
         
        // A single soundex instance is shared by the geo2sac convertor and the street convertor.
        GenericSoundex soundex = new GenericSoundex("com/zalberio/mapmarker/generic/soundex/FINSoundex.properties", extendedChar);

        // processStreets casts m_dataBuilder to FIN_StreetBuilder, so this field must keep holding
        // that type.
        m_dataBuilder = new FIN_StreetBuilder();

        //
        //  Create the map for post to sac.
        //
       
        m_post2sacDataHandler = buildPost2SacDataHandler(new FIN_Post2SacDataSourceRecordConvertorImpl(props),
                new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler());

        //
        //  Create the map for geo to sac.
        //
       
        String geo2sac_operation = props.getProperty("geo2sac_flag");
       
        // Any non-null value of geo2sac_flag enables the handler, even "NO" or an empty string;
        // when the key is absent, m_geo2sacDataHandler is not assigned here.
        if (geo2sac_operation != null)
        {
            m_geo2sacDataHandler = buildGeo2SacDataHandler(
                    new FIN_Geo2SacDataSourceRecordConvertorImpl(props, soundex),
                    new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler());
        }
 
        //
        //  Create the map for postinfo forward geocoding
        //
        
        m_postInfoDataHandler = buildPostInfoDataHandler(new FIN_PostInfoDataSourceRecordConvertorImpl(props),
                new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler(false));

        //
        //  Create the map for geoinfo forward geocoding
        //

        m_geoInfoDataHandler = buildGeoInfoDataHandler(new FIN_GeoInfoDataSourceRecordConvertorImpl(props),
                new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler());
        
        //
        //  Create the map for street forward geocoding (if we are creating streets)
        //

        String processStreets = (String)props.get("street_create");
        // The comparison is exact and case-sensitive: "YES" builds street data, while "yes", "Y"
        // or a missing key skips it entirely.
        if(processStreets != null && processStreets.equals("YES"))
        {
            // The collation generator uses the fi_FI locale with the FIN scoring collation rules,
            // so street browse keys sort in Finnish order; constraints is a default Constraints
            // instance created above.
            StreetDataSourceRecordConvertorImpl streetRecordConvertor = new FIN_StreetDataSourceRecordConvertorImpl(
                            soundex,
                            props,
                            new CollationKeyGenerator(new Locale("fi", "FI"), FIN_ScoringHelper.getCollationRules()),
                            new FIN_DataConstructionParser(),
                            constraints);

            // Intermediate street records go to streets.tmp under the street_outputFilePath
            // directory, and the Finnish record comparator sets their ordering.
            m_streetDataHandler = buildStreetDataHandler(streetRecordConvertor,
                    new FIN_IntermediateStreetDataFileFormatHandler(StringUtilities.appendToPath(props.getProperty("street_outputFilePath"), "streets.tmp")),
                    new InMemoryTempDataRecordHandler(),
                    new FIN_MMJStreetRecordComparator(),
                    new MMJSegmentComparer());
        }
    }


    
    ///
    ///  Methods which will build the relevant data handlers - these can be implemented in the
    ///  corresponding master or slave data provider.
    ///
    
    /**
     *  Build the data handler for data represented in the post2sac table.
     */
    
    protected abstract IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor convertor, 
        IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempRecordHandler);
    
    
    /**
     *  Build the data handler for data represented in the geo2sac table.
     */
    
    protected abstract IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor convertor, 
        IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempRecordHandler);

    
    /**
     *  Build the data handler for data represented in the post info table.
     */
    
    protected abstract IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor convertor, 
        IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempRecordHandler);
    
    
    /**
     *  Build the data handler for data represented in the geo info table.
     */
    
    protected abstract IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor convertor, 
        IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempRecordHandler);
    
    
    /**
     *  Build the data handler for data represented in the streets table.
     */
    
    protected abstract IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, 
        ITempDataRecordHandler tempRecordHandler, 
        MMJStreetRecordComparator comparator, MMJSegmentComparer segmentComparer) throws DataCreationException;
    
    
    /**
     * The base name has to be set before super.processStreets runs, so the builder already knows
     * which GeoInfo data set to use for soundex indexing.
     */
    public void processStreets(boolean bCreateStatistics) throws DataCreationException
    {
        //
        //  Set the name of the GeoInfo data set (which we use for GeoInfo Soundex Indexing)
        //  
        
        ((FIN_StreetBuilder)m_dataBuilder).setGeoInfoBaseName(getGeoInfoForStreetsFileBaseName());
        
        super.processStreets(bCreateStatistics);
    }

    /**
     * Lazily created, and because the field is static, one FIN_GeoInfoSoundexIndexer is shared by
     * every provider instance in the JVM.
     */
    public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer()
    {
        if(m_GeoInfoSoundexIndexer == null)
        {
            m_GeoInfoSoundexIndexer = new FIN_GeoInfoSoundexIndexer();
        }
        
        return m_GeoInfoSoundexIndexer;
    }

    /**
     * Applies the settings shared by all three metadata types: country code FIN, an X and Y power
     * of ten of 5, and the static version 4.0.0.
     */
    private void setMetaDataProperties(MMJComplexDataFileMetadata metadata)
    {
        metadata.setCountry("FIN");
        metadata.setXPow10((byte)5);
        metadata.setYPow10((byte)5);

        metadata.setVersion(m_version);
    }

    /**
     * Each metadata getter builds its object on the first call and returns that same instance
     * afterwards; only the data file masks differ between the three types.
     */
    public MMJComplexDataFileMetadata getStreetMetadata()
    {
        if(m_streetMetadata == null)
        {
            m_streetMetadata = new MMJComplexDataFileMetadata();

            m_streetMetadata.setDataFileMasks(FIN_DataFileMasksProvider.buildStreetDataFileMasks());

            setMetaDataProperties(m_streetMetadata);
            // The vendor code is set after the shared properties; the same call appears in the
            // post info and geo info getters.
            m_streetMetadata.setVendorCode(getVandorAndDataType());

        }

        return m_streetMetadata;

    }


    /**
     * Builds the post info metadata with the post info masks on first use; FINDataWriter writes
     * this object as the header of the .jdr post info data file.
     */
    public MMJComplexDataFileMetadata getPostInfoMetadata()
    {
        if(m_postInfoMetadata == null)
        {
            m_postInfoMetadata = new MMJComplexDataFileMetadata();

            m_postInfoMetadata.setDataFileMasks(FIN_DataFileMasksProvider.buildPostInfoDataFileMasks());

            setMetaDataProperties(m_postInfoMetadata);

            m_postInfoMetadata.setVendorCode(getVandorAndDataType());

        }

        return m_postInfoMetadata;

    }


    /**
     * Same lazy pattern as above, using the geo info data file masks.
     */
    public MMJComplexDataFileMetadata getGeoInfoMetadata()
    {
        if(m_geoInfoMetadata == null)
        {
            m_geoInfoMetadata = new MMJComplexDataFileMetadata();

            m_geoInfoMetadata.setDataFileMasks(FIN_DataFileMasksProvider.buildGeoInfoDataFileMasks());

            setMetaDataProperties(m_geoInfoMetadata);

            m_geoInfoMetadata.setVendorCode(getVandorAndDataType());

        }

        return m_geoInfoMetadata;

    }

    /**
     * Returns a new convertor on each call, bound to the given temporary and final index paths.
     */
    public IndexFileConvertor getPostInfoIndexFileConvertor(String tempIndex, String newIndex)
    {

        return new FIN_PostInfoIndexFileConvertor(tempIndex, newIndex);                

    }

    /**
     * Exact-match GeoInfo indexes use the FIN string index convertor rather than the post info
     * one.
     */
    public IndexFileConvertor getExactMatchGeoInfoIndexConvertor(String tempIndex, String newIndex)
    {

        return new FIN_MiStringIndexFileConvertor(tempIndex, newIndex);                

    }

    /**
     * Always true, so reverse geocoding is reported as supported for Finnish data.
     */
    public boolean supportsReverseGeocode()
    {
        return true;
    }
}
