/*
 * Sets up the data handlers that build a Swedish dictionary. initialize makes one handler for each
 * table kind (postcode-to-sac, place-to-sac, postinfo and geoinfo) with the Swedish convertors,
 * and makes the street handler only when street_create is YES. Subclasses supply each handler
 * through the abstract build methods, so only the data source differs between them. The static
 * factories for the street builder, the soundex indexer and the metadata share one static geoinfo
 * helper. SWE_TabUDDataProvider also calls them, so a user dictionary is written, indexed and
 * labelled like this one.
 */
package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.EMEA.dp.EMEA_DataConstructionParser;
import com.zalberio.mapmarker.SWE.SWELanguageSoundex;
import com.zalberio.mapmarker.SWE.SWE_ScoringHelper;
import com.zalberio.mapmarker.SWE.dp.SWE_Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.SWE.dp.SWE_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.SWE.dp.SWE_PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.SWE.dp.SWE_StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.SWE.parser.SWE_AddressTerm;
import com.zalberio.mapmarker.SWE.parser.SWE_ParseMainAddressRule;
import com.zalberio.mapmarker.SWE.parser.SWE_ParsePostAddressRule;
import com.zalberio.mapmarker.SWE.parser.SWE_ParseRuleHandler;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.IPost2SacDataSourceRecord;
import com.zalberio.mapmarker.common.dp.Post2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.AbstractDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.GenericStreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.intermediate.NonIntermediateDataHandler;
import com.zalberio.mapmarker.generic.dp.binary.Generic_MMJStreetRecordComparator;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Builds the Swedish dictionary from the tables named in the processing properties, with the
 * Swedish convertors: postcodes, places (geoinfo and geo2sac) and streets. The subclasses make
 * the data handlers of their data source.
 */
public abstract class SWE_AbstractDataProvider extends AbstractDataProvider
{
    /**
     * Version 4.0.0, stamped into every metadata object that makeMetadata creates.
     */
    private static final MiVersion m_version = new MiVersion((byte) 4, (byte) 0, (byte) 0);

    /**
     * Static so that the builder from makeStreetBuilder and every indexer from
     * makeGeoInfoSoundexIndexer use the same object. The indexer turns data items into records
     * with the same helper the builder uses to populate the local geoinfo, so the indexed names
     * stay in step with what is written.
     */
    private static final SWE_GeoInfoPreLoadedDataHelper m_geoInfoHelper = new SWE_GeoInfoPreLoadedDataHelper();

    public void initialize(Properties props) throws DataCreationException
    {
        // The base class is initialized before any of its handler fields below are assigned.
        super.initialize(props);
        // The geo2sac and street convertors share this one soundex instance, so both encode names
        // alike.
        SWELanguageSoundex soundex = new SWELanguageSoundex();

        m_dataBuilder = makeStreetBuilder();
        m_post2sacDataHandler = buildPost2SacDataHandler(
                new Post2SacDataSourceRecordConvertorImpl(props)
                {
                    // the streets find their sacs by the whole postcode; SWE_DataDictionary and the
                    // user dictionaries look them up by its outward sorting code
                    protected IPostalBase[] makePostalBases(IPost2SacDataSourceRecord input) throws DataSourceException
                    {
                        // When the base returns null, the record gets no bases and null is passed
                        // on. Otherwise only the first base from the base class is kept. The
                        // second slot always holds the outward sorting code of postcode 1.
                        IPostalBase[] bases = super.makePostalBases(input);
                        return bases == null ? null : new IPostalBase[] { bases[0],
                                new StandardPostalBase(SWE_ParsePostAddressRule.getOutwardSortingCode(input.getPostCode1())) };
                    }
                },
                new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler());
        // Each non-street handler gets a NonIntermediateDataHandler and its own in-memory temp
        // handler. The postinfo temp handler is the only one made with an argument (false).
        m_geo2sacDataHandler = buildGeo2SacDataHandler(
                new SWE_Geo2SacDataSourceRecordConvertorImpl(props, soundex), new NonIntermediateDataHandler(),
                new InMemoryTempDataRecordHandler());
        m_postInfoDataHandler = buildPostInfoDataHandler(
                new SWE_PostInfoDataSourceRecordConvertorImpl(props), new NonIntermediateDataHandler(),
                new InMemoryTempDataRecordHandler(false));
        m_geoInfoDataHandler = buildGeoInfoDataHandler(
                new SWE_GeoInfoDataSourceRecordConvertorImpl(props), new NonIntermediateDataHandler(),
                new InMemoryTempDataRecordHandler());

        // The literal comes first, so a missing property gives false instead of a
        // NullPointerException. The test is case-sensitive: "yes" or "Yes" builds no streets, and
        // m_streetDataHandler is not assigned here.
        if ("YES".equals(props.getProperty("street_create")))
        {
            // The house table handler is built and opened before the street handler exists, so the
            // street handler receives it already open.
            IIntermediateDataHandler houses = buildHouseDataHandler();
            try
            {
                houses.open();
            }
            catch (DataSourceException e)
            {
                // A failed open ends initialize here, and no street handler is built.
                throw new DataCreationException(e);
            }
            // the street names are parsed with the Swedish rules, as an input address is
            EMEA_DataConstructionParser parser = new EMEA_DataConstructionParser();
            // The Swedish rule handler and two Swedish parse rules are installed in the generic
            // EMEA parser. SWE_TabUDDataProvider repeats the same setup, so both builds parse
            // street names alike only while the two setups stay identical.
            parser.getHandler().setRuleHandler(new SWE_ParseRuleHandler());
            parser.getRBParser().addRule(4, new SWE_ParsePostAddressRule());
            parser.getRBParser().addRule(1, new SWE_ParseMainAddressRule());
            // The street convertor gets the shared soundex, a collation key generator built from
            // the Swedish scoring rules, the parser and default Constraints. Its intermediate
            // records go to streets.tmp under street_outputFilePath, and the handler also receives
            // the open house handler.
            m_streetDataHandler = buildStreetDataHandler(
                    new SWE_StreetDataSourceRecordConvertorImpl(soundex, props,
                            new CollationKeyGenerator(new Locale("se", "SWE"), SWE_ScoringHelper.getCollationRules()),
                            parser, new Constraints()),
                    new IntermediateStreetDataFileFormatHandler(
                            StringUtilities.appendToPath(props.getProperty("street_outputFilePath"), "streets.tmp")),
                    new Generic_MMJStreetRecordComparator(), new MMJSegmentComparer(),
                    new InMemoryTempDataRecordHandler(), houses);
        }
    }

    /**
     * Subclass hook called once from initialize with the convertor and handlers made there. The
     * four non-street hooks are called in the order post2sac, geo2sac, postinfo, geoinfo, and each
     * result is stored in the matching inherited field.
     */
    protected abstract IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor convertor,
            com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler intermediateHandler,
            ITempDataRecordHandler tempHandler);

    protected abstract IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor convertor,
            com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler intermediateHandler,
            ITempDataRecordHandler tempHandler);

    protected abstract IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor convertor,
            com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler intermediateHandler,
            ITempDataRecordHandler tempHandler);

    protected abstract IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor convertor,
            com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler intermediateHandler,
            ITempDataRecordHandler tempHandler);

    /** The table of the house numbers of the streets (intermediate_tableName). */
    protected abstract IIntermediateDataHandler buildHouseDataHandler();

    /**
     * Called only when street_create is YES, after the house handler is open. A
     * DataCreationException thrown here passes out of initialize.
     */
    protected abstract IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor convertor,
            com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler intermediateHandler,
            MMJStreetRecordComparator streetComparator, MMJSegmentComparer segmentComparer,
            ITempDataRecordHandler tempHandler, IIntermediateDataHandler houses) throws DataCreationException;

    /** The builder of the data files; the alternate names of the places are written as the Swedish geoinfo reader reads them. */
    public static MMJStreetBuilder makeStreetBuilder()
    {
        // Populating the local geoinfo is delegated to the shared static helper; everything else
        // comes from GenericStreetBuilder. Each call returns a new builder.
        return new GenericStreetBuilder()
        {
            protected void populateLocalGeoInfo(GeoInfoRecord geoInfo, IDataFileDataItem dataItem,
                    MMJComplexDataFileMetadata context) throws DataCreationException
            {
                m_geoInfoHelper.populateLocalGeoInfo(geoInfo, dataItem, context);
            }
        };
    }

    /**
     * Each call returns a new indexer from the static factory.
     */
    public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer()
    {
        return makeGeoInfoSoundexIndexer();
    }

    /**
     * Indexes each place under the soundex of its names as SWE_GeoInfoFetcherImpl looks them up:
     * area names 1 to 4, the first and last word of area name 3 and area name 3 without its
     * common terms.
     */
    public static GeoInfoSoundexIndexer makeGeoInfoSoundexIndexer()
    {
        return new GeoInfoSoundexIndexer()
        {
            {
                // The instance initializer sets the inherited sndx field to a Swedish soundex when
                // the indexer is constructed, before makeKeys can use it.
                sndx = new SWELanguageSoundex();
            }

            protected ArrayList makeKeys(GeoInfoDataItem data, MMJComplexDataFileMetadata metadata)
                throws DataCreationException
            {
                GeoInfoRecord record;
                try
                {
                    // The shared helper turns the raw data item into a record. A
                    // LocalizationException from it is rethrown as a DataCreationException.
                    record = (GeoInfoRecord) m_geoInfoHelper.makeDataRecord(data, metadata);
                }
                catch (LocalizationException e)
                {
                    throw new DataCreationException(e);
                }
                // A set, so a name repeated across area levels is encoded once. Null area names
                // can enter it and are dropped by the emptiness check below.
                HashSet names = new HashSet();
                names.add(record.getAreaName1());
                names.add(record.getAreaName2());
                names.add(record.getAreaName3());
                names.add(record.getAreaName4());
                if (record.getAreaName3() != null)
                {
                    names.add(SWE_AddressTerm.removeCommonTerms(record.getAreaName3()));
                    // Splits on space, slash and hyphen. The loop adds only the first token, and
                    // word ends up holding the last token. For "Norra Stora Sand" the names gain
                    // "Norra" and "Sand". For a one-word name both are the same word, and the set
                    // keeps it once. A name made only of delimiters yields no token, so word stays
                    // null.
                    StringTokenizer words = new StringTokenizer(record.getAreaName3(), " /-");
                    String word = null;
                    for (int i = 0; words.hasMoreTokens(); i++)
                    {
                        word = words.nextToken();
                        if (i == 0)
                        {
                            names.add(word);
                        }
                    }
                    // Adds the last token, or null when there was none.
                    names.add(word);
                }
                // Keys are collected in a set, so equal keys from different names are returned
                // once; the list follows the set's iteration order.
                HashSet keys = new HashSet();
                for (Object name : names)
                {
                    // Empty names are skipped before encoding, and a null key from the soundex is
                    // dropped as well.
                    ISoundexKey key = StringUtilities.isEmpty((String) name) ? null : sndx.getSoundex((String) name);
                    if (key != null)
                    {
                        keys.add(key);
                    }
                }
                return new ArrayList(keys);
            }
        };
    }

    /** The metadata of the Swedish data files; no type masks are preset. */
    public static MMJComplexDataFileMetadata makeMetadata(int vendorCode)
    {
        // Each call builds a new metadata object with empty type masks, country SWE, x and y
        // powers of ten of 5 and the shared version. Only the vendor code differs between callers.
        MMJComplexDataFileMetadata metadata = new MMJComplexDataFileMetadata();
        metadata.setDataFileMasks(new DataFileMasks());
        metadata.setCountry("SWE");
        metadata.setXPow10((byte) 5);
        metadata.setYPow10((byte) 5);
        metadata.setVersion(m_version);
        metadata.setVendorCode(vendorCode);
        return metadata;
    }

    public MMJComplexDataFileMetadata getStreetMetadata()
    {
        // All three getters return the same metadata, built from the inherited vendor and data
        // type value. SWE_TabUDDataProvider passes its own user dictionary type instead.
        return makeMetadata(getVandorAndDataType());
    }

    public MMJComplexDataFileMetadata getPostInfoMetadata()
    {
        return makeMetadata(getVandorAndDataType());
    }

    public MMJComplexDataFileMetadata getGeoInfoMetadata()
    {
        return makeMetadata(getVandorAndDataType());
    }
}
