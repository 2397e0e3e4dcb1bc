/*
 * Gives the abstract GeoInfo handler its Oracle behaviour. It opens the source through
 * OracleDataHandler's shared static helper. Each row's record objects are turned into a
 * GeoInfoDataSourceRecordImpl that reads geometry and fields through an OracleDataSourceRecord.
 */
package com.zalberio.mapmarker.common.dp.oracle;

import com.zalberio.mapmarker.common.dp.AbstractGeoInfoDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;

public class OracleGeoInfoDataHandler extends AbstractGeoInfoDataHandler {
    public OracleGeoInfoDataHandler(IDataSource dataSourceAccess,IDataSourceRecordConvertor dataConvertor,IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler) {
        super(dataSourceAccess,dataConvertor,intermediateHandler,tempHandler);
    }

    protected void openDataSourceAccess() throws DataSourceException {
        // The data properties passed here supply the connection URL, user, password and select
        // statement.
        OracleDataHandler.openDataSource(getDataSourceAccess(),getDataProperties());
    }
    protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects record) {
        // If the record objects are not JDBCDataSourceRecordObjects, this cast throws before any
        // record is built.
        return new GeoInfoDataSourceRecordImpl(new OracleDataSourceRecord((JDBCDataSourceRecordObjects) record));
    }
}
