package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.generic.dp.binary.Generic_GeoInfoPreLoadedDataHelper;

/**
 * Reads the pre-loaded geoinfo file of an EMEA dictionary into EMEA_GeoInfoRecords. The EMEA
 * geoinfo items use the generic slot layout.
 */
public class EMEA_GeoInfoPreLoadedDataHelper extends Generic_GeoInfoPreLoadedDataHelper
{
	@Override
	public Object makeDataRecord(IDataFileDataItem item, MMJDataFileMetadata metadata) throws LocalizationException {
		return makeDataRecord((GenericDataItem) item, metadata, new EMEA_GeoInfoRecord());
	}

	/**
	 * Fills the given record, which a country helper may create of its own type.
	 */
	public EMEA_GeoInfoRecord makeDataRecord(GenericDataItem genericItem, MMJDataFileMetadata metadata, EMEA_GeoInfoRecord record)
		throws LocalizationException {
		super.makeDataRecord(genericItem, metadata, record);
		return record;
	}
}
