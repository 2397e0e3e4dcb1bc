/*
 * Connects the JDBC street handler to Oracle. Opening the source is delegated to
 * OracleDataHandler. Each row becomes a StreetDataSourceRecordImpl, which reads its data through
 * an OracleDataSourceRecord and is given the intermediate house data handler. Unlike the other
 * Oracle handlers, a checked failure while building a record is rethrown as StreetRecordException.
 */
package com.zalberio.mapmarker.common.dp.oracle;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCStreetDataHandler;

public class OracleStreetDataHandler extends JDBCStreetDataHandler {

    /**
     * Two different intermediate-data types are taken, one from the intermediate package and one
     * from the dp package. All seven arguments go to the superclass in this order.
     */
    public OracleStreetDataHandler(
            IDataSource dataSourceAccess,
            IDataSourceRecordConvertor dataConvertor,
            IIntermediateDataHandler intermediateHandler,
            MMJStreetRecordComparator streetComparator,
            MMJSegmentComparer segmentComparer,
            ITempDataRecordHandler tempHandler,
            com.zalberio.mapmarker.common.dp.IIntermediateDataHandler intermediateData) {
        super(dataSourceAccess, dataConvertor, intermediateHandler, streetComparator, segmentComparer, tempHandler, intermediateData);
    }

    protected void openDataSourceAccess() throws DataSourceException {
        OracleDataHandler.openDataSource(getDataSourceAccess(),getDataProperties());
    }

    /**
     * This method is public, unlike the protected versions in the sibling handlers, and cannot
     * declare DataSourceException.
     */
    public IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects record) {
        try {
            // getIntermediateHouseDataHandler is called again for every record built.
            return new StreetDataSourceRecordImpl(new OracleDataSourceRecord((JDBCDataSourceRecordObjects) record), getIntermediateHouseDataHandler());
        }
        catch (DataSourceException e) {
            // StreetRecordException is thrown without a throws clause, so it must be unchecked. It
            // carries the original DataSourceException as its cause.
            throw new StreetRecordException(e);
        }
    }
}
