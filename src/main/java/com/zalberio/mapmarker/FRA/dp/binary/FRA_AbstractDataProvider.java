/*
 * Builds the French binary dictionary from the source tables. initialize wires one data handler
 * per table: post2sac, geo2sac when configured, postinfo, geoinfo, and streets when asked for.
 * Each handler gets a record convertor that turns source rows into records and index keys, and the
 * subclasses decide how each handler reads its table. Town and street keys are made with the
 * French soundex, standardizer and collation rules, the same pieces FRA_DataDictionary uses for an
 * input address. Geoinfo records are keyed by their area names as written plus postcode, and
 * processStreets opens that geoinfo index before the street pass so FRA_StreetBuilder can find
 * each street's place.
 */
package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.EMEA.dp.EMEA_StreetDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.EMEA.dp.IEMEA_FlagDataSourceRecord;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoBase;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_TabDataProvider;
import com.zalberio.mapmarker.FRA.FRAFrenchSoundex;
import com.zalberio.mapmarker.FRA.FRA_ScoringHelper;
import com.zalberio.mapmarker.FRA.dp.FRA_DataConstructionParser;
import com.zalberio.mapmarker.FRA.dp.FRA_IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.FRA.dp.binary.index.FRA_GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.Geo2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IGeo2SacDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.Post2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.intermediate.NonIntermediateDataHandler;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Builds the French dictionary from the source tables named in the processing properties; the
 * subclasses give the handlers that read each table (PostgreSQL, Oracle).
 */
public abstract class FRA_AbstractDataProvider extends EMEA_TabDataProvider
{
    /**
     * Static, so one indexer is shared by every provider in the process; it is created on the
     * first call to getGeoInfoSoundexIndexer.
     */
    private static GeoInfoSoundexIndexer m_geoInfoSoundexIndexer;

    /**
     * Each of the three metadata objects is built on first request and then cached per provider;
     * they are separate objects even though they come from the same builder.
     */
    private MMJComplexDataFileMetadata m_streetMetadata;
    private MMJComplexDataFileMetadata m_postInfoMetadata;
    private MMJComplexDataFileMetadata m_geoInfoMetadata;

    /**
     * Must run before processStreets, which casts m_dataBuilder to the FRA_StreetBuilder set here.
     * The superclass is initialized first, and then every handler field is assigned.
     */
    public void initialize(Properties props) throws DataCreationException
    {
        super.initialize(props);
        // A single soundex instance is shared by the geo2sac convertor and the street convertor,
        // so towns and streets are keyed by the same algorithm.
        final Soundex soundex = new FRAFrenchSoundex();

        m_dataBuilder = new FRA_StreetBuilder();

        // Post2sac records go straight to an in-memory temp handler with no intermediate file.
        m_post2sacDataHandler = buildPost2SacDataHandler(new Post2SacDataSourceRecordConvertorImpl(props),
                new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler());

        // Only a null property is tested, so geo2sac_flag set to any value, even an empty one,
        // enables this handler; when it is absent, m_geo2sacDataHandler is not assigned here.
        if (props.getProperty("geo2sac_flag") != null)
        {
            m_geo2sacDataHandler = buildGeo2SacDataHandler(new Geo2SacDataSourceRecordConvertorImpl(props, soundex)
                {
                    // the town under its soundex and its exact key, as FRA_DataDictionary looks it up
                    protected IGeoBase[] makeGeoBases(IGeo2SacDataSourceRecord input) throws DataSourceException
                    {
                        // A row whose area name 3 is missing or empty returns null instead of an
                        // array of bases.
                        if (!input.hasAreaName3() || !stringExists(input.getAreaName3()))
                        {
                            return null;
                        }
                        // Flag-bearing records supply their own level; any other record gets 3,
                        // the level FRA_DataDictionary gives its area-name-3 base.
                        short flag = input instanceof IEMEA_FlagDataSourceRecord
                                ? (short) ((IEMEA_FlagDataSourceRecord) input).getFlag() : (short) 3;
                        // The town is standardized once, and both keys below are made from the
                        // same standardized text.
                        String town = FRA_Standardizer.standardizeAreaName(input.getAreaName3());
                        // Each town is indexed twice under the same flag: once by its soundex key
                        // and once by its exact string key. These match the two key kinds
                        // FRA_DataDictionary.getGeoBases can ask for, depending on
                        // KEY_GEOBASE_STRING_ONLY.
                        return new IGeoBase[] {
                                new EMEA_GeoBase((MiSoundexKey) makeSoundexKey(town), flag),
                                new EMEA_GeoBase((MiSoundexKey) FRAFrenchSoundex.getStringKey(town), flag) };
                    }
                },
                new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler());
        }

        // Same pattern as the other handlers, except that this temp handler is built with a false
        // argument.
        m_postInfoDataHandler = buildPostInfoDataHandler(new PostInfoDataSourceRecordConvertorImpl(props),
                new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler(false));

        // The geoinfo convertor overrides three hooks: record type, record contents and index key.
        m_geoInfoDataHandler = buildGeoInfoDataHandler(new GeoInfoDataSourceRecordConvertorImpl(props)
            {
                // Creating FRA_GeoInfoRecord here is what makes the cast in makeGeoInfoRecord
                // below hold.
                protected GeoInfoRecord makeGeoInfoRecordType()
                {
                    return new FRA_GeoInfoRecord();
                }

                // the names standardized as FRA_StreetBuilder stores those of the streets, the
                // names as written beside them, and the postcode of the place
                protected GeoInfoRecord makeGeoInfoRecord(IGeoInfoDataSourceRecord input) throws DataSourceException
                {
                    // The superclass fills the generic fields; a null result is returned
                    // untouched.
                    FRA_GeoInfoRecord record = (FRA_GeoInfoRecord) super.makeGeoInfoRecord(input);
                    if (record != null)
                    {
                        // The names as written are copied before standardizing. If these copies
                        // were taken after the setAreaName calls below, makeGeoInfoKey would build
                        // its key from standardized names instead of the names as written.
                        record.setOriginalAreaName1(record.getAreaName1());
                        record.setOriginalAreaName2(record.getAreaName2());
                        record.setOriginalAreaName3(record.getAreaName3());
                        record.setOriginalAreaName4(record.getAreaName4());
                        record.setAreaName1(FRA_Standardizer.standardizeAreaName(record.getAreaName1()));
                        record.setAreaName2(FRA_Standardizer.standardizeAreaName(record.getAreaName2()));
                        record.setAreaName3(FRA_Standardizer.standardizeAreaName(record.getAreaName3()));
                        record.setAreaName4(FRA_Standardizer.standardizeAreaName(record.getAreaName4()));
                        // Assumes the source rows are French geoinfo records; any other record
                        // type makes this cast throw ClassCastException.
                        FRA_IGeoInfoDataSourceRecord french = (FRA_IGeoInfoDataSourceRecord) input;
                        // The postcode is set only when the column is present and non-empty, and
                        // it is trimmed; otherwise the record keeps whatever postcode the
                        // superclass gave it.
                        if (french.hasPostCode1() && stringExists(french.getPostCode1()))
                        {
                            record.setPostCode(french.getPostCode1().trim());
                        }
                    }
                    return record;
                }

                // the key FRA_StreetBuilder looks a place up with: its area names as written and
                // its postcode
                protected MapMarkerIndexKey makeGeoInfoKey(GeoInfoRecord record)
                {
                    // The key uses the original names, not the standardized ones stored as the
                    // area names.
                    FRA_GeoInfoRecord french = (FRA_GeoInfoRecord) record;
                    String[] names = { french.getOriginalAreaName1(), french.getOriginalAreaName2(),
                            french.getOriginalAreaName3(), french.getOriginalAreaName4(), french.getPostCode() };
                    // Non-null parts are joined with no separator, then upper-cased. Example:
                    // "Ile-de-France", null, "Paris", null, "75001" gives
                    // "ILE-DE-FRANCEPARIS75001". Because there is no separator, the key does not
                    // record where one part ends and the next begins.
                    StringBuilder key = new StringBuilder();
                    for (int i = 0; i < names.length; i++)
                    {
                        if (names[i] != null)
                        {
                            key.append(names[i]);
                        }
                    }
                    return new MiStringIndexKey(key.toString().toUpperCase());
                }
            },
            new NonIntermediateDataHandler(), new InMemoryTempDataRecordHandler());

        // The test is exact and case-sensitive: "yes" or "Y" leaves the street handler unbuilt.
        if ("YES".equals(props.getProperty("street_create")))
        {
            // Street rows are parsed by FRA_DataConstructionParser and collated with the French
            // rules. They are spooled through streets.tmp in street_outputFilePath and ordered by
            // the French record comparator and the segment comparer.
            m_streetDataHandler = buildStreetDataHandler(
                    new FRA_StreetConvertor(soundex, props,
                            new CollationKeyGenerator(new Locale("fr", "FRA"), FRA_ScoringHelper.getCollationRules()),
                            new FRA_DataConstructionParser(), new Constraints()),
                    new IntermediateStreetDataFileFormatHandler(
                            StringUtilities.appendToPath(props.getProperty("street_outputFilePath"), "streets.tmp")),
                    new InMemoryTempDataRecordHandler(),
                    new FRA_MMJStreetRecordComparator(),
                    new MMJSegmentComparer());
        }
    }

    /**
     * Each build method receives a ready convertor and the intermediate and temp handlers; the
     * subclass only adds how its table is read.
     */
    protected abstract IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor convertor,
            IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempRecordHandler);

    protected abstract IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor convertor,
            IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempRecordHandler);

    protected abstract IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor convertor,
            IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempRecordHandler);

    protected abstract IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor convertor,
            IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempRecordHandler);

    protected abstract IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor convertor,
            IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempRecordHandler,
            MMJStreetRecordComparator comparator, MMJSegmentComparer segmentComparer) throws DataCreationException;

    /** The streets find their places through the geoinfo index written before them. */
    public void processStreets(boolean bCreateStatistics) throws DataCreationException
    {
        ((FRA_StreetBuilder) m_dataBuilder).initGeoInfoExactLookupIndex(getGeoInfoFilePath());
        // The exact lookup index is opened first, so it is in place before the superclass begins
        // building any street.
        super.processStreets(bCreateStatistics);
    }

    /**
     * Lazy creation on first call; every later call, from any provider, returns the same static
     * instance.
     */
    public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer()
    {
        if (m_geoInfoSoundexIndexer == null)
        {
            m_geoInfoSoundexIndexer = new FRA_GeoInfoSoundexIndexer();
        }
        return m_geoInfoSoundexIndexer;
    }

    /**
     * Each getter stamps its metadata with the same vendor and data type code before caching it.
     */
    public MMJComplexDataFileMetadata getStreetMetadata()
    {
        if (m_streetMetadata == null)
        {
            m_streetMetadata = FRA_MetadataBuilder.buildMetadata();
            m_streetMetadata.setVendorCode(getVandorAndDataType());
        }
        return m_streetMetadata;
    }

    public MMJComplexDataFileMetadata getPostInfoMetadata()
    {
        if (m_postInfoMetadata == null)
        {
            m_postInfoMetadata = FRA_MetadataBuilder.buildMetadata();
            m_postInfoMetadata.setVendorCode(getVandorAndDataType());
        }
        return m_postInfoMetadata;
    }

    public MMJComplexDataFileMetadata getGeoInfoMetadata()
    {
        if (m_geoInfoMetadata == null)
        {
            m_geoInfoMetadata = FRA_MetadataBuilder.buildMetadata();
            m_geoInfoMetadata.setVendorCode(getVandorAndDataType());
        }
        return m_geoInfoMetadata;
    }

    /**
     * The street records of the French data; the browse keys are the upper-case names (main, pre
     * and post address) as FRA_DataDictionary makes them of an input address.
     */
    private static class FRA_StreetConvertor extends EMEA_StreetDataSourceRecordConvertorImpl
    {
        /**
         * Adds nothing to construction; the subclass changes only how browse keys are made.
         */
        FRA_StreetConvertor(Soundex soundex, Properties props, CollationKeyGenerator generator, IParser parser,
                Constraints constraints) throws DataCreationException
        {
            super(soundex, props, generator, parser, constraints);
        }

        /**
         * Alternate street-type names are keyed exactly like the main street names, with the same
         * trim, upper-case and collation.
         */
        protected MapMarkerIndexKey makeAlternateTypeBrowseKey(String alternateBrowseString, int sac)
        {
            return makeBrowseKey(alternateBrowseString, sac);
        }

        /**
         * One key per key base, in the order getKeyBases returns them; an empty list gives an
         * empty array.
         */
        protected MapMarkerIndexKey[] makeStreetBrowseKeys(Address address, int sac)
        {
            List keyBases = getKeyBases(address);
            MapMarkerIndexKey[] keys = new MapMarkerIndexKey[keyBases.size()];
            for (int i = 0; i < keys.length; i++)
            {
                keys[i] = makeBrowseKey((String) keyBases.get(i), sac);
            }
            return keys;
        }

        /**
         * Example: " rue de la paix " with sac 12 becomes "RUE DE LA PAIX" and gives a key of 12,
         * 'R' and the collation key of that text. A key base that is empty after trimming would
         * make charAt(0) throw StringIndexOutOfBoundsException.
         */
        private MapMarkerIndexKey makeBrowseKey(String keyBase, int sac)
        {
            String key = keyBase.trim().toUpperCase();
            return new MapMarkerBrowseMultiLevelIndexKey(sac, key.charAt(0), m_generator.getCollationKey(key));
        }
    }
}
