package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoPreLoadedDataHelper;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

/**
 * DP layer for Geo Info Data
 *
 * Responsible for DP access of Geo Info Data (access to GeoInfo records)
 */

public final class DEU_GeoInfoPreLoadedDataHelper extends EMEA_GeoInfoPreLoadedDataHelper{

	@Override
	public Object makeDataRecord(IDataFileDataItem item, MMJDataFileMetadata metadata)
        throws LocalizationException 
	{
		GenericDataItem genericItem = (GenericDataItem)item;
		return makeDataRecord(genericItem, metadata, new EMEA_GeoInfoRecord());
	}

	/**
	 * Returns a geo info record object based on the generic item and the given metadata.
	 *
	 * @param genericItem GenericDataItem to build record from
	 * @param metadata metadata used to describe the data item
	 * @param record Record to be populated.
	 * @return Record built
	 * @throws LocalizationException on localization error.
	 */
	@Override
	public EMEA_GeoInfoRecord makeDataRecord(GenericDataItem genericItem, MMJDataFileMetadata metadata, EMEA_GeoInfoRecord record) 
		throws LocalizationException
	{
		EMEA_GeoInfoRecord emeaRecord = super.makeDataRecord(genericItem, metadata, record);


		//
		// Append the alternative language names to the alternative area name 3, separated by "/"
		//
		if (genericItem.hasString(11))
		{		
			// String field 11 holds the alternative language names.
			String altLangs = GenericDataItemAccessor.getDataString(11, genericItem);

			if (altLangs != null && altLangs.length() != 0)
			{
				// Joins with "/" when an alternative area name 3 already exists. For example,
				// "Koeln" and "Cologne" become "Koeln/Cologne". Otherwise the language names alone
				// become the value. Empty language names leave the record unchanged.
				String altAreaName3 = emeaRecord.getAltAreaName3();
				if (altAreaName3 != null && altAreaName3.length() != 0)
					record.setAltAreaName3(altAreaName3 + "/" + altLangs);
				else
					record.setAltAreaName3(altLangs);
			}
		}	

		return record;
	}

}
