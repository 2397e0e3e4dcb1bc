/*
 * Opens the municipality data file in a data directory through a PreLoadedData accessor at
 * construction time. It then returns records by file offset, cast to MunicipalityRecord.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.MunicipalityRecord;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.PreLoadedData;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;

abstract class AbstractMunicipalityFetcher {
    private final static String DATA_FILE = "municip.jdr";
    private IDataAccess m_dataAccess;

    /**
     * All three open failures are rewrapped as DataDictionaryIntializationException, so a missing
     * or unreadable file fails construction rather than the first lookup.
     */
    protected AbstractMunicipalityFetcher(String dataPath)
    throws DataDictionaryIntializationException {
        m_dataAccess = new PreLoadedData(new MunicipalityDataAccessHelper());
        try {
            m_dataAccess.init(StringUtilities.appendToPath(dataPath, DATA_FILE));
        } catch (FileNotFoundException FNFEx) {
            throw new DataDictionaryIntializationException("Unable to find muncipality file", FNFEx);
        } catch (IOException IOEx) {
            throw new DataDictionaryIntializationException("Unable to open municipality file", IOEx);
        } catch (DataAccessException DAEx) {
            throw new DataDictionaryIntializationException("Unable to open municipality file", DAEx);
        }
    }

    protected abstract IDataAccess getDataAccessType();
    /**
     * Final, so subclasses cannot substitute a different helper.
     */
    protected final IDataAccessHelper getDataAccessHelperType() {return new MunicipalityDataAccessHelper();}

    /**
     * The offset is a byte position in the municipality data file. The cast expects the
     * municipality helper to build MunicipalityRecord objects.
     */
    MunicipalityRecord getRecordAt(long offset)
    throws DataAccessException {
        return (MunicipalityRecord)m_dataAccess.getRecord(offset);
    }
}
