/*
 * Reads fixed 22-byte records from llk_rv9.dat by record number and turns each one into a
 * LACSOutputAddressRecordReferences, while AbstractLACSFetcher supplies and takes back the stream.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

public class LACSOutputAddressReferencesFetcher extends AbstractLACSFetcher {

    private static final String EXCEPTION_NO_DATA = "exception.no.data.reverse";
	private static final String EXCEPTION_DATA_ACCESS = "exception.access.data.reverse";
	private static final String DATA_FILE_NAME = "llk_rv9.dat";
	private static final int RECORD_LENGTH = 22;

	
	public LACSOutputAddressReferencesFetcher(String dataPath)
	    throws DataDictionaryIntializationException {
		
        super(dataPath, DATA_FILE_NAME, EXCEPTION_NO_DATA, EXCEPTION_DATA_ACCESS);
	}


	public final LACSOutputAddressRecordReferences getReferences(Integer recordNumber)
	    throws DataAccessException {
		
		SeekableDataInput in = null;
		try {
			in = getLACSStream();
			// Record n starts at n × 22 bytes, so record 3 starts at byte 66; a null recordNumber
			// fails when it is unboxed.
			in.seek(recordNumber.intValue() * RECORD_LENGTH);
			byte[] buf = new byte[RECORD_LENGTH];
			in.readFully(buf);
			return new LACSOutputAddressRecordReferences(buf);
		}
		catch (IOException e) {
			throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, e);
		}
		finally {
			// The stream is handed back even when the read fails, and any failure while releasing
			// it is dropped so it cannot replace the result or the DataAccessException.
			try {
				releaseLACSStream(in);
			}
			catch (IOException ignored) {}
		}
	}
}
