package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.util.Properties;

/**
 * Converts a geo info source record into the geo info record of the dictionary, with the key a
 * country makes for it.
 */
public abstract class GeoInfoDataSourceRecordConvertorImpl extends AbstractDataSourceRecordConvertor
{
    public GeoInfoDataSourceRecordConvertorImpl(Properties dataProperties)
    {
        super(dataProperties);
    }

    /**
     * @return the record with its key, or null for a source record with no area name; a null
     *         input hands out any records still saved, then null
     */
    public Object convert(IDataSourceRecord inputData) throws DataCreationException
    {
        if (inputData == null)
        {
            return hasNextDataRecord() ? getNextDataRecord() : null;
        }

        GeoInfoRecord record;
        try
        {
            record = makeGeoInfoRecord((IGeoInfoDataSourceRecord) inputData);
        }
        catch (DataSourceException dsX)
        {
            throw new DataCreationException(DataCreationException.GEOINFO_RECORD, dsX);
        }
        if (record == null)
        {
            return null;
        }
        return new MMJGeoInfoRecord(record, makeGeoInfoKey(record));
    }

    protected GeoInfoRecord makeGeoInfoRecordType()
    {
        return new GeoInfoRecord();
    }

    /**
     * Copies the area names, their alternates, the centroid and its precision of the source record.
     *
     * @return the record, or null when the source record has no area name
     */
    protected GeoInfoRecord makeGeoInfoRecord(IGeoInfoDataSourceRecord input) throws DataSourceException
    {
        GeoInfoRecord record = makeGeoInfoRecordType();
        boolean named = false;

        if (input.hasAreaName1() && stringExists(input.getAreaName1()))
        {
            record.setAreaName1(input.getAreaName1());
            named = true;
        }
        if (input.hasAreaName2() && stringExists(input.getAreaName2()))
        {
            record.setAreaName2(input.getAreaName2());
            named = true;
        }
        if (input.hasAreaName3() && stringExists(input.getAreaName3()))
        {
            record.setAreaName3(input.getAreaName3());
            named = true;
        }
        if (input.hasAreaName4() && stringExists(input.getAreaName4()))
        {
            record.setAreaName4(input.getAreaName4());
            named = true;
        }
        if (!named)
        {
            return null;
        }

        if (input.hasAlternateAreaName1() && stringExists(input.getAlternateAreaName1()))
        {
            record.setAltAreaName1(input.getAlternateAreaName1());
        }
        if (input.hasAlternateAreaName2() && stringExists(input.getAlternateAreaName2()))
        {
            record.setAltAreaName2(input.getAlternateAreaName2());
        }
        if (input.hasAlternateAreaName3() && stringExists(input.getAlternateAreaName3()))
        {
            record.setAltAreaName3(input.getAlternateAreaName3());
        }
        if (input.hasAlternateAreaName4() && stringExists(input.getAlternateAreaName4()))
        {
            record.setAltAreaName4(input.getAlternateAreaName4());
        }

        if (input.hasCentroid())
        {
            record.setPoint(input.getCentroid());
            if (input.hasPrecision())
            {
                record.setPrecision((byte) input.getPrecision());
            }
        }
        return record;
    }

    /**
     * @return the key under which the record is indexed, as the country's dictionary looks it up:
     *         here its area names 1 to 4 that are set, upper-cased and joined by '|'; a country
     *         that converts its records itself does not use it
     */
    protected MapMarkerIndexKey makeGeoInfoKey(GeoInfoRecord record)
    {
        String[] names = { record.getAreaName1(), record.getAreaName2(), record.getAreaName3(), record.getAreaName4() };
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < names.length; i++)
        {
            if (names[i] != null)
            {
                key.append(key.length() > 0 ? "|" : "").append(names[i].toUpperCase());
            }
        }
        return new MiStringIndexKey(key.toString());
    }
}
