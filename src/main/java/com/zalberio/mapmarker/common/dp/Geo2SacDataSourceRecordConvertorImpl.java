package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeo2SacRecord;

import java.util.Properties;

/**
 * Converts a geo2sac source record into the geo2sac records of the dictionary: one for each base
 * (soundex key) that the country makes from its area names, all under the record's street area
 * code. The street area code is the sequence number of the record in the source, the number the
 * sac columns of the street table refer to.
 */
public abstract class Geo2SacDataSourceRecordConvertorImpl extends AbstractDataSourceRecordConvertor
{
    protected Soundex m_soundex;

    private int m_sac;

    public Geo2SacDataSourceRecordConvertorImpl(Properties dataProperties, Soundex soundex)
    {
        super(dataProperties);
        m_soundex = soundex;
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
        IGeoBase[] bases;
        try
        {
            bases = makeGeoBases((IGeo2SacDataSourceRecord) inputData);
        }
        catch (DataSourceException dsX)
        {
            throw new DataCreationException(DataCreationException.GEO2SAC_RECORD, dsX);
        }
        if (bases == null || bases.length == 0)
        {
            m_nextDataRecordIndex = NO_SAVED_DATA_RECORDS;
            return null;
        }
        m_dataRecords = new Object[bases.length];
        for (int i = 0; i < bases.length; i++)
        {
            m_dataRecords[i] = makeGeo2SacRecord(m_sac, bases[i]);
        }
        m_nextDataRecordIndex = 1;
        return m_dataRecords[0];
    }

    /**
     * @return the bases that the source record is found under, or null for none
     */
    protected abstract IGeoBase[] makeGeoBases(IGeo2SacDataSourceRecord input) throws DataSourceException;

    protected MMJGeo2SacRecord makeGeo2SacRecord(int sac, IGeoBase base)
    {
        return new MiSoundexGeo2SacRecord(sac, base);
    }

    protected ISoundexKey makeSoundexKey(String soundexSource)
    {
        return m_soundex.getSoundex(soundexSource);
    }
}
