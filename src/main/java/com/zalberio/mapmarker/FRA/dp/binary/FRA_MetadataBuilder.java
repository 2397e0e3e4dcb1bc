package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.utils.MiVersion;

/**
 * The metadata of the French binary data files. No type masks are preset: each record is written
 * with its own mask (DataFileMasks.CUSTOM_RECORD).
 */
public class FRA_MetadataBuilder
{
    private static final MiVersion m_version = new MiVersion((byte) 4, (byte) 0, (byte) 0);

    public static MMJComplexDataFileMetadata buildMetadata()
    {
        MMJComplexDataFileMetadata metadata = new MMJComplexDataFileMetadata();
        metadata.setDataFileMasks(new DataFileMasks());
        metadata.setCountry("FRA");
        metadata.setXPow10((byte) 5);
        metadata.setYPow10((byte) 5);
        metadata.setVersion(m_version);
        return metadata;
    }
}
