/*
 * Returns one character for a ZIP plus add-on by looking up the two joined into a nine-character
 * key. The records in llk_leftrite.txt are 11 bytes long, and the result is the single byte that
 * follows the key. 'L' is returned when the key is not found. Both the constructor and the lookup
 * are package-private.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.USA.dp.USPS.AbstractUSPSIndex;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;

public class LACSLeftRightFetcher extends AbstractUSPSIndex 
{
    private final static String LACS_FILE = "llk_leftrite.txt";
    private static final String EXCEPTION_NO_DATA = "exception.no.data.leftrite";
    private static final String EXCEPTION_DATA_ACCESS = "exception.access.data.leftrite";

    private final static int KEY_LENGTH = 9;
    private final static int VALUE_LENGTH = 1;
    private final static int RECORD_LENGTH = 11;

    LACSLeftRightFetcher(String dataRoot) throws DataDictionaryIntializationException
    {
        super(dataRoot, LACS_FILE, EXCEPTION_NO_DATA, EXCEPTION_DATA_ACCESS);
    }

    char getLeftRight(String zipCode, String zip4) throws DataAccessException
    {
        // 'L' is the result for any key the index does not contain.
        char retVal = 'L';
        StringBuffer keyBuffer = new StringBuffer(zipCode);
        keyBuffer.append(zip4);
        // "12345" and "6789" form the key "123456789", nine bytes to match KEY_LENGTH. One byte of
        // each 11-byte record lies beyond the key and value and is skipped by the record stride.
        long index = findKey(keyBuffer.toString().getBytes(), RECORD_LENGTH, false);
        if (-1 != index)
        {
            byte[] values = readIndexValue(index, KEY_LENGTH, VALUE_LENGTH);
            // The byte is cast straight to a char, so an ASCII letter in the file comes back as
            // that letter.
            retVal = (char)values[0];
        }
        return retVal;
    }
}
