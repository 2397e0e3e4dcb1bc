package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.CAN.CAN_GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.util.Properties;

/**
 * Converts the CAN municipalities into CAN_GeoInfoRecords (alternate names ';'-separated),
 * indexed under the province followed by the municipality name, the key under which
 * CAN_GenericStreetBuilder looks up the municipality of a segment side.
 */
public class CAN_GeoInfoDataSourceRecordConvertorImpl extends GeoInfoDataSourceRecordConvertorImpl
{
    public CAN_GeoInfoDataSourceRecordConvertorImpl(Properties dataProperties)
    {
        super(dataProperties);
    }

    protected GeoInfoRecord makeGeoInfoRecordType()
    {
        return new CAN_GeoInfoRecord();
    }

    protected MapMarkerIndexKey makeGeoInfoKey(GeoInfoRecord record)
    {
        return new MiStringIndexKey(record.getAreaName1() + record.getAreaName3());
    }
}
