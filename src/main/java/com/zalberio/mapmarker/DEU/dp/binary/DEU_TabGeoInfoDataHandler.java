package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.DEU.dp.tab.DEU_TabGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_TabGeoInfoDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;

/**
 * This class reads tab format geoinfo data using DEU geoinfo data source records.
 */
public final class DEU_TabGeoInfoDataHandler extends EMEA_TabGeoInfoDataHandler
{

    /**
     * Constructor method
     */
    public DEU_TabGeoInfoDataHandler(final IDataSource dataSourceAccess,
                                     final IDataSourceRecordConvertor dataConvertor,
                                     final IIntermediateDataHandler intermediateHandler,
                                     final ITempDataRecordHandler tempHandler)
    {
        super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
    }

    /**
     * This method makes a new DEU_TabGeoInfoDataSourceRecord from the given record objects.
     * @param objects a <code>IDataSourceRecordObjects</code> value
     * @return an <code>IDataSourceRecord</code> value
     */
    protected IDataSourceRecord makeDataSourceRecord(final IDataSourceRecordObjects objects)
    {
        // Each row becomes a DEU geoinfo record. The objects must be TabDataSourceRecordObjects,
        // or the cast throws ClassCastException.
        return new DEU_TabGeoInfoDataSourceRecord((TabDataSourceRecordObjects)objects);
    }

}
