/*
 * Specializes the generic geographic lookup for Canada by choosing the types, index file and key
 * that the superclass hooks ask for. Records are loaded through a preloaded data helper that
 * builds CAN_GeoInfoRecord objects and reads complex metadata. Lookups use a soundex index file,
 * and matches become CAN_InternalGeographicCandidate objects.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.CAN_EnglishSoundex;
import com.zalberio.mapmarker.CAN.CAN_GeoInfoRecord;
import com.zalberio.mapmarker.CAN.CAN_InternalGeographicCandidate;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoPreLoadedDataHelper;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;
import com.zalberio.mapmarker.generic.dp.binary.index.Generic_GeoInfoSoundexIndexFile;

import java.util.Properties;

/**
 * Reads the geographic records of a Canadian dictionary as CAN_GeoInfoRecords,
 * whose alternate city names are split into a list, finds them through the soundex
 * of the municipality (geoinfo.sdx) and makes Canadian geographic candidates of them.
 */
public class CAN_GeoInfoFetcherImpl extends GeoInfoFetcherImpl
{
    /**
     * A single soundex encoder is shared by every instance; it is used only to build index keys.
     */
    private static final CAN_EnglishSoundex SOUNDEX = new CAN_EnglishSoundex();

    public CAN_GeoInfoFetcherImpl(String dataPath, Properties localSettings, Properties fmdmProperties)
        throws DataDictionaryIntializationException
    {
        super(dataPath, localSettings, fmdmProperties);
    }

    protected IDataAccessHelper getDataAccessHelperType()
    {
        // The anonymous helper overrides two factories, so each record it reads is Canadian and
        // the file header is read as complex metadata.
        return new GeoInfoPreLoadedDataHelper()
        {
            protected GeoInfoRecord makeGeoInfoRecord()
            {
                return new CAN_GeoInfoRecord();
            }

            public MMJDataFileMetadata getMetadataType()
            {
                return new MMJComplexDataFileMetadata();
            }
        };
    }

    protected IMapMarkerIndex getGeoInfoIndexType()
    {
        return new Generic_GeoInfoSoundexIndexFile(true);
    }

    protected String getGeoInfoIndexFileName()
    {
        return "geoinfo.sdx";
    }

    /**
     * The soundex of the municipality, the key of geoinfo.sdx.
     */
    protected MapMarkerIndexKey[] makeGeoInfoIndexKeys(Address address, IConstraints constraints)
    {
        // A missing or empty municipality yields no keys, so no soundex is computed for a blank
        // name.
        if (address.getAreaName3() == null || address.getAreaName3().length() == 0)
            return null;
        // There is exactly one key, the municipality's soundex; the cast expects the encoder to
        // return a MiSoundexKey.
        return new MapMarkerIndexKey[] {new MiSoundexIndexKey((MiSoundexKey) SOUNDEX.getSoundex(address.getAreaName3()))};
    }

    protected InternalGeographicCandidate makeInternalGeographicCandidate()
    {
        return new CAN_InternalGeographicCandidate();
    }
}
