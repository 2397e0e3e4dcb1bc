package com.zalberio.mapmarker.USA.dp.USPS;

import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.SeekableDataInputUtilities;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;

/**
 * Base functionality shared between USPS index files.
 */
public abstract class AbstractUSPSIndex {
	
    // Host file details.
	private String m_fileSpec;
	/**
	 * Byte length of the index file; the binary search runs over 0..m_searchMax.
	 */
	private long m_searchMax;
	
	/**
	 * Constructor.
	 * 
     * Initializes access to a specified index file.
     * 
     * @param sourcePath the base path from which the file can be found.
     * @param sourceName the name of the file (without a path).
     * @param notFoundMessage message for the exception is thrown if the named
     * file cannot be found.
     * @param notReadableMessage message for the exception if the named
     * file cannot be read.
	 * 
	 * @throws DataDictionaryIntializationException if a problem occurs.
	 */
	protected AbstractUSPSIndex(String sourcePath,
								String sourceName,
								String notFoundMessage,
								String notReadableMessage)
		throws DataDictionaryIntializationException {
		m_fileSpec = StringUtilities.appendToPath(sourcePath, sourceName);
		
    	// Verify that the file exists and is readable.
        File indexFile = getIndexFile();
    	// A missing file reports notFoundMessage; a directory or an unreadable file reports
    	// notReadableMessage.
    	if (!indexFile.exists()) {
    		throw new DataDictionaryIntializationException(notFoundMessage);
    	} else if (!indexFile.isFile() || !indexFile.canRead()) {
    		throw new DataDictionaryIntializationException(notReadableMessage);
    	}

    	m_searchMax = indexFile.length();
		
	}

	/**
	 * Find a specified key in the index.
	 * 
	 * This method can optionally used to find the first instance of the
	 * key. If this option is used then this method will scan back over the
	 * index to find earlier matching entries after using binary search.
	 * 
	 * @param keyBytes the bytes to match to a key.
	 * @param keySize the size of the key.
	 * @param findFirst a boolean to indicate is the first record with
	 * the key value is to be found.
	 * 
	 * @return the offset of the record with the matching key, or a negative
	 * value if there is no match.
	 * 
	 * @throws DataAccessException if a problem occurs.
	 */
	protected long findKey(byte[] keyBytes, int keySize, boolean findFirst)
		throws DataAccessException {
		long foundKey = 0L;
		SeekableDataInput input = null;

		try {
			input = getIndexStream();
			
			// Seek to an instance of the key in the index.
			foundKey = SeekableDataInputUtilities.binarySearch(
					input, 0L, m_searchMax, keySize, keyBytes);
			
			// Records are fixed keySize-byte entries. The binary search can land on any of several
			// equal keys, so the scan walks back one record at a time.
			if (findFirst && foundKey >= 0L) {
				// Scan backwards through the file from the found record until
				// a key mismatch is encountered.
				long currentKey = foundKey;
				// Only the first keyBytes.length bytes of each record are compared, which may be
				// fewer than keySize.
				byte[] scanKeyBytes = new byte[keyBytes.length];
				boolean isEqual = true;
				System.arraycopy(keyBytes, 0, scanKeyBytes, 0, keyBytes.length);
				// Stops at offset 0; if record 0 still matches, isEqual stays true and 0 is
				// returned.
				while (isEqual && currentKey > 0) {
					currentKey -= keySize;
					input.seek(currentKey);
					input.readFully(scanKeyBytes);
					isEqual = Arrays.equals(scanKeyBytes, keyBytes);
				}
				// The loop ends one record before the first match, so step forward. With keySize
				// 100, a hit at 300, a match at 200 and a mismatch at 100 give 200.
				if (!isEqual) {
					currentKey += keySize;
				}
				foundKey = currentKey;
			}
		} catch (IOException ex) {
			throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, ex);
		} finally {
        	try {
        		// Release failures are dropped so they cannot replace the result or the read
        		// error.
        		releaseIndexStream(input);
        	}
        	catch (IOException ex) {}
        }		

		return foundKey;
	}

	/**
	 * Read the next record after the supplied key, if it equal to the key.
	 * 
	 * @param keyBytes the bytes to match to a key.
	 * @param currentKey the offset of the current key.
	 * @param keySize the size of the key.
	 * @return the offset of the next record if the next record contains
	 * a key equal to the current key, otherwise -1.
	 */
	protected long findNextKey(byte[] keyBytes, long currentKey, int keySize)
		throws DataAccessException {
		long nextKey = -1;
		
		// No full record follows. With a 1000-byte file and keySize 100 the last record starts at
		// 900, and 900 >= 900 returns -1.
		if (currentKey >= m_searchMax - keySize) {
			// There is no further record in the file.
			return nextKey;
		}
		
		SeekableDataInput input = null;
		try {
			input = getIndexStream();
			long scanOffset = currentKey + keySize;
			input.seek(scanOffset);
			byte[] nextKeyBytes = new byte[keyBytes.length];
			input.readFully(nextKeyBytes);
			if (Arrays.equals(nextKeyBytes, keyBytes)) {
				nextKey = scanOffset;
			}
		} catch (IOException ex) {
			throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, ex);
		} finally {
        	try {
        		releaseIndexStream(input);
        	}
        	catch (IOException ex) {}
        }

		return nextKey;
	}

	/**
	 * Reads valueSize bytes starting dataOffset bytes into the record at keyOffset; any read
	 * failure becomes a DataAccessException.
	 */
	protected byte[] readIndexValue(long keyOffset, int dataOffset, int valueSize)
		throws DataAccessException {
		byte[] valueBytes = null;
		SeekableDataInput input = null;

		try {
			input = getIndexStream();
			input.seek(keyOffset + dataOffset);
			valueBytes = new byte[valueSize];
			input.readFully(valueBytes);
		} catch (IOException ex) {
			throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, ex);
		} finally {
        	try {
        		releaseIndexStream(input);
        	}
        	catch (IOException ex) {}
        }		

		return valueBytes;
	}
	
	/**
	 * Convert an int to a byte representation
	 */
	static protected final byte[] makeByteArray(int source) {
		// Negative values are rejected before conversion.
		if (source < 0) throw new UnsupportedOperationException("source must be non-negative");


		// Values 0..Integer.MAX_VALUE need at most 4 bytes including the sign bit, so the copy
		// always fits. 300 gives {0x01, 0x2C}, stored right-aligned as {0, 0, 0x01, 0x2C}.
		byte[] temp = BigInteger.valueOf(source).toByteArray();
		int numVals = temp.length;
		byte[] result = new byte[4];

		Arrays.fill(result, (byte)0);
		System.arraycopy(temp, 0, result, 4 - numVals, numVals);

		return result;
	}
		
	/**
	 * Get a File for the index.
	 * 
	 * @return a File for the index.
	 */
	private File getIndexFile() {
		return new File(m_fileSpec);
	}

	/**
	 * Get a SeekableDataInput for access to the index file.
	 * 
	 * @return a SeekableDataInput for access to the index file.
	 * @throws IOException if a problem occurs.
	 */
    private SeekableDataInput getIndexStream() throws IOException {
    	return FileProviderFactory.getFileProvider().get(m_fileSpec);
    }
    
	/**
	 * Release the stream to the index file.
	 * 
	 * @param in the stream to the index file.
	 * 
	 * @exception IOException if a problem occurs.
	 */
	private void releaseIndexStream(SeekableDataInput in)
		throws IOException {
        if (in != null) {
        	FileProviderFactory.getFileProvider().release(in);
        }		
	}
	
}
