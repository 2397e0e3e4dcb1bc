package com.zalberio.mapmarker.USA.dp.USPS;

import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.IOException;

/**
 * Base class for USPS hash file testers.
 */
public abstract class AbstractUSPSHashTester {
	
    // Configuration.
    private static final int TEST_COUNT = 9;
    			  // Number of tests run against the hash file for a key.
    private static final int TEST_BYTES = 4;
    			  // Number of key bytes used in calculating the offset into
    			  // the hash file for a test.
    private static final int TEST_MULTIPLIER = 2;
    			  // Multiplier applied to the test index to get the offset
    			  // into the key.
    
    // Host file details.
    private String m_fileSpec;
    /**
     * Bit mask taken as the file length minus one and ANDed onto every probe offset; a 1024-byte
     * file gives 0x3FF, so probes land in 0..1023.
     */
    private int m_hashFileSizeMask;

    /**
     * Constructor.
     * 
     * Initializes a tester for access to a specified hash table file.
     * 
     * @param sourcePath the base path from which the file can be found.
     * @param sourceName the name of the file (without a path).
     * @param notFoundMessage message for the exception is thrown if the named
     * file cannot be found.
     * @param notReadableMessage message for the exception if the named
     * file cannot be read.
     */
    protected AbstractUSPSHashTester(String sourcePath,
    								 String sourceName,
    								 String notFoundMessage,
    								 String notReadableMessage)
    	throws DataDictionaryIntializationException {
    	m_fileSpec = StringUtilities.appendToPath(sourcePath, sourceName);
    	
    	// The size mask is taken directly from the file length, without
    	// any rounding.
        File hashFile = getHashFile();
    	// A missing path or a directory reports notFoundMessage; an existing file that cannot be
    	// read reports notReadableMessage.
    	if (hashFile.exists() && hashFile.isFile()) {
    		if (!hashFile.canRead()) {
    			throw new DataDictionaryIntializationException(notReadableMessage);
    		}
    		
    		m_hashFileSizeMask = (int) hashFile.length() - 1;
    	} else {
    		throw new DataDictionaryIntializationException(notFoundMessage);
    	}
    }

	/**
	 * Test a key for a match in the hash file.
	 * 
	 * @param keyBytes key bytes.
	 * @return a boolean indicating if a key is in the table.
	 * @throws DataAccessException if a problem occurs.
	 */
	public boolean test(byte[] keyBytes) throws DataAccessException {
		SeekableDataInput hashInput = null;
		// Starts true so the loop runs. The key counts as present only if all nine probes hit, and
		// the first miss ends the loop.
		boolean inTable = true;
		DataAccessException algorithmException = null;

		try {
			hashInput = getHashStream();

			// Run the test for each of the different records extracted from
			// the key. Terminate if a negative result is encountered.
			for (int testIndex = 0; testIndex < TEST_COUNT && inTable; testIndex++) {
				inTable = runTest(testIndex, keyBytes, hashInput);
			}
		} catch (IOException ex) {
			algorithmException = new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, ex);
		} finally {
			try {
				// The stream goes back to the provider before any exception is thrown, so a failed
				// probe still releases it.
				releaseHashStream(hashInput);
			} catch (IOException ex) {
				if (algorithmException == null) {
					algorithmException = new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, ex);
				}
			}
		}

		if (algorithmException != null) {
			throw algorithmException;
		}

		return inTable;
	}
    
	/**
	 * Run a single test against the hash file.
	 * 
	 * @param keyOffset the offset of the bytes to be used in the test.
	 * @param keyBytes the original key from which bytes are to be read
	 * @param hashStream the stream to the hash file that is to be tested.
	 * 
	 * @return a boolean indicating if the test was successful.
	 */
	private final boolean runTest(int keyOffset, byte[] keyBytes, SeekableDataInput hashStream)
		throws IOException {
    	// Probe n uses key bytes n*2 to n*2+3, so the nine probes read bytes 0..19 and keyBytes
    	// needs at least 20 bytes. Each probe gets its own copy, so the change USPSHashTest makes
    	// to the first byte never reaches keyBytes.
    	return new USPSHashTest(
    				USPSUtilities.getByteSubSet(keyBytes, keyOffset * TEST_MULTIPLIER, TEST_BYTES),
    				m_hashFileSizeMask)
    				.test(hashStream);
	}
   
	/**
	 * Get a File for the hash.
	 * 
	 * @return a File for the hash.
	 */
	private  File getHashFile() {
		return new File(m_fileSpec);
	}

	/**
	 * Get a SeekableDataInput for access to the hash file.
	 * 
	 * @return a SeekableDataInput for access to the hash file.
	 * @throws IOException if a problem occurs.
	 */
    private SeekableDataInput getHashStream() throws IOException {
    	return FileProviderFactory.getFileProvider().get(m_fileSpec);
    }
    
	/**
	 * Release the stream to the hash file.
	 * 
	 * @param in the stream to the hash file.
	 * 
	 * @exception IOException if a problem occurs.
	 */
	private void releaseHashStream(SeekableDataInput in)
		throws IOException {
        if (in != null) {
        	FileProviderFactory.getFileProvider().release(in);
        }		
	}
}
