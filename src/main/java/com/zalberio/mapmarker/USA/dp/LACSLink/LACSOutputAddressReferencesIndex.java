/*
 * Looks up the reverse nine-digit value of a LACSDeliveryPointCodeResult in llk_rv9.idx and
 * collects the values of the matching records. Each record is 8 bytes: a 4-byte key followed by a
 * 4-byte value. findKey gives the first match and findNextKey, starting from the previous match,
 * gives each further one.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.USA.dp.USPS.AbstractUSPSIndex;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.utils.DataInputUtilities;

import java.util.ArrayList;
import java.util.List;

public class LACSOutputAddressReferencesIndex extends AbstractUSPSIndex {

	private static final String INDEX_FILE_NAME = "llk_rv9.idx";
	private static final String EXCEPTION_NO_INDEX = "exception.no.index.lacsreverse";
	private static final String EXCEPTION_INDEX_ACCESS = "exception.access.index.lacsreverse";
	private static final int KEY_LENGTH = 4;
	private static final int VALUE_LENGTH = 4;
	private static final int RECORD_LENGTH = KEY_LENGTH + VALUE_LENGTH;


	public LACSOutputAddressReferencesIndex(String dataPath)
	    throws DataDictionaryIntializationException {
    
        super(dataPath, INDEX_FILE_NAME, EXCEPTION_NO_INDEX, EXCEPTION_INDEX_ACCESS);
	}


	public List getReferenceOffsets(LACSDeliveryPointCodeResult dpcResult)
	    throws DataAccessException, LACS09ConversionException {
        
	    // A zero reverse value is reported as a LACS09ConversionException instead of being
	    // searched for.
	    if (dpcResult.getReverseNineDigits() == 0) {
	        throw new LACS09ConversionException();
	    }
	    byte[] searchKey = makeByteArray((int)(dpcResult.getReverseNineDigits()));
	    long recordNumber = findKey(searchKey, RECORD_LENGTH, true);
	    // A negative record number means no key matched, and the caller then gets null, not an
	    // empty list.
	    if (recordNumber < 0) {
	        return null;
	    }
	    
	    ArrayList refOffsets = new ArrayList();
	    // The value is read from offset KEY_LENGTH inside the record, which is the 4 bytes after
	    // the key, and is turned into an int.
	    byte[] refOffset = readIndexValue(recordNumber, KEY_LENGTH, VALUE_LENGTH);
	    Integer offset = new Integer(DataInputUtilities.getIntFromByteArray(0, refOffset));
	    refOffsets.add(offset);
	    
	    while ( (recordNumber = findNextKey(searchKey, recordNumber, RECORD_LENGTH)) > 0) {
	        refOffset = readIndexValue(recordNumber, KEY_LENGTH, VALUE_LENGTH);
	        offset = new Integer(DataInputUtilities.getIntFromByteArray(0, refOffset));
	        refOffsets.add(offset);
	    }
	    return refOffsets;
	}
}
