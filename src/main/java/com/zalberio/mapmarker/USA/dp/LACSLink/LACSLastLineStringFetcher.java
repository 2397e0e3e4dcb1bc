/*
 * Turns a six-character last-line code into its full text. It searches the 49-byte records of
 * llk_cln.dat for the code as key and converts the remaining 43 bytes with USPSUtilities.Convert.
 * A null code or a missing key gives null.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.USA.dp.USPS.AbstractUSPSIndex;
import com.zalberio.mapmarker.USA.dp.USPS.USPSUtilities;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;

public class LACSLastLineStringFetcher extends AbstractUSPSIndex 
{
    private final static String EXCEPTION_NO_DATA = "exception.no.data.lastlinestring";
    private final static String EXCEPTION_DATA_ACCESS = "exception.access.data.lastlinestring";
    private final static String DATA_FILE_NAME = "llk_cln.dat";
    
    private final static int RECORD_LENGTH = 49;
    private final static int KEY_LENGTH = 6;

    public LACSLastLineStringFetcher(String dataRoot) throws DataDictionaryIntializationException
    {
        super(dataRoot, DATA_FILE_NAME, EXCEPTION_NO_DATA, EXCEPTION_DATA_ACCESS);
    }

    public String getLastLineString(String lastLine) throws DataAccessException
    {
        // The null here comes from LACSLastLineFetcher when the last-line index was 0.
        if (null == lastLine)
        {
            return null;
        }

        // getBytes uses the platform default charset, and the key is compared on those bytes.
        long index = findKey(lastLine.getBytes(), RECORD_LENGTH, false);

        if (index >= 0)
        {
            return String.valueOf(USPSUtilities.Convert(readIndexValue(index, KEY_LENGTH, RECORD_LENGTH - KEY_LENGTH)));
        }
        return null;
    }

}
