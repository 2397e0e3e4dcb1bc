package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoPreLoadedDataHelper;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

/**
 * This class overrides the EMEA_GeoInfoPreLoadedDataHelper class to return
 * a CHE_GeoInfoRecord for CHE.
 * 
 */
public class CHE_GeoInfoPreLoadedDataHelper extends EMEA_GeoInfoPreLoadedDataHelper {

    /**
     * Returns the appropriate GeoInfoRecord for CHE.
     * 
     * @param item The item, as read from the data file, to make into 
     * a GeoInfoRecord.
     * @param metadata The metadata of the file that the item was read from.
     * @return returns a GeoInfoRecord, with the information filled with the information
     * from the item.
     * @throws LocalizationException
     *            If there is an error in the localization data.
     */
    @Override
    public Object makeDataRecord(final IDataFileDataItem item, final MMJDataFileMetadata metadata)
        throws LocalizationException {
            // The cast assumes the pre-loaded data file always supplies GenericDataItem objects.
            GenericDataItem genericItem = (GenericDataItem)item;
            // A new CHE_GeoInfoRecord is passed in to be filled, so every GeoInfo record built
            // through this helper is of the CHE type.
            return makeDataRecord(genericItem, metadata, new CHE_GeoInfoRecord());
    }
}
