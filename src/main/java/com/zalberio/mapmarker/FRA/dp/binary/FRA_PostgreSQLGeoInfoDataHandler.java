package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.postgresql.EMEA_PostgreSQLGeoInfoDataHandler;
import com.zalberio.mapmarker.FRA.dp.FRA_GeoInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;

/**
 * The French geo info data handler for PostgreSQL, which wraps the records in
 * <code>FRA_GeoInfoDataSourceRecordImpl</code>.
 */
public class FRA_PostgreSQLGeoInfoDataHandler extends EMEA_PostgreSQLGeoInfoDataHandler
{

    /**
     * The constructor.
     * 
     * @param dataSourceAccess
     *            an instance of the <code>IDataSource</code> interface.
     */
    public FRA_PostgreSQLGeoInfoDataHandler(final IDataSource dataSourceAccess,
                    IDataSourceRecordConvertor dataConvertor,
                    IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
    {
        // Nothing French-specific happens at construction. Only record creation differs from the
        // parent.
        super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
    }

    /**
     * Instantiates the <code>FRA_GeoInfoDataSourceRecordImpl</code>
     * implementation.
     * 
     * @param objects
     *            an instance of the <code>IDataSourceRecordObjects</code>
     *            interface.
     * @return an instance of <code>FRA_GeoInfoDataSourceRecordImpl</code>.
     */
    @Override
    protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects objects)
    {
        // The cast requires JDBCDataSourceRecordObjects, and any other implementation throws
        // ClassCastException here. The PostgreSQL record is then wrapped by the French geo info
        // record.
        return new FRA_GeoInfoDataSourceRecordImpl(new PostgreSQLDataSourceRecord(
                        (JDBCDataSourceRecordObjects)objects));
    }
}
