package com.zalberio.mapmarker.common.dp;

/**
 * The source table of a data build (a TAB file, a database query ...), read record by record.
 */
public interface IDataSource
{

    /**
     * Opens the source.
     * @param args the arguments of the build, as the data provider passes them on
     */
    void open(String[] args) throws DataSourceException;

    /**
     * @return the objects of the next source record, or null after the last one
     */
    IDataSourceRecordObjects getNextDataSourceRecordObjects() throws DataSourceException;

    void close() throws DataSourceException;

    /**
     * @return the number of records the source will deliver
     */
    int getRecordCount() throws DataSourceException;
}
