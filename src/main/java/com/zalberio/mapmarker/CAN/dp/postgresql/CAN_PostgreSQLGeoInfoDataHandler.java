/*
 * Gives the CAN build a PostgreSQL geo info data handler. It adds no behaviour of its own, so
 * every call goes to PostgreSQLGeoInfoDataHandler.
 */
package com.zalberio.mapmarker.CAN.dp.postgresql;

import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLGeoInfoDataHandler;

/**
 * PostgreSQL geo info data handler of the CAN data build.
 */
public class CAN_PostgreSQLGeoInfoDataHandler extends PostgreSQLGeoInfoDataHandler
{
    /**
     * Passes the data source, record convertor, intermediate handler and temp record handler
     * unchanged to the parent constructor.
     */
    public CAN_PostgreSQLGeoInfoDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor,
                                         IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
    {
        super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
    }
}
