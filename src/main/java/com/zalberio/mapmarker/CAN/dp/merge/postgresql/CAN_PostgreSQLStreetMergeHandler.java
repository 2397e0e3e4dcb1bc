/*
 * Feeds the merge with streets read from a database source that is already open. Each call to
 * getNextDataSourceRecord pulls the objects of the next row and wraps them as a street record. The
 * inherited merge loop therefore sees one street per row until the source runs dry.
 */
package com.zalberio.mapmarker.CAN.dp.merge.postgresql;

import com.zalberio.mapmarker.CAN.dp.merge.AbstractMergeHandler;
import com.zalberio.mapmarker.CAN.dp.merge.IInputRecordMerger;
import com.zalberio.mapmarker.CAN.dp.merge.IMergeInputRecordBuilder;
import com.zalberio.mapmarker.CAN.dp.merge.IMergeOutputRecordOutputer;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;

/**
 * Merges the streets of a PostgreSQL street table (its columns named by the street_ keys of the
 * processing properties) with the postal data.
 */
public class CAN_PostgreSQLStreetMergeHandler extends AbstractMergeHandler
{
    private IDataSource m_streets;

    public CAN_PostgreSQLStreetMergeHandler(IDataSource openStreets, IMergeInputRecordBuilder inputBuilder,
                                            IInputRecordMerger merger, IMergeOutputRecordOutputer outputer)
    {
        super(inputBuilder, merger, outputer);
        m_streets = openStreets;
    }

    protected IStreetDataSourceRecord getNextDataSourceRecord() throws DataSourceException
    {
        // Null from the source marks its end and is passed on as null so the caller stops asking.
        // The objects are cast to the JDBC kind, so the source must yield those.
        IDataSourceRecordObjects objects = m_streets.getNextDataSourceRecordObjects();
        if (objects == null)
            return null;
        return new StreetDataSourceRecordImpl(new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects) objects), null);
    }
}
