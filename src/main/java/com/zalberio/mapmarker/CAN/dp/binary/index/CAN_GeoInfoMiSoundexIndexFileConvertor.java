package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexMultiValueIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MultiValueIndexFileConvertor;

/**
 * Converts the temporary geoinfo soundex index (.tsx) of the CAN build, the soundex keys of the
 * municipality names, into the final multi value index (geoinfo.sdx) that
 * CAN_GeoInfoFetcherImpl loads: a binary tree of soundex keys, each with its geoinfo offsets.
 */
public class CAN_GeoInfoMiSoundexIndexFileConvertor extends MultiValueIndexFileConvertor
{
    public CAN_GeoInfoMiSoundexIndexFileConvertor(String originalIndex, String newIndex)
    {
        super(originalIndex, newIndex);
    }

    protected MapMarkerIndexKey getIndexKeyType()
    {
        return new MiSoundexIndexKey();
    }

    protected MapMarkerBinaryIndexFile getIndexFileType()
    {
        return new MiSoundexMultiValueIndexFile();
    }

    protected MapMarkerIndexFileMetadata getIndexMetadataType()
    {
        return new MapMarkerIndexFileMetadata();
    }
}
