/*
 * Adapts the Oracle geoinfo data handler for France by changing only how each row of a JDBC result
 * set is wrapped, and leaves all other work, including the collaborators passed to the
 * constructor, to the base handler.
 */
package com.zalberio.mapmarker.FRA.dp.oracle;

import com.zalberio.mapmarker.FRA.dp.FRA_GeoInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.oracle.OracleDataSourceRecord;
import com.zalberio.mapmarker.common.dp.oracle.OracleGeoInfoDataHandler;

public class FRA_OracleGeoInfoDataHandler extends OracleGeoInfoDataHandler
{

    /**
     * The four collaborators go unchanged to the base class, which holds and uses them.
     */
    public FRA_OracleGeoInfoDataHandler(IDataSource dataSourceAccess,
                                    IDataSourceRecordConvertor dataConvertor,
                                    IIntermediateDataHandler intermediateHandler,
                                    ITempDataRecordHandler tempHandler)
    {
        super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
    }
    /**
    * Creates an instance of an IDataSourceRecord that
    * will be used to access data from a record set.
    * @param objects  An object representing the jdbc result set.
    */
    public IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects objects) {
        // The objects must be JDBCDataSourceRecordObjects, or the cast throws ClassCastException;
        // the Oracle record reads the row and is wrapped in the French record returned to callers.
        return new FRA_GeoInfoDataSourceRecordImpl(new OracleDataSourceRecord((JDBCDataSourceRecordObjects)objects));
    }
}
