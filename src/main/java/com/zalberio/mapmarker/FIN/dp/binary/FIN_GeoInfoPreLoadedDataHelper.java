package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoPreLoadedDataHelper;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

public class FIN_GeoInfoPreLoadedDataHelper
    extends EMEA_GeoInfoPreLoadedDataHelper {

    /**
     * Overridden to add alternate language names into the correct format, 
     * which is that used by the EMEA_GeoInfoRecord.altAreaName3 field.
     */
    @Override
    public EMEA_GeoInfoRecord makeDataRecord(GenericDataItem genericItem,
                                             MMJDataFileMetadata metadata,
                                             EMEA_GeoInfoRecord record) throws LocalizationException {
        
        // The parent fills every other field. Field 11 then holds the alternative language names.
        EMEA_GeoInfoRecord emeaRecord = super.makeDataRecord(genericItem, metadata, record);
        // The parent class fills in the other info, now add the alternative language names.
        if (genericItem.hasString(11)) {
            String altLangs = GenericDataItemAccessor.getDataString(11, genericItem);
            if (altLangs != null && altLangs.length() != 0) {
                String altAreaName3 = emeaRecord.getAltAreaName3();
                if (altAreaName3 != null && altAreaName3.length() != 0) {
                    // Appends the names with a slash separator, so "A" plus "B" becomes "A/B".
                    // Writes to the passed record, which the return relies on being the same
                    // object.
                    record.setAltAreaName3(altAreaName3 + "/" + altLangs);
                }
                else {
                    record.setAltAreaName3(altLangs);
                }
            }
        }
        // Same object as passed in, that is returned
        return record;
    }
}
