package com.zalberio.mapmarker.common.dp.jdbc;

import com.zalberio.mapmarker.common.dp.AbstractStreetDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

/**
 * A JDBC base utility class for street data to record conversion.
 */

public abstract class JDBCStreetDataHandler extends AbstractStreetDataHandler
{
    /**
     * This is the dp package IIntermediateDataHandler, distinct from the intermediate package
     * handler passed to super.
     */
    private final IIntermediateDataHandler m_intermediateData;

    public JDBCStreetDataHandler(IDataSource dataSourceAccess,
    IDataSourceRecordConvertor dataConvertor,
    com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler intermediateHouseDataHandler,
    MMJStreetRecordComparator streetDataComparator,
    MMJSegmentComparer segmentDataComparer,
    ITempDataRecordHandler sizeHandler,
    IIntermediateDataHandler intermediateData)
    {
        super(dataSourceAccess, dataConvertor, intermediateHouseDataHandler, streetDataComparator, segmentDataComparer, sizeHandler);
        m_intermediateData = intermediateData;
    }

    /**
     * Propagates any runtime streetdata exceptions as code 101 data creation exceptions
     * @throws DataCreationException calls super prepare(), passes streetdata failures up as
     *  code 101 creation exceptions.
     */

    public void prepare() throws DataCreationException
    {
        // Unwraps StreetRecordException and uses its DataSourceException cause as the cause of the
        // code 101 error.
        try
        {
            super.prepare();
        }
        catch (StreetRecordException RDSEx)
        {
            throw new DataCreationException(DataCreationException.STREET_RECORD, RDSEx.getCause());
        }
    }

    /**
     * Opens the underlying data source; provided by the subclass.
     * @throws DataSourceException
     */
    protected abstract void openDataSourceAccess() throws DataSourceException;

    /**
     * Returns the handler given as the last constructor argument.
     */
    protected IIntermediateDataHandler getIntermediateHouseDataHandler()
    {
        return m_intermediateData;
    }

    /** Creates the IDataSourceRecord type that matches the subclass's data source.
     */
    public abstract IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects dsRecordObj);


    /**
     * Wrapper Exception for streetdata errors
     */
    protected static final class StreetRecordException extends RuntimeException
    {
        /**
         * Accepts only DataSourceException, so prepare() can rethrow the cause as code 101. Being
         * unchecked, it passes through methods that cannot declare DataSourceException.
         */
        public StreetRecordException(DataSourceException cause)
        {
            super(cause);
        }
    }
}
