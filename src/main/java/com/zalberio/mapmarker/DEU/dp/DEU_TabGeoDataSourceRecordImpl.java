/*
 * Reads German geographic tab records whose code comes from the field mapped to the key
 * "geoInfo_KGS".
 */
package com.zalberio.mapmarker.DEU.dp;

import com.zalberio.mapmarker.EMEA.dp.EMEA_TabGeoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

public final class DEU_TabGeoDataSourceRecordImpl extends EMEA_TabGeoDataSourceRecordImpl {
    public DEU_TabGeoDataSourceRecordImpl(TabDataSourceRecordObjects objects, String areaName1FieldKey, String areaName2FieldKey, String areaName3FieldKey, String areaName4FieldKey, String flagFieldKey) {
        super(objects, areaName1FieldKey, areaName2FieldKey, areaName3FieldKey, areaName4FieldKey, flagFieldKey);
    }

    public boolean hasCode() {
        return hasField("geoInfo_KGS");
    }

    public String getCode() throws DataSourceException {
        String fieldName = getFieldName("geoInfo_KGS");
        // A key that maps to no field name gives a null code rather than an exception.
        return (fieldName != null) ? getFieldStringValue(fieldName) : null;
    }

}
