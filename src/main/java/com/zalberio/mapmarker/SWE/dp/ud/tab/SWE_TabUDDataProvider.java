package com.zalberio.mapmarker.SWE.dp.ud.tab;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.EMEA.dp.EMEA_DataConstructionParser;
import com.zalberio.mapmarker.SWE.SWELanguageSoundex;
import com.zalberio.mapmarker.SWE.SWE_ScoringHelper;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_PostgreSQLDataProvider;
import com.zalberio.mapmarker.SWE.dp.ud.SWE_UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.SWE.parser.SWE_ParseMainAddressRule;
import com.zalberio.mapmarker.SWE.parser.SWE_ParsePostAddressRule;
import com.zalberio.mapmarker.SWE.parser.SWE_ParseRuleHandler;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.AbstractUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.UDGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.binary.AbstractUDDataProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoSoundexIndexer;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;
import com.zalberio.mapmarker.generic.dp.binary.Generic_MMJStreetRecordComparator;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.util.Locale;
import java.util.Properties;

/**
 * Builds a Swedish user dictionary from a TAB table of streets with the Swedish user dictionary
 * convertor: the streets, their sacs in the address dictionary named by dataSetPath and the
 * places of the streets found there (the geoinfo file). The data files are
 * written as those of the address dictionary (SWE_PostgreSQLDataProvider).
 */
public class SWE_TabUDDataProvider extends AbstractUDDataProvider
{
    private static final int DATATYPE_USER_DICTIONARY = 10;

    private SWE_UDStreetDataSourceRecordConvertor m_convertor;

    public void initialize(Properties props) throws DataCreationException
    {
        super.initialize(props);
        m_dataBuilder = SWE_PostgreSQLDataProvider.makeStreetBuilder();
        m_post2sacDataHandler = new UDPost2SacDataHandler();
        m_geo2sacDataHandler = new UDGeo2SacDataHandler();
        m_postInfoDataHandler = null;
        m_geoInfoDataHandler = new AbstractUDNonStreetDataHandler(new MMJGeoInfoRecordComparator())
        {
        };
        EMEA_DataConstructionParser parser = new EMEA_DataConstructionParser();
        parser.getHandler().setRuleHandler(new SWE_ParseRuleHandler());
        parser.getRBParser().addRule(4, new SWE_ParsePostAddressRule());
        parser.getRBParser().addRule(1, new SWE_ParseMainAddressRule());
        m_convertor = new SWE_UDStreetDataSourceRecordConvertor(props,
                (UDPost2SacDataHandler) m_post2sacDataHandler, (UDGeo2SacDataHandler) m_geo2sacDataHandler,
                new SWELanguageSoundex(),
                new CollationKeyGenerator(new Locale("se", "SWE"), SWE_ScoringHelper.getCollationRules()),
                parser, new Constraints(), (AbstractUDNonStreetDataHandler) m_geoInfoDataHandler)
        {
            // the geo2sac file of the address dictionary holds soundex bases of the places
            protected MMJGeo2SacRecord makeGeo2SacDataRecordType()
            {
                return new MiSoundexGeo2SacRecord();
            }

            // a search of a user dictionary always reads the fake sac, so a street given it (its
            // postcode or its town leads to no single sac) is kept under it alone: kept under its
            // other sac too, a search through that sac would find it twice
            protected int[] getLeftSacs(IStreetDataSourceRecord input) throws DataCreationException
            {
                return fakeSacAlone(super.getLeftSacs(input));
            }

            protected int[] getRightSacs(IStreetDataSourceRecord input) throws DataCreationException
            {
                return fakeSacAlone(super.getRightSacs(input));
            }

            private int[] fakeSacAlone(int[] sacs)
            {
                return sacs.length == 2 && (sacs[0] == FAKE_SAC || sacs[1] == FAKE_SAC) ? new int[] {FAKE_SAC} : sacs;
            }
        };
        m_streetDataHandler = new TabStreetDataHandler(new TabFileDataSource(props), m_convertor,
                new IntermediateStreetDataFileFormatHandler(
                        StringUtilities.appendToPath(props.getProperty("street_outputFilePath"), "streets.tmp")),
                new Generic_MMJStreetRecordComparator(), new MMJSegmentComparer(), new InMemoryTempDataRecordHandler());
    }

    /** The convertor's geoinfo fetcher of the address dictionary is closed after the streets. */
    public void processStreets(boolean createStatistics) throws DataCreationException
    {
        try
        {
            super.processStreets(createStatistics);
        }
        finally
        {
            m_convertor.close();
        }
    }

    /**
     * After the post2sac and geo2sac files, writes the places the streets collected (the geoinfo
     * file) and its exact and soundex indexes, while the builder is still there.
     */
    public void createOtherFiles() throws DataCreationException
    {
        super.createOtherFiles();
        processGeoInfo(false);
        String base = StringUtilities.appendToPath(getGeoInfoFilePath(), getGeoInfoFileBaseName());
        getExactMatchGeoInfoIndexConvertor(base + ".tdx", base + ".jdx").convert();
        new File(base + ".tdx").delete();
        getGeoInfoSoundexIndexer().processGeoInfoFile(base);
        getSoundexGeoInfoIndexConvertor(base + ".tsx", base + ".sdx").convert();
        new File(base + ".tsx").delete();
    }

    public GeoInfoSoundexIndexer getGeoInfoSoundexIndexer()
    {
        return SWE_PostgreSQLDataProvider.makeGeoInfoSoundexIndexer();
    }

    public MMJComplexDataFileMetadata getStreetMetadata()
    {
        return SWE_PostgreSQLDataProvider.makeMetadata(DATATYPE_USER_DICTIONARY);
    }

    public MMJComplexDataFileMetadata getGeoInfoMetadata()
    {
        return SWE_PostgreSQLDataProvider.makeMetadata(DATATYPE_USER_DICTIONARY);
    }
}
