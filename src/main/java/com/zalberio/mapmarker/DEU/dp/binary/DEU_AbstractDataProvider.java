/*
 * Sets up a German dictionary build. initialize reads the build properties, picks the street
 * builder, and wires one data handler per table (post2sac, postinfo, geoinfo, plus geo2sac and
 * streets when their properties ask) through abstract factory methods that each subclass
 * implements for its data source. Each handler gets a record convertor, an intermediate handler
 * and an in-memory temp record handler; only the street handler writes an intermediate file. The
 * metadata getters build their objects lazily on first call with shared DEU settings, so
 * initialize must run before getStreetMetadata is first called, or an AP build keeps the 10^5
 * scale.
 */
package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.DEU.DEUGermanSoundex;
import com.zalberio.mapmarker.DEU.DEU_Constraints;
import com.zalberio.mapmarker.DEU.DEU_ScoringHelper;
import com.zalberio.mapmarker.DEU.dp.DEU_DataConstructionParser;
import com.zalberio.mapmarker.DEU.dp.DEU_Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.DEU.dp.DEU_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.DEU.dp.DEU_StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.DEU.dp.ap.DEU_APStreetDataSourceRecordConverter;
import com.zalberio.mapmarker.DEU.dp.binary.ap.DEU_APStreetBuilder;
import com.zalberio.mapmarker.DEU.dp.binary.index.DEU_GeoInfoIndexFile;
import com.zalberio.mapmarker.DEU.dp.binary.index.DEU_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.DEU.dp.intermediate.DEU_IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_TabDataProvider;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IPost2SacDataSourceRecord;
import com.zalberio.mapmarker.common.dp.Post2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MultiValueIndexFileConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.NonIntermediateDataHandler;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Locale;
import java.util.Properties;

/**
 * Base of the German data providers. AP_PROCESSING=YES selects the address point (AP) street
 * builder and convertor, whose street files keep coordinates scaled by 10^6.
 * The German files carry no fixed mask tables, so every record writes its own type mask.
 */
public abstract class DEU_AbstractDataProvider extends EMEA_TabDataProvider
{
    /**
     * Static, so every provider instance writes the same 4.0.0 version into all three metadata
     * objects.
     */
    private static MiVersion m_version = new MiVersion((byte) 4, (byte) 0, (byte) 0);

    /**
     * Static and made on first call to getGeoInfoSoundexIndexer, so one indexer is shared by every
     * provider instance once created.
     */
    private static GeoInfoSoundexIndexer m_geoInfoSoundexIndexer;

    /**
     * Each of these three is null until its getter first runs, then kept; later changes to the AP
     * flag or user dictionary flag no longer reach it.
     */
    private MMJComplexDataFileMetadata m_streetMetadata;
    private MMJComplexDataFileMetadata m_postInfoMetadata;
    private MMJComplexDataFileMetadata m_geoInfoMetadata;

    /**
     * False until initialize reads AP_PROCESSING; it chooses the builder, the street convertor and
     * the street coordinate scale.
     */
    protected boolean m_bAPStreetData;

    public DEU_AbstractDataProvider()
    {
        // A provider made without arguments builds a system dictionary, not a user dictionary.
        this(false);
    }

    public DEU_AbstractDataProvider(boolean isUserDictionary)
    {
        // Read back through forUserDictionary() when the street metadata is first made.
        setForUserDictioary(isUserDictionary);
    }

    /**
     * initialize calls these factories, geo2sac and street only when their properties ask; a
     * subclass builds each handler for its own source from the parts passed in.
     */
    protected abstract IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler);

    protected abstract IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler);

    protected abstract IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler);

    protected abstract IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler);

    /**
     * The comparators order street records and segments; a DataCreationException thrown here
     * passes out of initialize.
     */
    protected abstract IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler,
                                                           MMJStreetRecordComparator streetComparator, MMJSegmentComparer segmentComparer) throws DataCreationException;

    public void initialize(Properties props) throws DataCreationException
    {
        super.initialize(props);

        // Only the exact string "YES" turns AP on; a missing key gives "" and "yes" or "Y" also
        // leave it off.
        m_bAPStreetData = "YES".equals(props.getProperty("AP_PROCESSING", ""));
        if (m_bAPStreetData)
        {
            m_dataBuilder = new DEU_APStreetBuilder(props, m_bAPStreetData);
        }
        else
        {
            m_dataBuilder = new DEU_StreetBuilder(props, m_bAPStreetData);
        }

        // One German soundex instance is shared by the geo2sac and street convertors.
        Soundex soundex = new DEUGermanSoundex();

        m_post2sacDataHandler = buildPost2SacDataHandler(new Post2SacDataSourceRecordConvertorImpl(props)
                {
                    // a postcode finds its sacs by its first three digits, as DEU_DataDictionary looks it up
                    protected IPostalBase[] makePostalBases(IPost2SacDataSourceRecord input) throws DataSourceException
                    {
                        // Trace: a post code " 12345 " trims to "12345" and the bases become a
                        // single StandardPostalBase "123"; a null from the superclass, or a code
                        // shorter than three characters such as "12", keeps the superclass result
                        // unchanged.
                        IPostalBase[] bases = super.makePostalBases(input);
                        String postcode = input.getPostCode1().trim();
                        return bases == null || postcode.length() < 3 ? bases
                                : new IPostalBase[] {new StandardPostalBase(postcode.substring(0, 3))};
                    }
                },
                new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler());

        // Any value of geo2sac_flag, even "NO", builds the handler; without the key no geo2sac
        // handler is made here.
        if (props.getProperty("geo2sac_flag") != null)
        {
            m_geo2sacDataHandler = buildGeo2SacDataHandler(new DEU_Geo2SacDataSourceRecordConvertorImpl(props, soundex, m_bAPStreetData),
                    new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler());
        }

        m_postInfoDataHandler = buildPostInfoDataHandler(new PostInfoDataSourceRecordConvertorImpl(props),
                new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler(false));

        m_geoInfoDataHandler = buildGeoInfoDataHandler(new DEU_GeoInfoDataSourceRecordConvertorImpl(props),
                new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler());

        // props.get returns the raw entry, so the value must be the String "YES"; otherwise no
        // street handler is made.
        if ("YES".equals(props.get("street_create")))
        {
            // Street names get collation keys under the de_DE locale with DEU_ScoringHelper's
            // rules; the same generator goes to either convertor.
            CollationKeyGenerator generator = new CollationKeyGenerator(new Locale("de", "DE"), DEU_ScoringHelper.getCollationRules());
            IDataSourceRecordConvertor streetConvertor;
            // Uses the same AP flag that chose the builder, so builder and convertor always agree
            // on AP or non-AP data.
            if (m_bAPStreetData)
            {
                streetConvertor = new DEU_APStreetDataSourceRecordConverter(soundex, props, generator, new DEU_DataConstructionParser(), new DEU_Constraints());
            }
            else
            {
                streetConvertor = new DEU_StreetDataSourceRecordConvertorImpl(soundex, props, generator, new DEU_DataConstructionParser(), new DEU_Constraints());
            }
            // The intermediate street file is streets.tmp, placed under street_outputFilePath by
            // appendToPath.
            m_streetDataHandler = buildStreetDataHandler(streetConvertor,
                    new DEU_IntermediateStreetDataFileFormatHandler(StringUtilities.appendToPath(props.getProperty("street_outputFilePath"), "streets.tmp")),
                    new InMemoryTempDataRecordHandler(),
                    new DEU_MMJStreetRecordComparator(),
                    new MMJSegmentComparer());
        }
    }

    /**
     * The street builder reads the geoinfo of the dictionary (built by an earlier run) for the
     * geoinfo offsets of the segments.
     */
    public void processStreets(boolean bCreateStatistics) throws DataCreationException
    {
        ((DEU_StreetBuilder) m_dataBuilder).setGeoInfoBaseName(getGeoInfoForStreetsFileBaseName());
        // The geoinfo base name must be on the builder before the superclass run starts building
        // streets.
        super.processStreets(bCreateStatistics);
    }

    public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer()
    {
        // Checked against the static field, so only the first caller of any instance creates the
        // DEU indexer.
        if (m_geoInfoSoundexIndexer == null)
        {
            m_geoInfoSoundexIndexer = new DEU_GeoInfoSoundexIndexer();
        }
        return m_geoInfoSoundexIndexer;
    }

    private void setMetaDataProperties(MMJComplexDataFileMetadata metadata)
    {
        // An empty DataFileMasks is used because each record writes its own type mask; pow10 5
        // means a coordinate such as 13.40495 is kept as 1340495.
        metadata.setDataFileMasks(new DataFileMasks());
        metadata.setCountry("DEU");
        metadata.setXPow10((byte) 5);
        metadata.setYPow10((byte) 5);
        metadata.setVersion(m_version);
        metadata.setVendorCode(getVandorAndDataType());
    }

    public MMJComplexDataFileMetadata getStreetMetadata()
    {
        if (m_streetMetadata == null)
        {
            // The DEU subtype carries the user dictionary flag, which the street builder reads
            // from this metadata.
            m_streetMetadata = new DEU_MMJComplexDataFileMetadata(forUserDictionary());
            setMetaDataProperties(m_streetMetadata);
            // Must follow setMetaDataProperties, which sets 5 first; AP street files then keep
            // 13.404954 as 13404954.
            if (m_bAPStreetData)
            {
                m_streetMetadata.setXPow10((byte) 6);
                m_streetMetadata.setYPow10((byte) 6);
            }
        }
        return m_streetMetadata;
    }

    public MMJComplexDataFileMetadata getPostInfoMetadata()
    {
        if (m_postInfoMetadata == null)
        {
            m_postInfoMetadata = new MMJComplexDataFileMetadata();
            setMetaDataProperties(m_postInfoMetadata);
        }
        return m_postInfoMetadata;
    }

    public MMJComplexDataFileMetadata getGeoInfoMetadata()
    {
        if (m_geoInfoMetadata == null)
        {
            m_geoInfoMetadata = new MMJComplexDataFileMetadata();
            setMetaDataProperties(m_geoInfoMetadata);
        }
        return m_geoInfoMetadata;
    }

    /**
     * The exact geoinfo index in the layout DEU_GeoInfoFetcherImpl reads: string keys, several
     * offsets each.
     */
    public IndexFileConvertor getExactMatchGeoInfoIndexConvertor(String tempFileName, String newFile)
    {
        // The anonymous subclass fixes the file type and key type; the superclass converts the
        // temp file into newFile with them.
        return new MultiValueIndexFileConvertor(tempFileName, newFile)
        {
            protected MapMarkerBinaryIndexFile getIndexFileType()
            {
                return new DEU_GeoInfoIndexFile();
            }

            protected MapMarkerIndexKey getIndexKeyType()
            {
                return new MiStringIndexKey();
            }
        };
    }

    /**
     * Reports to callers that this data supports reverse geocoding.
     */
    public boolean supportsReverseGeocode()
    {
        return true;
    }
}
