/*
 * Looks up a replacement four-digit add-on for a ZIP plus add-on pair in an index of six-byte
 * records. Each record is a four-byte key followed by a two-byte value. The key is the nine-digit
 * number built from the two strings, and a miss yields null.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.USA.dp.USPS.AbstractUSPSIndex;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.utils.DataInputUtilities;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.math.BigInteger;
import java.util.Arrays;

public class LACSLCDIndex extends AbstractUSPSIndex 
{
    private final static String INDEX_NAME = "llk_lcd";
    private final static String EXCEPTION_NO_DATA = "exception.no.data.lacs.lcd";
    private final static String EXCEPTION_DATA_ACCESS = "exception.access.data.lacs.lcd";

    private final static int KEY_LENGTH = 4;
    private final static int VALUE_LENGTH = 2;
    private final static int RECORD_LENGTH = KEY_LENGTH + VALUE_LENGTH;

    public LACSLCDIndex(String dataRoot) throws DataDictionaryIntializationException
    {
        super(dataRoot, INDEX_NAME, EXCEPTION_NO_DATA, EXCEPTION_DATA_ACCESS);
    }

    public String getUpdatedZip4(String zipcode, String zip4) throws DataAccessException
    {
        byte[] key = makeKey(zipcode, zip4);
        // The value stays -1 when the key is absent, which leads the method to its null return.
        int updatedZip4 = -1;
        long index = findKey(key, RECORD_LENGTH, false);
        if (index >= 0)
        {
            byte[] value = readIndexValue(index, KEY_LENGTH, VALUE_LENGTH);
            // The two bytes are read as an unsigned short, so the value is never negative and any
            // found record produces a padded string: 42 becomes "0042".
            updatedZip4 = DataInputUtilities.getUnsignedShortFromByteArray(0, value);
        }
        if (updatedZip4 >= 0)
        {
            return StringUtilities.intToLeadingZeroString(4, updatedZip4);
        }

        return null;
    }

    private byte[] makeKey(String zipcode, String zip4)
    {
		// ZIP "01234" and add-on "0567" give 12340567. Both strings must parse as integers, or
		// parseInt throws NumberFormatException.
		BigInteger bi = BigInteger.valueOf(Integer.parseInt(zipcode)*10000+Integer.parseInt(zip4));
        byte[] shortKey = bi.toByteArray();

        int index = 0;
        byte[] key = new byte[KEY_LENGTH];
        Arrays.fill(key, (byte)0);
		// toByteArray gives the shortest big-endian form, so copying it to the right end of the
		// zeroed array pads it to four bytes. The largest nine-digit value, 999999999, fits in
		// four bytes.
		System.arraycopy(shortKey, index, key, KEY_LENGTH - shortKey.length, shortKey.length);

        return key;
    }
}
