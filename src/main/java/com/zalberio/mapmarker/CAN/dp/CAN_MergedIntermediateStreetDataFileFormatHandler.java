/*
 * Reads and writes the merged Canadian intermediate street format by adding extra fields on top of
 * the parent handler. Three factories supply the street, range and unit record types, and the six
 * convert methods cast their records to those types. Each convert method first lets the parent
 * move the common fields, then copies the Canadian extras to or from numbered slots on the item. A
 * value that is absent is skipped in both directions, so the record keeps its default. Any
 * MMJETypeArraySizeExceededException is logged and rethrown as DataSourceException with code 14.
 */
package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.CAN.dp.binary.CAN_MergedMMJStreetRecord;
import com.zalberio.mapmarker.CAN.dp.intermediate.CAN_IntermediateStreetDataItem;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateUnitDataItem;

/**
 * This handles reading and writing of the CAN Merged intermediate streets file format.
 */
public class CAN_MergedIntermediateStreetDataFileFormatHandler extends CAN_IntermediateStreetDataFileFormatHandler
{
    /**
     * Slot indices for the extra values. A value may repeat across street, range and unit items,
     * such as 61 and 58, since each goes into its own item. Within one item the string slots
     * written here must differ, or one value would overwrite another.
     */
    private static int STREET_STRING_ORIGINAL_NAME = 62;
    private static int STREET_STRING_DELIVERY_INSTALLATION_INFO = 61;
    private static int STRING_RANGE_PROVINCE = 61;
    private static int STRING_RANGE_MUNICIPALITY = 60;
    private static int RANGE_STRING_ROUTE_SERVICE_TYPE = 59;
    private static int RANGE_SHORT_ROUTE_SERVICE_NUMBER = 62;
    private static final int STRING_UNIT_LDU = 62;
    private static final int STRING_UNIT_PBKEY = 58;
    private static final int STRING_RANGE_PBKEY = 58;

    /**
     * Creates this file format handler.
     *
     * @param fileName the filename associated with this file format handler.
     */
    public CAN_MergedIntermediateStreetDataFileFormatHandler(String fileName)
    {
        super(fileName);
    }

    /**
     * Get a new street item to populate.
     *
     * @return a new street item.
     */
    protected IntermediateStreetDataItem getIntermediateStreetDataItemType()
    {
        return new CAN_IntermediateStreetDataItem();
    }

    /**
     * Get a new record to be used when reading street records.
     *
     * @return a record.
     */
    protected MMJStreetRecord getStreetRecordType()
    {
        // The convert methods cast to CAN_MergedMMJStreetRecord, so a street record from anywhere
        // but this factory can throw ClassCastException.
        return new CAN_MergedMMJStreetRecord();
    }

    /**
     * Convert street record to street data item.
     *
     * @param record store this record.
     * @param item   store this item.
     */
    protected void convertStreetRecord2DataItem(MMJStreetRecord record, IntermediateStreetDataItem item) throws DataSourceException
    {
        // The parent runs first so the common fields are in place. Null extras are not stored,
        // which leaves their slots empty for convertStreetDataItem2Record to skip.
        super.convertStreetRecord2DataItem(record, item);
        CAN_MergedMMJStreetRecord CANStreet = (CAN_MergedMMJStreetRecord)record;

        try
        {
            if(CANStreet.getOriginalName() != null)
                item.putString(STREET_STRING_ORIGINAL_NAME, CANStreet.getOriginalName());
            if(CANStreet.getDeliveryInstallationInfo() != null)
                item.putString(STREET_STRING_DELIVERY_INSTALLATION_INFO, CANStreet.getDeliveryInstallationInfo());
        }
        catch (MMJETypeArraySizeExceededException MMJETASEEx)
        {
            // A full slot array is logged in three steps, and the cause is kept inside the
            // rethrown exception.
            DataCreationLogger.getLogger().logInternalError("Unable to populate street record.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataSourceException(14, MMJETASEEx);
        }
    }

    /**
     * Convert street data item to street record.
     *
     * @param record store this record.
     * @param item   store this item.
     */
    protected void convertStreetDataItem2Record(MMJStreetRecord record, IntermediateStreetDataItem item) throws DataSourceException
    {
        super.convertStreetDataItem2Record(record, item);
        CAN_MergedMMJStreetRecord CANStreet = (CAN_MergedMMJStreetRecord)record;

        try
        {
            // The setter is called only for a present slot, so a missing name stays null on the
            // record.
            if(item.hasString(STREET_STRING_ORIGINAL_NAME))
                CANStreet.setOriginalName(item.getString(STREET_STRING_ORIGINAL_NAME));

            if(item.hasString(STREET_STRING_DELIVERY_INSTALLATION_INFO))
                CANStreet.setDeliveryInstallationInfo(item.getString(STREET_STRING_DELIVERY_INSTALLATION_INFO));
        }
        catch (MMJETypeArraySizeExceededException MMJETASEEx)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate street item.");
            DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
            throw new DataSourceException(14, MMJETASEEx);
        }
    }

    protected MMJRangeRecord getRangeRecordType()
    {
        // Returned so that range conversion can cast to CAN_MergedRangeRecord.
        return new CAN_MergedRangeRecord();
    }

    protected void convertRangeRecord2DataItem(MMJRangeRecord record, IntermediateRangeDataItem item) throws DataSourceException
    {
        super.convertRangeRecord2DataItem(record, item);

        try
        {
            CAN_MergedRangeRecord can = (CAN_MergedRangeRecord) record;

            // Range strings go through prepareStringForDataItem and are stored only when it
            // returns non-null.
            String temp = prepareStringForDataItem(can.getProvince());

            if (temp != null) item.putString(STRING_RANGE_PROVINCE, temp);

            temp = prepareStringForDataItem(can.getMunicipality());

            if (temp != null) item.putString(STRING_RANGE_MUNICIPALITY, temp);

            temp = prepareStringForDataItem(can.getRouteServiceType());

            if (temp != null) item.putString(RANGE_STRING_ROUTE_SERVICE_TYPE, temp);

            // hasRouteServiceNumber is true only above zero. A record holding 0 or the default -1
            // writes nothing, and on reading back the setter is skipped, so the number comes back
            // as -1.
            if (can.hasRouteServiceNumber()) item.putShort(RANGE_SHORT_ROUTE_SERVICE_NUMBER, can.getRouteServiceNumber());
            // hasPbkey also rejects an empty string, so an empty range pbkey is read back as null.
            if (can.hasPbkey()) item.putString(STRING_RANGE_PBKEY, can.getPbkey());

        }
        catch (MMJETypeArraySizeExceededException e)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataSourceException(14, e);
        }
    }

    protected void convertRangeDataItem2Record(MMJRangeRecord record, IntermediateRangeDataItem item) throws DataSourceException
    {
        super.convertRangeDataItem2Record(record, item);

        try
        {
            CAN_MergedRangeRecord can = (CAN_MergedRangeRecord) record;

            // Each field is set only when its slot is present, mirroring the writes above.
            if (item.hasString(STRING_RANGE_PROVINCE))
                can.setProvince(item.getString(STRING_RANGE_PROVINCE));

            if (item.hasString(STRING_RANGE_MUNICIPALITY))
                can.setMunicipality(item.getString(STRING_RANGE_MUNICIPALITY));

            if (item.hasString(RANGE_STRING_ROUTE_SERVICE_TYPE))
                can.setRouteServiceType(item.getString(RANGE_STRING_ROUTE_SERVICE_TYPE));

            if (item.hasShort(RANGE_SHORT_ROUTE_SERVICE_NUMBER))
                can.setRouteServiceNumber(item.getShort(RANGE_SHORT_ROUTE_SERVICE_NUMBER));
            if (item.hasString(STRING_RANGE_PBKEY))
                can.setPbkey(item.getString(STRING_RANGE_PBKEY));

        }
        catch (MMJETypeArraySizeExceededException e)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataSourceException(14, e);
        }
    }

    protected MMJRangeUnitRecord getUnitRecordType()
    {
        // Returned so that unit conversion can cast to CAN_MMJRangeUnitRecord.
        return new CAN_MMJRangeUnitRecord();
    }

    protected void convertUnitRecord2DataItem(MMJRangeUnitRecord record, IntermediateUnitDataItem item) throws DataSourceException
    {
        super.convertUnitRecord2DataItem(record, item);

        CAN_MMJRangeUnitRecord canRecord = (CAN_MMJRangeUnitRecord) record;

        try
        {
            // Unlike the range pbkey, the unit pbkey is written whenever it is non-null, so an
            // empty value is stored and read back as empty.
            if (canRecord.getLDU() != null) item.putString(STRING_UNIT_LDU, canRecord.getLDU());
            if (canRecord.getPbkey() != null) item.putString(STRING_UNIT_PBKEY, canRecord.getPbkey());
        }
        catch (MMJETypeArraySizeExceededException e)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate unit item.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataSourceException(14, e);
        }
    }

    protected void convertUnitDataItem2Record(MMJRangeUnitRecord record, IntermediateUnitDataItem item) throws DataSourceException
    {
        super.convertUnitDataItem2Record(record, item);

        try
        {
            // The record is cast on each use; a unit record of another type throws
            // ClassCastException only when one of these slots is present.
            if (item.hasString(STRING_UNIT_LDU))
                ((CAN_MMJRangeUnitRecord) record).setLDU(item.getString(STRING_UNIT_LDU));

            if (item.hasString(STRING_UNIT_PBKEY))
                ((CAN_MMJRangeUnitRecord) record).setPbkey(item.getString(STRING_UNIT_PBKEY));
        }
        catch (MMJETypeArraySizeExceededException e)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate unit record.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataSourceException(14, e);
        }
    }
}
