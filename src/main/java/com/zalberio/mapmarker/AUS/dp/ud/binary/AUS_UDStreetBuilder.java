/*
 * Extends the base range population for these street records: after the superclass fills the range
 * item, the range record's original latitude and longitude strings are copied into two string
 * fields of the item. They are copied only when both are non-empty. If the item's string store is
 * full, the error is logged and rethrown as a range-record DataCreationException.
 */
package com.zalberio.mapmarker.AUS.dp.ud.binary;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_GenericStreetBuilder;
import com.zalberio.mapmarker.AUS.dp.binary.AUS_InternalCandidateConstants;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * This class is the street builder for the UD datasource.
 */

public class AUS_UDStreetBuilder extends AUS_GenericStreetBuilder {
    protected void populateLocalRangeInfo(MMJRangeRecord rangeRecord,
                                          IDataFileDataItem rangeItem,
                                          MMJComplexDataFileMetadata metaData) throws DataCreationException {
        // The superclass runs first, so the coordinate strings are added to an item it has already
        // filled.
        super.populateLocalRangeInfo(rangeRecord, rangeItem, metaData);

        // The record must be an AUS_MMJUDRangeRecord; any other type throws ClassCastException
        // here.
        AUS_MMJUDRangeRecord udRangeRecord = (AUS_MMJUDRangeRecord) rangeRecord;

        // If either coordinate is empty, neither is written, so the item never gets half a pair.
        if (!StringUtilities.isEmpty(udRangeRecord.getOriginalLatitude()) && !StringUtilities.isEmpty(udRangeRecord.getOriginalLongitude())) {
            try {
                GenericRange genRange = (GenericRange) rangeItem;
                // range fields holding the original coordinates
                genRange.putString(AUS_InternalCandidateConstants.UD_RANGE_STRING_ORIGINAL_LATITUDE, udRangeRecord.getOriginalLatitude());
                genRange.putString(AUS_InternalCandidateConstants.UD_RANGE_STRING_ORIGINAL_LONGITUDE, udRangeRecord.getOriginalLongitude());
            }
            catch (MMJETypeArraySizeExceededException MMJETASEEx) {
                DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
                DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
                DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
                // The message and stack trace are logged first, and the original exception is kept
                // as the cause of the wrapped one.
                throw new DataCreationException(DataCreationException.RANGE_RECORD, MMJETASEEx);
            }
        }        
    }
}
