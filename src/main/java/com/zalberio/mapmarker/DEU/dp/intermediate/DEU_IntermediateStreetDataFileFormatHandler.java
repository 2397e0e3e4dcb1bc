/*
 * Extends the intermediate street file handler to carry seven extra address fields in both
 * directions. When a street record is converted to a data item, each named additional field that
 * holds a non-empty string goes into a fixed string slot. When a data item is read back, each slot
 * that is present is collected into a new map under the same name. The names and slots in the two
 * methods must stay paired. A slot-size failure in either direction is logged and rethrown as a
 * DataSourceException.
 */
package com.zalberio.mapmarker.DEU.dp.intermediate;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataItem;

import java.util.HashMap;

public class DEU_IntermediateStreetDataFileFormatHandler extends IntermediateStreetDataFileFormatHandler
{
	/**
	 * Constructor for a file format handler to handle 
	 * DEU intermediate street data files.
	 */
	public DEU_IntermediateStreetDataFileFormatHandler(String fileName)
	{
		super(fileName);
	}
	
	/**
	 * Populates IntermediateStreetDataItem with data from
	 * MMJStreetRecord.
	 */
	protected void convertStreetRecord2DataItem(MMJStreetRecord msr, IntermediateStreetDataItem isdi)
	throws DataSourceException
	{
		// The inherited conversion runs first; the DEU slots are then added to the same item.
		super.convertStreetRecord2DataItem(msr, isdi);
	  	Address address = msr.getAddress();
		// Addresses without additional fields get no DEU slots at all.
		if (address.hasAdditionalFields())
		{
			try
			{
                putField2DataItem(isdi, address, "address.start",DEU_IntermediateDataFileConstants.STREET_STRING_ADDRESS_START);
                putField2DataItem(isdi, address, "address.end", DEU_IntermediateDataFileConstants.STREET_STRING_ADDRESS_END);
                putField2DataItem(isdi, address, "pre_main_address_common", DEU_IntermediateDataFileConstants.STREET_STRING_PRE_MAIN_ADDRESS_COMMON);
                putField2DataItem(isdi, address, "post_st_type_common", DEU_IntermediateDataFileConstants.STREET_STRING_POST_STREET_TYPE_COMMON);
                putField2DataItem(isdi, address, "PRE_SEP", DEU_IntermediateDataFileConstants.PRE_SEPARATOR_CHAR);
                putField2DataItem(isdi, address, "POST_SEP",DEU_IntermediateDataFileConstants.POST_SEPARATOR_CHAR);
                putField2DataItem(isdi, address, "input_street_commonterm",DEU_IntermediateDataFileConstants.INPUT_STREET_COMMONTERM);
			}
			catch(MMJETypeArraySizeExceededException MMJETASEEx)
			{
				DataCreationLogger.getLogger().logInternalError("Unable to populate street data.");
				DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
				DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
				throw new DataSourceException(14, MMJETASEEx);
			}
		}
	}
    private void putField2DataItem(IntermediateStreetDataItem isdi, Address address, Object hash, int attrIndex)
    throws MMJETypeArraySizeExceededException
    {
        // The map value is cast to String, so a non-string value under one of these names throws
        // ClassCastException. A missing name yields null and is skipped.
        String fieldVal = (String)address.getAdditionalFields().get(hash);
        // Empty strings are not written, so after a round trip they come back as absent rather
        // than empty.
        if(fieldVal != null && fieldVal.length() > 0)
            isdi.putString(attrIndex, fieldVal); 
    } 
		
	/**
	 * Populates MMJStreetRecord with data from
	 * IntermediateStreetDataItem.
	 */
	protected void convertStreetDataItem2Record(MMJStreetRecord msr, IntermediateStreetDataItem isdi)
	throws DataSourceException
	{
		super.convertStreetDataItem2Record(msr, isdi);
		try
		{
            // A fresh map is made for each record and filled only from slots the item actually
            // holds.
            HashMap adFields = new HashMap();
            putDataItem2Field(isdi, adFields, "address.start",DEU_IntermediateDataFileConstants.STREET_STRING_ADDRESS_START);
            putDataItem2Field(isdi, adFields, "address.end", DEU_IntermediateDataFileConstants.STREET_STRING_ADDRESS_END);
            putDataItem2Field(isdi, adFields, "pre_main_address_common", DEU_IntermediateDataFileConstants.STREET_STRING_PRE_MAIN_ADDRESS_COMMON);
            putDataItem2Field(isdi, adFields, "post_st_type_common", DEU_IntermediateDataFileConstants.STREET_STRING_POST_STREET_TYPE_COMMON);
            putDataItem2Field(isdi, adFields, "PRE_SEP", DEU_IntermediateDataFileConstants.PRE_SEPARATOR_CHAR);
            putDataItem2Field(isdi, adFields, "POST_SEP",DEU_IntermediateDataFileConstants.POST_SEPARATOR_CHAR);
            putDataItem2Field(isdi, adFields, "input_street_commonterm",DEU_IntermediateDataFileConstants.INPUT_STREET_COMMONTERM);
            // The map is attached only when at least one slot was found, so an item with none
            // leaves the address's fields as the inherited conversion set them.
            if(!adFields.isEmpty())
                msr.getAddress().setAdditionalFields(adFields);
        }
		catch(MMJETypeArraySizeExceededException MMJETASEEx)
		{
			DataCreationLogger.getLogger().logInternalError("Unable to populate street data.");
			DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
			DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
			throw new DataSourceException(14, MMJETASEEx);
		}
	}
    private void putDataItem2Field(IntermediateStreetDataItem isdi, HashMap fieldMap, Object key, int attrIndex)
    throws MMJETypeArraySizeExceededException
    {
        
        // Absent slots add no entry, which keeps the map empty for items that have none of the DEU
        // fields.
        if(isdi.hasString(attrIndex))
            fieldMap.put(key, isdi.getString(attrIndex)); 
    } 
}
