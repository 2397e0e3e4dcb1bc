/*
 * Converts Canadian segment and range records to and from intermediate data items, on top of the
 * generic conversion the superclass performs. Each convert method first calls the superclass for
 * the generic fields, then moves the Canadian extras through fixed string slots of the item. Those
 * extras are the ten census codes of a segment, five per side, or the LDU of a range. Reading and
 * writing use the same slot table, so a value stored in slot 62 on the way in is read back from
 * slot 62 on the way out. The casts in the convert methods expect the Canadian record types that
 * the factory methods return.
 */
package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.CAN.dp.binary.CAN_MMJSegmentRecord;
import com.zalberio.mapmarker.CAN.dp.intermediate.CAN_IntermediateStreetDataItem;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateSegmentDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataItem;

/**
 * Reads and writes the Canadian intermediate streets file: the generic fields,
 * plus the census areas of each segment side and the LDU of each range.
 */
public class CAN_IntermediateStreetDataFileFormatHandler extends IntermediateStreetDataFileFormatHandler
{
    /** string slots of the segment census areas, left side then right side: DA, CMA, CSD, CT, CD */
    private static final int[] SEGMENT_STRING_CENSUS = {62, 61, 60, 59, 58, 57, 56, 55, 54, 53};
    /**
     * This slot belongs to range items, not segment items, so its reuse of 62 does not meet the
     * left DA slot of the segment table.
     */
    private static final int RANGE_STRING_LDU = 62;

    public CAN_IntermediateStreetDataFileFormatHandler(String fileName)
    {
        super(fileName);
    }

    protected IntermediateStreetDataItem getIntermediateStreetDataItemType()
    {
        return new CAN_IntermediateStreetDataItem();
    }

    protected MMJSegmentRecord getSegmentRecordType()
    {
        return new CAN_MMJSegmentRecord();
    }

    protected MMJRangeRecord getRangeRecordType()
    {
        return new CAN_MMJRangeRecord();
    }

    protected MMJRangeUnitRecord getUnitRecordType()
    {
        return new CAN_MMJRangeUnitRecord();
    }

    /**
     * The array order must match SEGMENT_STRING_CENSUS index for index: index 0 (left DA) goes to
     * slot 62, and index 5 (right DA) goes to slot 57.
     */
    private static String[] census(CAN_MMJSegmentRecord s)
    {
        return new String[] {s.getLeftDA(), s.getLeftCMA(), s.getLeftCSD(), s.getLeftCT(), s.getLeftCD(),
                             s.getRightDA(), s.getRightCMA(), s.getRightCSD(), s.getRightCT(), s.getRightCD()};
    }

    protected void convertSegmentRecord2DataItem(MMJSegmentRecord record, IntermediateSegmentDataItem item) throws DataSourceException
    {
        super.convertSegmentRecord2DataItem(record, item);
        // Codes are paired with slots by index; a null code is skipped by putString, so its slot
        // stays empty.
        String[] values = census((CAN_MMJSegmentRecord) record);
        for (int i = 0; i < values.length; i++)
            putString(item, SEGMENT_STRING_CENSUS[i], values[i]);
    }

    protected void convertSegmentDataItem2Record(MMJSegmentRecord record, IntermediateSegmentDataItem item) throws DataSourceException
    {
        super.convertSegmentDataItem2Record(record, item);
        CAN_MMJSegmentRecord s = (CAN_MMJSegmentRecord) record;
        // The ten slots are read in table order, and an empty slot gives null, so the setters
        // below receive null for missing codes. For example, v[3] comes from slot 59 and becomes
        // the left CT.
        String[] v = new String[SEGMENT_STRING_CENSUS.length];
        for (int i = 0; i < v.length; i++)
            v[i] = getString(item, SEGMENT_STRING_CENSUS[i]);
        s.setLeftDA(v[0]);
        s.setLeftCMA(v[1]);
        s.setLeftCSD(v[2]);
        s.setLeftCT(v[3]);
        s.setLeftCD(v[4]);
        s.setRightDA(v[5]);
        s.setRightCMA(v[6]);
        s.setRightCSD(v[7]);
        s.setRightCT(v[8]);
        s.setRightCD(v[9]);
    }

    protected void convertRangeRecord2DataItem(MMJRangeRecord record, IntermediateRangeDataItem item) throws DataSourceException
    {
        super.convertRangeRecord2DataItem(record, item);
        // Unlike the census codes, the LDU passes through prepareStringForDataItem before it is
        // stored.
        putString(item, RANGE_STRING_LDU, prepareStringForDataItem(((CAN_MMJRangeRecord) record).getLDU()));
    }

    protected void convertRangeDataItem2Record(MMJRangeRecord record, IntermediateRangeDataItem item) throws DataSourceException
    {
        // The generic fields go first, then the LDU; an empty slot 62 sets the LDU to null.
        super.convertRangeDataItem2Record(record, item);
        ((CAN_MMJRangeRecord) record).setLDU(getString(item, RANGE_STRING_LDU));
    }

    /**
     * Writes the value in the slot, or nothing for null.
     */
    private static void putString(IntermediateDataItem item, int slot, String value) throws DataSourceException
    {
        try
        {
            // Skipping null keeps the slot empty, so getString later gives null back instead of a
            // stored value.
            if (value != null)
                item.putString(slot, value);
        }
        catch (MMJETypeArraySizeExceededException e)
        {
            // The error is logged before it is wrapped as DataSourceException code 14; getString
            // wraps with the same code but does not log.
            DataCreationLogger.getLogger().logInternalError("Unable to populate intermediate street data.");
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataSourceException(14, e);
        }
    }

    /**
     * @return the value in the slot, or null if the slot is empty
     */
    private static String getString(IntermediateDataItem item, int slot) throws DataSourceException
    {
        try
        {
            // Checking hasString first keeps an absent slot from being read and turns it into
            // null.
            return item.hasString(slot) ? item.getString(slot) : null;
        }
        catch (MMJETypeArraySizeExceededException e)
        {
            throw new DataSourceException(14, e);
        }
    }
}
