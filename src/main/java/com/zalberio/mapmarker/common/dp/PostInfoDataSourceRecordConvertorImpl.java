package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexKey;

import java.util.Properties;

/**
 * Converts a post info source record into the post info record of the dictionary, keyed by its
 * first postcode.
 */
public class PostInfoDataSourceRecordConvertorImpl extends AbstractDataSourceRecordConvertor
{
    public PostInfoDataSourceRecordConvertorImpl(Properties dataProperties)
    {
        super(dataProperties);
    }

    /**
     * @return the record with its key, or null for a source record with no postcode; a null input
     *         hands out any records still saved, then null
     */
    public Object convert(IDataSourceRecord inputData) throws DataCreationException
    {
        if (inputData == null)
        {
            return hasNextDataRecord() ? getNextDataRecord() : null;
        }

        PostInfoRecord record;
        try
        {
            record = makePostInfoRecord((IPostInfoDataSourceRecord) inputData);
        }
        catch (DataSourceException dsX)
        {
            throw new DataCreationException(DataCreationException.POSTINFO_RECORD, dsX);
        }
        if (record == null)
        {
            return null;
        }
        MapMarkerIndexKey key = makePostInfoIndexKey(record);
        return key == null ? null : new MMJPostInfoRecord(record, key);
    }

    protected PostInfoRecord makePostInfoRecordType()
    {
        return new PostInfoRecord();
    }

    /**
     * Copies the postcodes, the area names, the centroid and its precision of the source record;
     * without a centroid the precision is 0.
     *
     * @return the record, or null when the source record has no first postcode
     */
    protected PostInfoRecord makePostInfoRecord(IPostInfoDataSourceRecord input) throws DataSourceException
    {
        PostInfoRecord record = makePostInfoRecordType();

        if (input.hasPostCode1() && stringExists(input.getPostCode1()))
        {
            record.setPostalCode1(input.getPostCode1());
        }
        else
        {
            DataCreationLogger.getLogger().logInternalError("PostInfoDataSourceRecordConvertorImpl:: makePostInfoRecord(): data source record must have postCode1 field.");
            return null;
        }
        if (input.hasPostCode2() && stringExists(input.getPostCode2()))
        {
            record.setPostalCode2(input.getPostCode2());
        }
        if (input.hasAreaName1() && stringExists(input.getAreaName1()))
        {
            record.setAreaName1(input.getAreaName1());
        }
        if (input.hasAreaName2() && stringExists(input.getAreaName2()))
        {
            record.setAreaName2(input.getAreaName2());
        }
        if (input.hasAreaName3() && stringExists(input.getAreaName3()))
        {
            record.setAreaName3(input.getAreaName3());
        }
        if (input.hasAreaName4() && stringExists(input.getAreaName4()))
        {
            record.setAreaName4(input.getAreaName4());
        }

        if (input.hasCentroid())
        {
            record.setCentroid(input.getCentroid());
            if (input.hasPrecision())
            {
                record.setPrecision(convertPostInfoPrecisionToByteValue(input.getPrecision()));
            }
        }
        else
        {
            record.setPrecision((byte) 0);
        }
        return record;
    }

    /**
     * The precision as stored in a postinfo record: its low byte.
     */
    protected byte convertPostInfoPrecisionToByteValue(int precision)
    {
        return (byte) precision;
    }

    protected MapMarkerIndexKey makePostInfoIndexKey(PostInfoRecord record)
    {
        return new StandardPostInfoIndexKey(new StandardPostalBase(record.getPostalCode1()));
    }
}
