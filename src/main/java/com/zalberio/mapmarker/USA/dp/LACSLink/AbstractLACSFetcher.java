package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.utils.DataInputUtilities;
import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.IOException;

/**
 * Abstract superclass for LACS data fetching.
 *
 * <p>Title: AbstractLACSFetcher</p>
 */

public abstract class AbstractLACSFetcher {
    /*
     * Strings in LACS data files are stored encoded: each unsigned 2 byte value holds 3
     * characters as digits in base NUMBER_CHARS_MAX, each digit indexing NUMBER_CHARS.
     * Characters left over after the last full group of 3 are stored one byte each.
     */

    /** path to the data file */
    private String m_fileSpec;

    /**
     * Subclass constructor.
     * @param path data path
     * @param fileName data file name
     * @param noDataKey property file key for "no data file" error
     * @param accessKey property file key for "can't access data" error
     * @throws DataDictionaryIntializationException when the data is not accessible
     */
    public AbstractLACSFetcher(String path, String fileName,
            String noDataKey, String accessKey)
    throws DataDictionaryIntializationException {
        // The file is checked in this order. A missing file reports noDataKey. A file that exists
        // but is unreadable, or is not a regular file such as a directory, reports accessKey.
        m_fileSpec = StringUtilities.appendToPath(path, fileName);
        File dataFile = getLACSFile();
        // Test file to ensure that it exists and is readable.
        if (!dataFile.exists()) {
            throw new DataDictionaryIntializationException(noDataKey);
        } else if (!dataFile.canRead()) {
            throw new DataDictionaryIntializationException(accessKey);
        } else if (!dataFile.isFile()) {
            throw new DataDictionaryIntializationException(accessKey);
        }
    }

    /**
     * Get the data file.
     * @return File data file.
     */
    protected File getLACSFile()
    {
        return new File(m_fileSpec);
    }
    /**
     * Streams come from the shared file provider and are handed back through releaseLACSStream,
     * which ignores a null stream.
     */
    protected SeekableDataInput getLACSStream() throws IOException
    {
        return FileProviderFactory.getFileProvider().get(m_fileSpec);
    }

    protected void releaseLACSStream(SeekableDataInput lacs) throws IOException
    {
        if (lacs != null)
        {
            FileProviderFactory.getFileProvider().release(lacs);
        }
    }

    /**
     * Get a string stored as encoded numbers.
     * @param recordStart offset from the start of the file in bytes where the record begins
     * @param recordLength number of bytes to read for this value
     * @param numberChars number of characters that the string should contain
     * @return String the requested value
     * @throws DataAccessException when the data cannot be read
     */
    protected final String getEncodedString(int recordStart, int recordLength,
            int numberChars) throws DataAccessException {

        // Retrieve the record.
        SeekableDataInput lacsStream = null;
        // A read failure is held here so the stream is still released, and is then rethrown. A
        // release failure is reported only when the read itself succeeded, so the first error
        // wins. Both cases use code 2102.
        DataAccessException error = null;
        byte[] buffer = null;

        try {
            // Get the record.
            lacsStream = getLACSStream();
            lacsStream.seek(recordStart);
            buffer = new byte[recordLength];
            lacsStream.readFully(buffer);

        } catch (IOException except) {
            error = new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, except);
        }
        finally
        {
            try {
                releaseLACSStream(lacsStream);
                if (error != null)  // found earlier
                {
                    throw error;
                }
            } catch (IOException except) {
                if (error == null) { // no earlier error
                    error = new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, except);
                }
                throw error;
            }
        }

        // This is reached only when neither the read nor the release failed.
        return ConvertToString(buffer, numberChars);
    }

    /**
     * Convert a byte array of encoded values to its character string form.  Each 2 bytes
     * hold 3 characters; characters beyond the last full group of 3 are stored one per byte.
     * @param buffer byte [] of data to convert to string
     * @param numberChars number of characters the string should contain
     * @return String the decoded, trimmed string
     */
    protected static final String ConvertToString(byte[] buffer, int numberChars) {
        int i; //i = index in buffer
        int c1; //Encoded group, then the group divided by MAX
        int c2; //Middle digit
        int c3; //Last digit

        // Pairs are decoded while i < numberChars / 3 * 2 - 1, which gives one 2-byte group per
        // full 3 characters. For example, with 4 characters the limit is 1, so one group comes
        // from bytes 0-1 and the leftover character comes from byte 2, three bytes in all.
        StringBuffer out = new StringBuffer();

        //We add chars in multiples of 3 for now, we won't add the remaining ones
        int NumberByteTOProcess = numberChars / 3 * 2 - 1;
        //We process 2 bytes at a time, and stop if we have reached the limit
        for (i = 0; i < NumberByteTOProcess; i += 2) {
            // The unsigned group holds d1*MAX*MAX + d2*MAX + d3. Digits are peeled off from the
            // least significant end, so the first character appended is the most significant
            // digit.
            c1 = DataInputUtilities.getUnsignedShortFromByteArray(i, buffer);
            //Get the last digit
            c3 = c1 % ILACSOutputAddressConstants.NUMBER_CHARS_MAX;
            //Divide by MAX so we can get the middle digit
            c1 = c1 / ILACSOutputAddressConstants.NUMBER_CHARS_MAX;
            //Get the middle digit
            c2 = c1 % ILACSOutputAddressConstants.NUMBER_CHARS_MAX;

            out.append(ILACSOutputAddressConstants.NUMBER_CHARS[c1 /
                    ILACSOutputAddressConstants.NUMBER_CHARS_MAX]);
            out.append(ILACSOutputAddressConstants.NUMBER_CHARS[c2]);
            out.append(ILACSOutputAddressConstants.NUMBER_CHARS[c3]);
        }

        //Remaining part
        if (numberChars % 3 != 0) {
            //We can have missing digits
            while (numberChars % 3 != 0) {
                //One character per byte
                out.append(ILACSOutputAddressConstants.NUMBER_CHARS[0xFF &
                        buffer[i]]);
                // This runs numberChars % 3 times and reads unsigned bytes right after the last
                // group, because i carries over from the loop. For fewer than 3 characters no
                // group is read, and decoding starts at byte 0.
                --numberChars;
                ++i;
            }
        }
        // Surrounding whitespace is dropped, so the result may be shorter than numberChars.
        return out.toString().trim();
    }

}
