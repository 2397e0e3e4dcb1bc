/*
 * Supplies the two hooks CAN_AbstractPostalRangeDataHandler needs to read postal ranges from
 * PostgreSQL. openRangeSource opens a source from connection properties and the range select
 * statement. makeRangeRecord wraps each row's record objects as a named-field record. All other
 * range handling comes from the parent class.
 */
package com.zalberio.mapmarker.CAN.dp.postgresql;

import com.zalberio.mapmarker.CAN.dp.CAN_AbstractPostalRangeDataHandler;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSource;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;
import com.zalberio.mapmarker.core.parser.IParser;

import java.util.Properties;

/**
 * The postal ranges of the CAN build read from PostgreSQL with the postalRanges_selectStatement.
 */
public class CAN_PostgreSQLPostalRangeDataHandler extends CAN_AbstractPostalRangeDataHandler
{
    public CAN_PostgreSQLPostalRangeDataHandler(Properties properties, IParser parser, Constraints constraints)
    {
        super(properties, parser, constraints);
    }

    protected IDataSource openRangeSource(Properties properties) throws DataSourceException
    {
        // open receives four strings in a fixed order: connection URL, user, password and select
        // statement. These come from the properties connection_url, connection_user,
        // connection_password and postalRanges_selectStatement. A property that is missing is
        // passed as null.
        IDataSource source = new PostgreSQLDataSource(properties);
        source.open(new String[] {properties.getProperty("connection_url"), properties.getProperty("connection_user"),
            properties.getProperty("connection_password"), properties.getProperty("postalRanges_selectStatement")});
        return source;
    }

    protected INamedFieldDataSourceRecord makeRangeRecord(IDataSourceRecordObjects objects)
    {
        // The cast requires the record objects to be JDBCDataSourceRecordObjects. Objects of any
        // other type throw ClassCastException.
        return new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects) objects);
    }
}
