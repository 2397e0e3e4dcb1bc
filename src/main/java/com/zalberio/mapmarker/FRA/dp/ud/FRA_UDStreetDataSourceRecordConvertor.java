package com.zalberio.mapmarker.FRA.dp.ud;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoBase;
import com.zalberio.mapmarker.EMEA.dp.ud.EMEA_UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.FRA.dp.ud.tab.FRA_UDGeoInfoDataHandler;
import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.UDGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.core.parser.IParser;

import java.util.Properties;

/**
 * The street records of a French user dictionary: their post2sac and geo2sac entries go to the
 * user dictionary handlers, each street side is found by its town as FRA_DataDictionary looks a
 * town up, and each street is browsed by its upper-case street name. A French user dictionary
 * has no geoinfo file: FRA_TabUDDataProvider hands no geoinfo handler.
 */
public class FRA_UDStreetDataSourceRecordConvertor extends EMEA_UDStreetDataSourceRecordConvertor
{
    public FRA_UDStreetDataSourceRecordConvertor(Properties dataProperties,
            UDPost2SacDataHandler post2SacHandler, UDGeo2SacDataHandler geo2SacHandler, Soundex soundex,
            CollationKeyGenerator generator, IParser parser, Constraints parserConstraints,
            FRA_UDGeoInfoDataHandler geoInfoHandler) throws DataCreationException
    {
        super(soundex, dataProperties, generator, parser, parserConstraints, post2SacHandler, geo2SacHandler);
    }

    /**
     * The town (area name 3) of the side as a town level (3) base of the address dictionary,
     * keyed by its standardized name as the address dictionary's geo2sac is.
     */
    protected IGeoBase makeGeoBase(ISegmentDataSourceRecord segRecord, boolean useLeft) throws DataSourceException
    {
        String town = null;
        if (useLeft && segRecord.hasLeftAreaName3())
        {
            town = segRecord.getLeftAreaName3();
        }
        else if (!useLeft && segRecord.hasRightAreaName3())
        {
            town = segRecord.getRightAreaName3();
        }
        MiSoundexKey key = stringExists(town) ? (MiSoundexKey) makeSoundexKey(FRA_Standardizer.standardizeAreaName(town)) : null;
        return key == null ? null : new EMEA_GeoBase(key, (short) 3);
    }
}
