/*
 * Carries four extra address fields of a street record through the intermediate file, alongside
 * the fields the superclass already handles. On write, each field is looked up by its string key
 * in the address's additional-field map and stored as a numbered string item. On read, the same
 * items become a new map attached to the address. Both directions must use the same key-to-item
 * pairs. An MMJETypeArraySizeExceededException is logged and rethrown as DataSourceException code
 * 14.
 */
package com.zalberio.mapmarker.FIN.dp.intermediate;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataItem;

import java.util.HashMap;

/**
 * Provides data binding methods to allow reading and writing Finland street data
 * to/from the intermediate file format, including the additional address fields.
 */

public class FIN_IntermediateStreetDataFileFormatHandler extends IntermediateStreetDataFileFormatHandler
{
	public FIN_IntermediateStreetDataFileFormatHandler(String intermediateFileName)
	{
		super(intermediateFileName);
	}

	/**
	 * The superclass conversion runs first, so the base items are in place before the additional
	 * strings are added to the same data item.
	 */
	protected void convertStreetRecord2DataItem(MMJStreetRecord record, IntermediateStreetDataItem dataItem) throws DataSourceException
	{
		super.convertStreetRecord2DataItem(record, dataItem);
		
		Address address = record.getAddress();		
		// The address is used without a null check, so every record reaching this method is
		// expected to carry one.
		if(address.hasAdditionalFields())
		{
			// copy the Address's additional fields into the data item.
			try
			{
				putField2DataItem(dataItem,address, "address.common.pre.main", FIN_IntermediateDataFileConstants.STREET_STRING_PRE_MAIN_ADDRESS_COMMON);
				// address.start is written here and read back by convertStreetDataItem2Record.
				putField2DataItem(dataItem,address, "address.start", FIN_IntermediateDataFileConstants.STREET_STRING_ADDRESS_START);
				putField2DataItem(dataItem,address, "address.common.post.st_type", FIN_IntermediateDataFileConstants.STREET_STRING_POST_STREET_TYPE_COMMON);
				putField2DataItem(dataItem,address, "address.separator.post.st_type", FIN_IntermediateDataFileConstants.STRING_POST_STREET_TYPE_SEPARATOR);

			}			
			catch(MMJETypeArraySizeExceededException e)
			{
				DataCreationLogger.getLogger().logInternalError("Unable to populate street data.");
				DataCreationLogger.getLogger().logInternalError(e.getMessage());
				DataCreationLogger.getLogger().logStackTrace(e);
				// Wrapping keeps the declared exception type, so callers handle this failure like
				// any other data source error.
				throw new DataSourceException(14,e); 
			} 
		}
	}
	/**
	 * Null or empty values are not written. For example, an empty "address.start" leaves item 11
	 * unset, so that key is absent when the record is read back.
	 */
	private void putField2DataItem(IntermediateStreetDataItem dataItem, Address address, Object hash, int itemNumber) throws MMJETypeArraySizeExceededException
	{
		String field = (String)address.getAdditionalFields().get(hash);
		if (field != null && field.length() > 0) dataItem.putString(itemNumber, field);
	}


	/**
	 * Reads items 13, 11, 14 and 22 back under the same keys that convertStreetRecord2DataItem
	 * wrote them with.
	 */
	protected void convertStreetDataItem2Record(MMJStreetRecord record, IntermediateStreetDataItem dataItem) throws DataSourceException
	{
		super.convertStreetDataItem2Record(record, dataItem);
		
		try
		{
			HashMap adFields = new HashMap();
			putDataItem2Field(dataItem, adFields, "address.common.pre.main", FIN_IntermediateDataFileConstants.STREET_STRING_PRE_MAIN_ADDRESS_COMMON);
			putDataItem2Field(dataItem, adFields, "address.start", FIN_IntermediateDataFileConstants.STREET_STRING_ADDRESS_START);
			putDataItem2Field(dataItem, adFields, "address.common.post.st_type", FIN_IntermediateDataFileConstants.STREET_STRING_POST_STREET_TYPE_COMMON);
			putDataItem2Field(dataItem, adFields, "address.separator.post.st_type", FIN_IntermediateDataFileConstants.STRING_POST_STREET_TYPE_SEPARATOR);
			
			// The address's additional fields are replaced only when at least one item was found.
			// Otherwise the address keeps whatever the superclass conversion left on it.
			if (adFields.isEmpty() == false)
			{
				Address address = record.getAddress();
				address.setAdditionalFields(adFields);		
			}
		}		
		catch(MMJETypeArraySizeExceededException e)
		{
			DataCreationLogger.getLogger().logInternalError("Unable to populate street data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataSourceException(14,e); 
		} 
		
	}
	/**
	 * Only items present in the data item become map entries, so a missing item adds no key rather
	 * than a null value.
	 */
	private void putDataItem2Field(IntermediateStreetDataItem dataItem, HashMap fields, Object hash, int itemNumber) throws MMJETypeArraySizeExceededException
	{
		if (dataItem.hasString(itemNumber)) fields.put(hash, dataItem.getString(itemNumber));
	}
	
	
}
