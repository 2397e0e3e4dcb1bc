/*
 * Extends the CHE street handler so range data items also carry two values from
 * CHE_MMJAPRangeRecord: a position accuracy byte and a point id long. Writing runs the parent
 * conversion and then adds both values unconditionally. Reading runs the parent conversion and
 * then sets each value only if its slot exists. Both methods cast the range record to
 * CHE_MMJAPRangeRecord, the type getRangeRecordType returns, and any other record type throws
 * ClassCastException.
 */
package com.zalberio.mapmarker.CHE.dp.intermediate.ap;

import com.zalberio.mapmarker.CHE.dp.binary.ap.CHE_MMJAPRangeRecord;
import com.zalberio.mapmarker.CHE.dp.intermediate.CHE_IntermediateDataFileConstants;
import com.zalberio.mapmarker.CHE.dp.intermediate.CHE_IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem;

public class CHE_APIntermediateStreetDataFileFormatHandler extends CHE_IntermediateStreetDataFileFormatHandler 
{
    public CHE_APIntermediateStreetDataFileFormatHandler(String aFilename)
    {
        super(aFilename);
    }

    @Override
    protected void convertRangeRecord2DataItem(MMJRangeRecord rangeRec, IntermediateRangeDataItem rangeDataItem) throws DataSourceException
    {
        try
        {
            // The parent call is inside the try, so array-size failures from the base range fields
            // are logged and wrapped here too.
            super.convertRangeRecord2DataItem(rangeRec, rangeDataItem); 
            
            // Both values are written every time, with no presence check, unlike the guarded reads
            // in convertRangeDataItem2Record.
            rangeDataItem.putByte(CHE_IntermediateDataFileConstants.INPUT_RANGE_POSITIONACCURACY, ((CHE_MMJAPRangeRecord) rangeRec).getPositionAccuracy());  
            rangeDataItem.putLong(CHE_IntermediateDataFileConstants.INPUT_STREET_POINTID, ((CHE_MMJAPRangeRecord) rangeRec).getPoinID());  
        }
        catch (MMJETypeArraySizeExceededException mmjETasee)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
            DataCreationLogger.getLogger().logInternalError(mmjETasee.getMessage());
            DataCreationLogger.getLogger().logStackTrace(mmjETasee);

            throw new DataSourceException(14, mmjETasee);
        }

    }

    @Override
    protected void convertRangeDataItem2Record(MMJRangeRecord rangeRec, IntermediateRangeDataItem rangeDataItem) throws DataSourceException
    {
        try
        {
            super.convertRangeDataItem2Record(rangeRec, rangeDataItem);
            
            CHE_MMJAPRangeRecord myapRangeRec = (CHE_MMJAPRangeRecord) rangeRec;
            
            // If a slot is missing, for example in an item written without it, the record keeps
            // the value it already had.
            if (rangeDataItem.hasByte(CHE_IntermediateDataFileConstants.INPUT_RANGE_POSITIONACCURACY))    
                myapRangeRec.setPositionAccuracy(rangeDataItem.getByte(CHE_IntermediateDataFileConstants.INPUT_RANGE_POSITIONACCURACY));  
            
            if (rangeDataItem.hasLong(CHE_IntermediateDataFileConstants.INPUT_STREET_POINTID))    
                myapRangeRec.setPoinID(rangeDataItem.getLong(CHE_IntermediateDataFileConstants.INPUT_STREET_POINTID));  
        }
        catch (MMJETypeArraySizeExceededException mmjETasee)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
            DataCreationLogger.getLogger().logInternalError(mmjETasee.getMessage());
            DataCreationLogger.getLogger().logStackTrace(mmjETasee);

            throw new DataSourceException(14, mmjETasee);
        }
    }

    /**
     * Returns a new CHE_MMJAPRangeRecord, the concrete type that both conversion methods cast to.
     */
    protected MMJRangeRecord getRangeRecordType()
    {
        return new CHE_MMJAPRangeRecord();
    }
    
}
