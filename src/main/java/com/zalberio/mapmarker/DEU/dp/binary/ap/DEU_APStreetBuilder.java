/*
 * Builds AP street range data on top of the base street builder's range population. After the
 * inherited fields are written, the position accuracy and point ID from an AP range record are
 * stored in byte slot 3 and long slot 4 of the generic range item. A slot-size failure is logged
 * with its stack trace and rethrown as a range-record DataCreationException.
 */
package com.zalberio.mapmarker.DEU.dp.binary.ap;

import com.zalberio.mapmarker.DEU.dp.binary.DEU_StreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;

import java.util.Properties;

public class DEU_APStreetBuilder extends DEU_StreetBuilder
{

    public DEU_APStreetBuilder(Properties datacreationProperties, boolean isAPDictioanry)
    {
        super(datacreationProperties, isAPDictioanry);
    }
	protected void populateRangeInfo(MMJRangeRecord range, IDataFileDataItem rangedi, MMJComplexDataFileMetadata metadata)
    throws DataCreationException
    {
        // Base fields go first, so the two AP slots below are added to an item that is already
        // populated.
        super.populateRangeInfo(range, rangedi, metadata);
        // Both casts assume the caller passes an AP range record and a GenericRange. Any other
        // type throws ClassCastException before the AP slots are written.
        DEU_MMJAPRangeRecord apRange = (DEU_MMJAPRangeRecord)range;
        GenericRange rangedi_ = (GenericRange)rangedi;
        try
        {
            rangedi_.putByte(3, apRange.getPositionAccuracy());
            rangedi_.putLong(4, apRange.getPoinID());
        }
        catch(MMJETypeArraySizeExceededException MMJETASEEx)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataCreationException(DataCreationException.RANGE_RECORD, MMJETASEEx);
        }
    }

}
