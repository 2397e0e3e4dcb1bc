package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.StandardPost2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;

import java.util.Properties;

/**
 * Converts a post2sac source record into the post2sac records of the dictionary: one for each
 * postal base of the record, all under the record's street area code, which is the sequence
 * number of the record in the source (the number the sac columns of the street table refer to).
 */
public class Post2SacDataSourceRecordConvertorImpl extends AbstractDataSourceRecordConvertor
{
    private int m_sac;

    public Post2SacDataSourceRecordConvertorImpl(Properties dataProperties)
    {
        super(dataProperties);
    }

    /**
     * @return the first record of the source record, or null when it gives no base; a null input
     *         hands out the other records of the last source record, then null
     */
    public Object convert(IDataSourceRecord inputData) throws DataCreationException
    {
        if (inputData == null)
        {
            return hasNextDataRecord() ? getNextDataRecord() : null;
        }
        m_sac++;
        IPostalBase[] bases;
        try
        {
            bases = makePostalBases((IPost2SacDataSourceRecord) inputData);
        }
        catch (DataSourceException dsX)
        {
            throw new DataCreationException(DataCreationException.POST2SAC_RECORD, dsX);
        }
        if (bases == null || bases.length == 0)
        {
            m_nextDataRecordIndex = NO_SAVED_DATA_RECORDS;
            return null;
        }
        m_dataRecords = new Object[bases.length];
        for (int i = 0; i < bases.length; i++)
        {
            m_dataRecords[i] = new StandardPost2SacRecord(m_sac, bases[i]);
        }
        m_nextDataRecordIndex = 1;
        return m_dataRecords[0];
    }

    /**
     * @return the postal base of the first postcode, or null when the record has none
     */
    protected IPostalBase[] makePostalBases(IPost2SacDataSourceRecord input) throws DataSourceException
    {
        if (input.hasPostCode1() && stringExists(input.getPostCode1()))
        {
            return new IPostalBase[] { new StandardPostalBase(input.getPostCode1()) };
        }
        DataCreationLogger.getLogger().logInternalError("Post2SacDataSourceRecordConvertorImpl:: makePostalBases(): data source record must have postCode1 field.");
        return null;
    }
}
