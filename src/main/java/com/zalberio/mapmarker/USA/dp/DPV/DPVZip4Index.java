package com.zalberio.mapmarker.USA.dp.DPV;

import com.zalberio.mapmarker.USA.dp.USPS.AbstractUSPSIndex;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.utils.DataInputUtilities;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Index mapping a zip5 to its zip4.
 *
 * <p>Title: DPVZip4Index</p>
 */
public class DPVZip4Index extends AbstractUSPSIndex {
    private static final String INDEX_FILE_NAME = "lcd";
    private static final String EXCEPTION_NO_INDEX = "exception.no.index.lcd";
    private static final String EXCEPTION_INDEX_ACCESS = "exception.access.index.lcd";
    /**
     * Each index record is a 4-byte big-endian zip5 key followed by a 2-byte zip4, so a record is
     * 6 bytes long.
     */
    private static final int KEY_LENGTH = 4;
    private static final int DATA_LENGTH = 2;
    private static final int RECORD_LENGTH = KEY_LENGTH + DATA_LENGTH;

    public DPVZip4Index(String path)
    throws DataDictionaryIntializationException
    {
        super(path, INDEX_FILE_NAME, EXCEPTION_NO_INDEX, EXCEPTION_INDEX_ACCESS);
    }

    /**
     * Find Zip4 for a given zip5.
     * @param zip5 given zip5
     * @return zip4, or -1 if not found
     * @throws DataAccessException
     */
    public int findZip4(int zip5) throws DataAccessException
    {
        // A found zip4 is read unsigned, from 0 to 65535, so -1 can never be mistaken for a real
        // value.
        int zip4 = -1;
        byte [] key = makeKey(zip5);
        long pos = findKey(key, RECORD_LENGTH, false);
        if (pos >= 0)
        {
            byte [] value = readIndexValue(pos, KEY_LENGTH, DATA_LENGTH);
            zip4 = DataInputUtilities.getUnsignedShortFromByteArray(0, value);
        }
        return zip4;
    }

    /**
     * Build a big-endian key of KEY_LENGTH bytes, left padded with zeros.
     */
    private byte [] makeKey(int zip5)
    {
        // toByteArray gives the minimal big-endian form. For example, 12345 becomes 30 39 and is
        // right-aligned to 00 00 30 39. 99999 needs three bytes.
        byte [] value = BigInteger.valueOf(zip5).toByteArray();
        int len = value.length;
        byte [] key = new byte[KEY_LENGTH];
        Arrays.fill(key, (byte)0);
        System.arraycopy(value, 0, key, KEY_LENGTH - len, len);
        return key;
    }
}
