/*
 * Oracle counterpart of the PostgreSQL AP street handler. Each row's field objects are wrapped in
 * an OracleDataSourceRecord, built into a street record, and then given AP ranges by
 * DEU_APPostgreSQLStreetDataHandler.withAPRanges, so both database sources produce the same kind
 * of record.
 */
package com.zalberio.mapmarker.DEU.dp.oracle;

import com.zalberio.mapmarker.DEU.dp.postgresql.DEU_APPostgreSQLStreetDataHandler;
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
import com.zalberio.mapmarker.common.dp.oracle.OracleDataSourceRecord;
import com.zalberio.mapmarker.common.dp.oracle.OracleStreetDataHandler;

/**
 * Reads DEU address point (AP) street tables from Oracle, as DEU_APPostgreSQLStreetDataHandler
 * does from PostgreSQL.
 */
public class DEU_APOracleStreetDataHandler extends OracleStreetDataHandler
{
    public DEU_APOracleStreetDataHandler(IDataSource dataSourceAccess,
                                         IDataSourceRecordConvertor convertor,
                                         IIntermediateDataHandler intermediateHandler,
                                         MMJStreetRecordComparator streetComparator,
                                         MMJSegmentComparer segmentComparer,
                                         ITempDataRecordHandler tempHandler)
    {
        // Passes null as the superclass's last argument, as the PostgreSQL handler does.
        super(dataSourceAccess, convertor, intermediateHandler, streetComparator, segmentComparer, tempHandler, null);
    }

    public IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects record)
    {
        try
        {
            OracleDataSourceRecord fields = new OracleDataSourceRecord((JDBCDataSourceRecordObjects) record);
            // One field record is read once and serves both the street record and the AP
            // attributes of its ranges.
            return DEU_APPostgreSQLStreetDataHandler.withAPRanges(new StreetDataSourceRecordImpl(fields, null), fields);
        }
        catch (DataSourceException e)
        {
            // The method declares no checked exceptions, so a DataSourceException from either step
            // leaves wrapped in StreetRecordException.
            throw new StreetRecordException(e);
        }
    }
}
