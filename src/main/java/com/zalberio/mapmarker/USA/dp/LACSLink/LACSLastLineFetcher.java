/*
 * Reads encoded last-line values from fixed four-byte records in llk_lln.dat. Records are
 * addressed by an index counted from 1, and index 0 means there is no value.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;

public class LACSLastLineFetcher extends AbstractLACSFetcher
{
    private final static String EXCEPTION_NO_DATA = "exception.no.data.lastline";
    private final static String EXCEPTION_DATA_ACCESS = "exception.access.data.lastline";
    private final static String DATA_FILE_NAME = "llk_lln.dat";

    private final static int RECORD_LENGTH = 4;
    private final static int MAX_LASTLINE_LEN = 6;

    public LACSLastLineFetcher(String dataRoot) throws DataDictionaryIntializationException
    {
        super(dataRoot, DATA_FILE_NAME, EXCEPTION_NO_DATA, EXCEPTION_DATA_ACCESS);
    }

    public String getLastLine(int index) throws DataAccessException
    {
        // Index 0 returns null, which LACSOutputAddressRecordFetcher passes on to the last-line
        // string lookup, which then also returns null.
        if (0 == index)
        {
            return null;
        }
        else
        {
            // The records are counted from 1, so index 3 reads the record at byte offset 8;
            // decoding is left to getEncodedString, which receives MAX_LASTLINE_LEN (6) as its
            // length argument.
            return getEncodedString((index - 1) * RECORD_LENGTH, RECORD_LENGTH, MAX_LASTLINE_LEN);
        }
    }
}
