package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.CAN.dp.binary.CAN_PostInfoRecord;
import com.zalberio.mapmarker.CAN.dp.binary.index.EncodedPostInfoIndexKey;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IPostInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

import java.util.Properties;

/**
 * Converts the CAN postal codes (post code 1 the FSA, post code 2 the LDU, none for the FSA's
 * own record) into CAN_PostInfoRecords that point at their postal ranges, indexed under the
 * encoded FSA and LDU.
 */
public class CAN_PostInfoDataSourceRecordConvertorImpl extends PostInfoDataSourceRecordConvertorImpl
{
    private CAN_AbstractPostalRangeDataHandler m_postalRanges;

    public CAN_PostInfoDataSourceRecordConvertorImpl(Properties dataProperties, CAN_AbstractPostalRangeDataHandler postalRanges)
    {
        super(dataProperties);
        m_postalRanges = postalRanges;
    }

    protected PostInfoRecord makePostInfoRecordType()
    {
        return new CAN_PostInfoRecord();
    }

    protected PostInfoRecord makePostInfoRecord(IPostInfoDataSourceRecord input) throws DataSourceException
    {
        CAN_PostInfoRecord record = (CAN_PostInfoRecord) super.makePostInfoRecord(input);
        if (record != null)
            record.setRangeFilePtr(m_postalRanges.getRangeFilePtr(record.getPostalCode1(), record.getPostalCode2()));
        return record;
    }

    protected MapMarkerIndexKey makePostInfoIndexKey(PostInfoRecord record)
    {
        return new EncodedPostInfoIndexKey(record.getPostalCode1(), record.getPostalCode2());
    }
}
