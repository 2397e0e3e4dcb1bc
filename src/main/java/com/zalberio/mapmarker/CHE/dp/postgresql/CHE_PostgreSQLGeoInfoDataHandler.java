/*
 * CHE variant of the PostgreSQL geo info handler. It passes its four collaborators straight to the
 * parent and changes only how a fetched source row is turned into a data source record.
 */
package com.zalberio.mapmarker.CHE.dp.postgresql;

import com.zalberio.mapmarker.EMEA.dp.EMEA_GeoInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLGeoInfoDataHandler;

/**
 * PostgreSQL geo info data handler for the CHE data source.
 */
public class CHE_PostgreSQLGeoInfoDataHandler extends PostgreSQLGeoInfoDataHandler
{

    public CHE_PostgreSQLGeoInfoDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor,
                                        IIntermediateDataHandler intermediateHandler,
                                        ITempDataRecordHandler aTempDataRecHdl)
    {
        super(dataSourceAccess, dataConvertor, intermediateHandler, aTempDataRecHdl);
    }

    /**
     * 
     * @param srcRecord
     * @return PostgreSQLDataSourceRecord wrapped in an EMEA_GeoInfoDataSourceRecordImpl
     */
    public IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects srcRecord)
    {
        // Casts the row objects to JDBCDataSourceRecordObjects, wraps them in a
        // PostgreSQLDataSourceRecord, and wraps that in EMEA_GeoInfoDataSourceRecordImpl. Any
        // other IDataSourceRecordObjects implementation throws ClassCastException here.
        return new EMEA_GeoInfoDataSourceRecordImpl(new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects)srcRecord));
    }
}
