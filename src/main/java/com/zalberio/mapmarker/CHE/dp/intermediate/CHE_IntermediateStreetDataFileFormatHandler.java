/*
 * Lets a street record's additional address fields, a string-keyed map, survive a round trip
 * through an intermediate street data item. On write, convertStreetRecord2DataItem runs the parent
 * conversion and then copies each of twelve named map entries into its own string slot. On read,
 * convertStreetDataItem2Record runs the parent conversion and gathers the same slots back into a
 * new map under the same keys. The two methods must list identical key-to-index pairs. An
 * array-size failure while doing either is logged and rethrown as a DataSourceException with code
 * 14.
 */
package com.zalberio.mapmarker.CHE.dp.intermediate;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataItem;

import java.util.HashMap;

public class CHE_IntermediateStreetDataFileFormatHandler extends IntermediateStreetDataFileFormatHandler
{
    public CHE_IntermediateStreetDataFileFormatHandler(String sFilename)
    {
        super(sFilename);
    }

    @Override
    protected void convertStreetRecord2DataItem(MMJStreetRecord streetRec, IntermediateStreetDataItem streetDataItem) throws DataSourceException
    {
        // The parent fills the base street fields first; the steps below only add string slots on
        // top of its result.
        super.convertStreetRecord2DataItem(streetRec, streetDataItem);

        // Copy the additional street fields of the address into the data item.

        Address address = streetRec.getAddress();

        // An address without additional fields skips every copy, so the item carries none of these
        // slots and reading it back leaves the address map unset.
        if (address.hasAdditionalFields())
        {
            try
            {
                // Example: a map holding "address.start" -> "12" puts "12" in slot 11; a key that
                // is missing or maps to "" writes nothing.
                putField2DataItem(streetDataItem, address, "address.start", CHE_IntermediateDataFileConstants.STREET_STRING_ADDRESS_START);

                putField2DataItem(streetDataItem, address, "address.end", CHE_IntermediateDataFileConstants.STREET_STRING_ADDRESS_END);

                putField2DataItem(streetDataItem, address, "pre_main_address_common", CHE_IntermediateDataFileConstants.STREET_STRING_PRE_MAIN_ADDRESS_COMMON);

                putField2DataItem(streetDataItem, address, "post_st_type_common", CHE_IntermediateDataFileConstants.STREET_STRING_POST_STREET_TYPE_COMMON);

                putField2DataItem(streetDataItem, address, "pre_street_type_common", CHE_IntermediateDataFileConstants.STREET_STRING_PRE_STREET_TYPE_COMMON);

                putField2DataItem(streetDataItem, address, "pre_addr_common", CHE_IntermediateDataFileConstants.PRE_ADDR_COMMON);

                putField2DataItem(streetDataItem, address, "post_addr_common", CHE_IntermediateDataFileConstants.POST_ADDR_COMMON);

                putField2DataItem(streetDataItem, address, "POST_MAIN_SEPARATOR", CHE_IntermediateDataFileConstants.POST_MAIN_SEPARATOR);

                putField2DataItem(streetDataItem, address, "POST_TT_SEPARATOR", CHE_IntermediateDataFileConstants.POST_TT_SEPARATOR);

                putField2DataItem(streetDataItem, address, "PRE_TT_SEPARATOR", CHE_IntermediateDataFileConstants.PRE_TT_SEPARATOR);

                putField2DataItem(streetDataItem, address, "PRE_DIRECTIONAL_SEPARATOR", CHE_IntermediateDataFileConstants.PRE_DIRECTIONAL_SEPARATOR);

                putField2DataItem(streetDataItem, address, "original_street_name", CHE_IntermediateDataFileConstants.ORIGINAL_STREET_NAME);

            }
            catch (MMJETypeArraySizeExceededException mmjETasee)
            {
                // Two error lines and the stack trace are logged before the exception leaves, so
                // the failure is recorded even if a caller swallows the rethrown exception.
                DataCreationLogger.getLogger().logInternalError("Unable to populate street data.");
                DataCreationLogger.getLogger().logInternalError(mmjETasee.getMessage());
                DataCreationLogger.getLogger().logStackTrace(mmjETasee);

                // Wraps the cause so callers deal with only DataSourceException; the same code 14
                // is used on the read path below.
                throw new DataSourceException(14, mmjETasee);
            }
        }
    }

    /**
     * Copies one map entry into one string slot, and only when the value is non-null and
     * non-empty. An empty string therefore does not round-trip: on read the slot is absent and the
     * key is missing rather than "". A value that is not a String fails the cast with
     * ClassCastException, which the caller's catch does not handle.
     */
    private void putField2DataItem(IntermediateStreetDataItem streetDataItem, Address address, Object hashMapKey, int fieldIdx) throws MMJETypeArraySizeExceededException
    {
        // Only called after hasAdditionalFields() returned true, so this code path expects
        // getAdditionalFields() to return a map.
        String fieldValue = (String) address.getAdditionalFields().get(hashMapKey);

        if (fieldValue != null && fieldValue.length() > 0)
        {
            streetDataItem.putString(fieldIdx, fieldValue);
        }
    }


    @Override
    protected void convertStreetDataItem2Record(MMJStreetRecord streetRec, IntermediateStreetDataItem streetDataItem) throws DataSourceException
    {
        // The parent rebuilds the base record first; the extra fields are then attached to the
        // address it produced.
        super.convertStreetDataItem2Record(streetRec, streetDataItem);

        // Read the additional street fields back from the data item into the address.

        try
        {
            // A fresh map is built for each record, so nothing carries over from the previous
            // record.
            HashMap hashMap = new HashMap();

            putDataItem2Field(streetDataItem, hashMap, "address.start", CHE_IntermediateDataFileConstants.STREET_STRING_ADDRESS_START);

            putDataItem2Field(streetDataItem, hashMap, "address.end", CHE_IntermediateDataFileConstants.STREET_STRING_ADDRESS_END);

            putDataItem2Field(streetDataItem, hashMap, "pre_main_address_common", CHE_IntermediateDataFileConstants.STREET_STRING_PRE_MAIN_ADDRESS_COMMON);

            putDataItem2Field(streetDataItem, hashMap, "post_st_type_common", CHE_IntermediateDataFileConstants.STREET_STRING_POST_STREET_TYPE_COMMON);

            putDataItem2Field(streetDataItem, hashMap, "pre_street_type_common", CHE_IntermediateDataFileConstants.STREET_STRING_PRE_STREET_TYPE_COMMON);

            putDataItem2Field(streetDataItem, hashMap, "pre_addr_common", CHE_IntermediateDataFileConstants.PRE_ADDR_COMMON);

            putDataItem2Field(streetDataItem, hashMap, "post_addr_common", CHE_IntermediateDataFileConstants.POST_ADDR_COMMON);

            putDataItem2Field(streetDataItem, hashMap, "POST_MAIN_SEPARATOR", CHE_IntermediateDataFileConstants.POST_MAIN_SEPARATOR);

            putDataItem2Field(streetDataItem, hashMap, "POST_TT_SEPARATOR", CHE_IntermediateDataFileConstants.POST_TT_SEPARATOR);

            putDataItem2Field(streetDataItem, hashMap, "PRE_TT_SEPARATOR", CHE_IntermediateDataFileConstants.PRE_TT_SEPARATOR);

            putDataItem2Field(streetDataItem, hashMap, "PRE_DIRECTIONAL_SEPARATOR", CHE_IntermediateDataFileConstants.PRE_DIRECTIONAL_SEPARATOR);

            putDataItem2Field(streetDataItem, hashMap, "original_street_name", CHE_IntermediateDataFileConstants.ORIGINAL_STREET_NAME);

            // The address map is replaced only when at least one slot was found. An item with none
            // of these slots leaves the address exactly as the parent conversion set it.
            if (!hashMap.isEmpty())
            {
                Address address = streetRec.getAddress();

                address.setAdditionalFields(hashMap);
            }


        }
        catch (MMJETypeArraySizeExceededException mmjETasee)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate street data.");
            DataCreationLogger.getLogger().logInternalError(mmjETasee.getMessage());
            DataCreationLogger.getLogger().logStackTrace(mmjETasee);

            throw new DataSourceException(14, mmjETasee);
        }
    }
    
    

    /**
     * Reverse of putField2DataItem: a slot is copied into the map under its key only if the item
     * has a string there, so absent slots add no key.
     */
    private void putDataItem2Field(IntermediateStreetDataItem streetDataItem, HashMap hashMap, Object hashMapKey, int fieldIdx) throws MMJETypeArraySizeExceededException
    {
        if (streetDataItem.hasString(fieldIdx))
            hashMap.put(hashMapKey, streetDataItem.getString(fieldIdx));
    }
}
