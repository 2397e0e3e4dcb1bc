/*
 * Extends the intermediate street file conversion so that an address's additional fields survive
 * the round trip. When a street record becomes a data item, the field map is serialized into blob
 * slot STREET_BLOB_ADDITIONAL_FIELDS. When a data item becomes a record, that blob is deserialized
 * back onto the record's address. Each direction runs the superclass conversion first and then
 * handles the blob.
 */
package com.zalberio.mapmarker.generic.dp.intermediate;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericIINtermediateRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataItem;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Generic_IntermediateStreetDataFileFormatHandler extends IntermediateStreetDataFileFormatHandler
{
	public Generic_IntermediateStreetDataFileFormatHandler(final String fileName)
	{
		super(fileName);
	}

	protected void convertStreetRecord2DataItem(final MMJStreetRecord ssr,
		final IntermediateStreetDataItem streetItem)	throws DataSourceException
	{
		super.convertStreetRecord2DataItem(ssr, streetItem);

		final Address address = ssr.getAddress();
		// A record whose address has no additional fields gets no blob, and the reverse conversion
		// reads that as a null field map.
		if (address.hasAdditionalFields())
		{
			try
			{
				putAdditionalFieldsToDataItem(streetItem, address);
			}
			catch (MMJETypeArraySizeExceededException e)
			{
				DataCreationLogger.getLogger().logInternalError("Unable to populate street data.");
				DataCreationLogger.getLogger().logInternalError(e.getMessage());
				DataCreationLogger.getLogger().logStackTrace(e);
				// Only the array-size failure aborts the conversion; it is logged with its stack
				// trace and rethrown as DataSourceException code 14.
				throw new DataSourceException(14, e);
			}
		}

	}

	/**
	 * Support method to convert an IntermediateStreetDataItem to a streetRecord
	 * @param ssr		street record storing street data.
	 * @param pitp		street data item to be converted.
	 */
	protected void convertStreetDataItem2Record(final MMJStreetRecord ssr,
		final IntermediateStreetDataItem pitp) throws DataSourceException
	{
		super.convertStreetDataItem2Record(ssr, pitp);
		putAdditionalFieldsFromDataItemToRecord(ssr, pitp);
	}

	private void putAdditionalFieldsFromDataItemToRecord(final MMJStreetRecord ssr,
		final IntermediateStreetDataItem pitp)
	{
		HashMap tmp = null;
		// If the blob is absent, or reading it throws either exception, tmp stays null, so null is
		// passed to setAdditionalFields.
		if (pitp.hasBlob(Generic_IntermediateDataFileConstants.STREET_BLOB_ADDITIONAL_FIELDS))
		{
			try
			{
				// Reads back the bytes that putAdditionalFieldsToDataItem stored under the same
				// blob index.
				tmp = (HashMap) GenericIINtermediateRangeRecord
						.getObject(pitp.getBlob(Generic_IntermediateDataFileConstants.STREET_BLOB_ADDITIONAL_FIELDS));
			}
			catch (IOException e)
			{

				e.printStackTrace();
			}
			catch (MMJETypeArraySizeExceededException e)
			{
				e.printStackTrace();
			}
		}

        ssr.getAddress().setAdditionalFields(tmp);
	}

	private void putAdditionalFieldsToDataItem(final IntermediateStreetDataItem streetItem,	final Address address)
		throws MMJETypeArraySizeExceededException
	{
		// add additional fields as blob if they are available.
		final Map additionalFields = address.getAdditionalFields();
		// An empty map is skipped just like a null one, so an item with zero fields carries no
		// blob.
		if (additionalFields != null && additionalFields.size() > 0)
		{
			try
			{
				streetItem.putBlob(Generic_IntermediateDataFileConstants.STREET_BLOB_ADDITIONAL_FIELDS, GenericIINtermediateRangeRecord.toByteArray(additionalFields));
			}
			catch (IOException e)
			{
				// A serialization IOException is printed and dropped, which leaves the item
				// without the blob; only MMJETypeArraySizeExceededException reaches the caller.
				e.printStackTrace();
			}
		}

	}

}
