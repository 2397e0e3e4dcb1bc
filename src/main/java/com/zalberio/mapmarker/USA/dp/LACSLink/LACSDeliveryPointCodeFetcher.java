package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.USA.dp.USPS.USPSUtilities;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.utils.DataInputUtilities;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.SeekableDataInputStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

/**
 * Load the LACS hashtables and provide a single access method for derivation of the
 * final delivery point code.
 *
 * <p>Title: LACSDeliveryPointCodeFetcher</p>
 */
public class LACSDeliveryPointCodeFetcher {
    /**
     * The six tables are read in order. The first five give the digits of the delivery point code,
     * and the byte from the sixth is returned alongside it.
     */
    private static final String [] HASH_TABLES = {"llk.hs1", "llk.hs2", "llk.hs3", "llk.hs4",
        "llk.hs5", "llk.hs6"};
    /*
     * The delivery point code is computed from the hash bytes of all tables but the last:
     *
     * dpc = (c1 - 1) * 254^0 + (c2 - 1) * 254^1 + (c3 - 1) * 254^2 ...
     */
    private static final long [] POWERS_OF_254 = {1, 254, 64516, 16387064, 4162314256L,
        1057227821024L};

    // each hash table offset is read as OFFSET_BYTES bytes of the SHA; when the SHA bytes run
    // out, the SHA of the last SHA_LENGTH bytes is appended
    private static final int OFFSET_BYTES = 4;
    private static final int SHA_LENGTH = 20;

    private String [] m_fileSpecs = new String[HASH_TABLES.length];
    private long [] m_fileLengths = new long[HASH_TABLES.length];

    /**
     * Constructor
     * @param dataPath data path
     * @throws DataDictionaryIntializationException when the hash tables can't be accessed
     */
    public LACSDeliveryPointCodeFetcher(String dataPath) throws DataDictionaryIntializationException {
        for (int iIndex = 0; iIndex < HASH_TABLES.length; iIndex++) {
            m_fileSpecs[iIndex] = StringUtilities.appendToPath(dataPath, HASH_TABLES[iIndex]);
            File hashFile = getHashFile(iIndex);
            // Both keys are null, so a missing or unreadable table raises the exception without a
            // property key.
            testFile(hashFile, null, null);
            // This is stored as length minus one and used as a mask, so every computed position
            // lies between 0 and the last byte of the table.
            m_fileLengths[iIndex] = (hashFile.length() - 1);
        }
    }

    /**
     * Check that the file exists and is a readable file.
     * @param hashFile
     * @param noDataKey
     * @param unreadableKey
     * @throws DataDictionaryIntializationException
     */
    private void testFile(File hashFile, String noDataKey, String unreadableKey)
    throws DataDictionaryIntializationException {
        // Test file to ensure that it exists and is readable.
        if (!hashFile.exists()) {
            throw new DataDictionaryIntializationException(noDataKey);
        } else if (!hashFile.canRead()) {
            throw new DataDictionaryIntializationException(unreadableKey);
        } else if (!hashFile.isFile()) {
            throw new DataDictionaryIntializationException(unreadableKey);
        }
    }

    /**
     * Get the hash file.
     * @return File hash file.
     */
    private File getHashFile(int fileIndex) {
        return new File(m_fileSpecs[fileIndex]);
    }

    /**
     * Get the hash byte at the file position given by the SHA bytes at the offset.
     * @param lacsDPVStream hash file stream
     * @param encryptedAddress SHA1 encoded address
     * @param offset offset within the SHA of the 4 position bytes
     * @param fileLength mask applied to the position, the file length minus one
     * @return hash byte at the computed position
     */
    private final byte getHashByte(SeekableDataInput lacsDPVStream, byte[] encryptedAddress,
            int offset, long fileLength)
    throws DataAccessException {
        // The position in the data file where we read the hash byte.
        int hashByte = (int)(DataInputUtilities.getIntFromByteArray(offset, encryptedAddress) &
            fileLength);
        // A negative int from the SHA is still masked to a non-negative position.
        try {
            lacsDPVStream.seek(hashByte);
            return lacsDPVStream.readByte();
        }
        catch (IOException except) {
            throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, except);
        }
    }

    /**
     * Get the delivery point code result from the hash files.
     * @param fullAddressEncodedBytes byte[] SHA1 encoded address
     * @return the delivery point code and the hash byte of the last table
     */
    final LACSDeliveryPointCodeResult getDeliveryPointCodeResult(byte[] fullAddressEncodedBytes)
    throws DataAccessException {
        byte[] addressEncodedBytes = fullAddressEncodedBytes;
        byte [] hashbytes = new byte[HASH_TABLES.length];
        Arrays.fill(hashbytes, (byte)0);
        for (int iLevel = 0; iLevel < HASH_TABLES.length; iLevel++)
        {
            SeekableDataInput lacsDPVStream = null;
            // Level L starts at SHA offset 4L + 1, giving 1, 5, 9, 13, 17 and 21. With a 20-byte
            // SHA, level 4 already needs 21 bytes, so the buffer is extended there, and the
            // extension carries over to later levels.
            int offset = ((iLevel + 1) * OFFSET_BYTES) - (OFFSET_BYTES-1);
            try
            {
                // Each level opens and closes its own stream directly on the file, outside the
                // file provider.
                lacsDPVStream = new SeekableDataInputStream(getHashFile(iLevel));
                while (hashbytes[iLevel] == 0)
                {
                    // are we at the end of the buffer?  we need to extend it if so.
                    if ((offset + OFFSET_BYTES) >= addressEncodedBytes.length)
                    {
                        addressEncodedBytes = getNextBytes(addressEncodedBytes);
                    }
                    hashbytes[iLevel] = getHashByte(lacsDPVStream, addressEncodedBytes, offset,
                                                   m_fileLengths[iLevel]);
                    // 0xFF is never used as a digit. The window slides one byte and the read
                    // repeats, extending the SHA again when needed.
                    if (hashbytes[iLevel] == (byte) 0xFF)
                    {
                        // retry one byte further along
                        hashbytes[iLevel] = 0;
                        offset += 1;
                    }
                    else if (hashbytes[iLevel] == 0)
                    {
                        // a zero byte ends the search
                        return new LACSDeliveryPointCodeResult(computeDeliveryPointCode(hashbytes),
                                hashbytes[HASH_TABLES.length - 1]);
                    }
                    else
                    {
                        // Any byte from 1 to 254 is accepted and the next table is read. A zero
                        // byte stops early, which leaves the later levels at 0 and makes the
                        // reported last-table byte 0.
                        break;
                    }
                }
            }
            catch (FileNotFoundException ex)
            {
                // Failures opening or reading the stream give 2107. Read failures inside
                // getHashByte give 2102 and pass through unchanged.
                throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_MISSING_FILE, ex);
            }
            catch (IOException ex) {
                throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_MISSING_FILE, ex);
            }
            finally
            {
                if (lacsDPVStream != null)
                {
                    try
                    {
                        lacsDPVStream.close();
                    }
                    catch (IOException ex)
                    {
                    }
                }
            }
        }

        return new LACSDeliveryPointCodeResult(computeDeliveryPointCode(hashbytes),
                hashbytes[HASH_TABLES.length - 1]);
    }

    /**
     * Compute the delivery point code based on all but the last hash byte.
     * @param hashbytes
     * @return long
     */
    private final long computeDeliveryPointCode(byte [] hashbytes)
    {
        long dpcode = 0;
        for (int i = 0; i < (HASH_TABLES.length - 1); i++)
        {
            // Each byte minus one is a base-254 digit. For example, bytes 2,1,1,1,1 give 1, and
            // bytes 1,2,1,1,1 give 254. A level left at 0 contributes -254^i. Only the first five
            // powers are used.
            dpcode += ((hashbytes[i] & 0xFF) - 1) * POWERS_OF_254[i];
        }
        return dpcode;
    }


    /**
     * Extend the SHA bytes with the SHA of their last SHA_LENGTH bytes.
     */
    private final byte[] getNextBytes(byte [] currentBytes) {
        byte [] result;
        // This needs at least 20 bytes. Each call adds 20, so a 20-byte buffer becomes 40, then
        // 60.
        byte [] sha = USPSUtilities.calculateSHA(USPSUtilities.getByteSubSet(currentBytes,
                currentBytes.length - SHA_LENGTH, SHA_LENGTH));
        result = new byte[currentBytes.length + sha.length];
        System.arraycopy(currentBytes, 0, result, 0, currentBytes.length);
        System.arraycopy(sha, 0, result, currentBytes.length, sha.length);
        return result;
    }
}
