/*
 * Adds the two CHE-specific values, position accuracy and point id, to each binary range item,
 * after the inherited street builder has filled in the common range data. The builder reads them
 * from the range record, which must be a CHE_MMJAPRangeRecord, and writes them into the range
 * item, which must be a GenericRange.
 */
package com.zalberio.mapmarker.CHE.dp.binary.ap;

import com.zalberio.mapmarker.CHE.dp.binary.CHE_StreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;

import java.util.Properties;

public class CHE_APStreetBuilder extends CHE_StreetBuilder{
	
	/**
	 * The flag passes unchanged to CHE_StreetBuilder, which decides what it controls.
	 */
	public CHE_APStreetBuilder(Properties datacreationProperties, boolean isAPDictioanry){
		super(datacreationProperties, isAPDictioanry);
	}
	
	protected void populateRangeInfo(MMJRangeRecord rangeInfo, IDataFileDataItem rangeItem, MMJComplexDataFileMetadata currentMetadata)
	throws DataCreationException{
		// The base class fills the shared range fields first, so the two extra fields are added on
		// top of an item that is already populated.
		super.populateRangeInfo(rangeInfo, rangeItem, currentMetadata);
		// Both casts throw ClassCastException if the caller passes any other record or item type;
		// they are not caught here.
		CHE_MMJAPRangeRecord apRangeInfo = (CHE_MMJAPRangeRecord)rangeInfo;
		GenericRange rangeItemAsGenericRange  = (GenericRange)rangeItem;
		
		try{
			// Field 3 holds the position accuracy, field 4 the point id
			rangeItemAsGenericRange.putByte(3, apRangeInfo.getPositionAccuracy());
			rangeItemAsGenericRange.putLong(4, apRangeInfo.getPoinID());
		}
		catch(MMJETypeArraySizeExceededException MMJETAS){
			DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
			DataCreationLogger.getLogger().logInternalError(MMJETAS.getMessage());
			DataCreationLogger.getLogger().logStackTrace(MMJETAS);
			// The size error is logged, then rethrown as a RANGE_RECORD DataCreationException so
			// that the caller sees one failure type.
			throw new DataCreationException(DataCreationException.RANGE_RECORD, MMJETAS);
		}
	}

}
