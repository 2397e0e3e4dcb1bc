package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.postgresql.EMEA_PostgreSQLGeo2SacDataHandler;
import com.zalberio.mapmarker.EMEA.dp.postgresql.EMEA_PostgreSQLPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSource;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLIntermediateDataHandlerImpl;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLPostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLStreetDataHandler;

/**
 * This class supplies the methods to build the data handlers for the street
 * data, the postcode and geo to sac mappings, the postcode info and the geo
 * info, each reading from a PostgreSQL data source.
 */
public class FRA_PostgreSQLDataProvider extends FRA_AbstractDataProvider
{

    /**
     * Build the street data handler.
     * 
     * @param convertor
     *            an instance of <code>IDataSourceRecordConvertor</code>.
     * @param intermediateHandler
     *            instance of <code>IIntermediateDataHandler</code>.
     * @param tempHandler
     *            instance of <code>ITempDataRecordHandler</code>.
     * @param streetComparator
     *            instance of <code>MMJStreetRecordComparator</code>.
     * @param segmentComparer
     *            instance of <code>MMJSegmentComparer</code>.
     * @return the built data handler.
     * @throws DataCreationException
     *             if the intermediate data helper cannot be opened.
     */
    @Override
    protected IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor convertor,
                    IIntermediateDataHandler intermediateHandler,
                    ITempDataRecordHandler tempHandler,
                    MMJStreetRecordComparator streetComparator,
                    MMJSegmentComparer segmentComparer) throws DataCreationException
    {
        // The PostgreSQL specific intermediate data helper.
        PostgreSQLIntermediateDataHandlerImpl intermediateData = new PostgreSQLIntermediateDataHandlerImpl(
                        m_processProperties);
        // The helper is opened before the street handler is built. If the connection fails, the
        // build stops and no handler is returned.
        try
        {
            // Opened here rather than by the handler, so the street handler is always given a
            // helper that is already open.
            intermediateData.open();
        }
        catch (DataSourceException DSEx)
        {
            // Callers see only DataCreationException, with the data source failure kept as its
            // cause.
            throw new DataCreationException(DSEx);
        }

        // The street data and the intermediate helper each get their own source, both built from
        // the same process properties.
        PostgreSQLDataSource streetDataSource = new PostgreSQLDataSource(m_processProperties);
        // The handler receives both the caller's intermediateHandler and the opened PostgreSQL
        // helper. These are separate arguments, and neither stands in for the other.
        IDataHandler streetDataHandler = new PostgreSQLStreetDataHandler(streetDataSource,
                        convertor, intermediateHandler, streetComparator, segmentComparer,
                        tempHandler, intermediateData);
        return streetDataHandler;
    }

    /**
     * Build the data handler for the postcode to sac mapping.
     * 
     * @param convertor
     *            an instance of <code>IDataSourceRecordConvertor</code>.
     * @param intermediateHandler
     *            instance of <code>IIntermediateDataHandler</code>.
     * @param tempHandler
     *            instance of <code>ITempDataRecordHandler</code>.
     * @return the built data handler.
     */
    @Override
    protected IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor convertor,
                    IIntermediateDataHandler intermediateHandler,
                    ITempDataRecordHandler tempHandler)
    {
        // The postcode to sac mapping uses the EMEA PostgreSQL handler, with a new data source on
        // each call.
        IDataHandler dataHandler = new EMEA_PostgreSQLPost2SacDataHandler(new PostgreSQLDataSource(
                        m_processProperties), convertor, intermediateHandler, tempHandler);
        return dataHandler;
    }

    /**
     * Build the data handler for the geo to sac mapping.
     * 
     * @param convertor
     *            an instance of <code>IDataSourceRecordConvertor</code>.
     * @param intermediateHandler
     *            instance of <code>IIntermediateDataHandler</code>.
     * @param tempHandler
     *            instance of <code>ITempDataRecordHandler</code>.
     * @return the built data handler.
     */
    @Override
    protected IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor convertor,
                    IIntermediateDataHandler intermediateHandler,
                    ITempDataRecordHandler tempHandler)
    {
        // The geo to sac mapping also uses the EMEA handler. No source instance is shared with
        // other handlers.
        IDataHandler dataHandler = new EMEA_PostgreSQLGeo2SacDataHandler(new PostgreSQLDataSource(
                        m_processProperties), convertor, intermediateHandler, tempHandler);
        return dataHandler;
    }

    /**
     * Build the data handler for postcode info generation.
     * 
     * @param convertor
     *            an instance of <code>IDataSourceRecordConvertor</code>.
     * @param intermediateHandler
     *            instance of <code>IIntermediateDataHandler</code>.
     * @param tempHandler
     *            instance of <code>ITempDataRecordHandler</code>.
     * @return the built data handler.
     */
    @Override
    protected IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor convertor,
                    IIntermediateDataHandler intermediateHandler,
                    ITempDataRecordHandler tempHandler)
    {
        // Uses the common PostgreSQL post info handler, not an EMEA or French one.
        IDataHandler dataHandler = new PostgreSQLPostInfoDataHandler(new PostgreSQLDataSource(
                        m_processProperties), convertor, intermediateHandler, tempHandler);
        return dataHandler;
    }

    /**
     * Build the data handler for geo info generation.
     * 
     * @param convertor
     *            an instance of <code>IDataSourceRecordConvertor</code>.
     * @param intermediateHandler
     *            instance of <code>IIntermediateDataHandler</code>.
     * @param tempHandler
     *            instance of <code>ITempDataRecordHandler</code>.
     * @return the built data handler.
     */
    @Override
    protected IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor convertor,
                    IIntermediateDataHandler intermediateHandler,
                    ITempDataRecordHandler tempHandler)
    {
        // The French geo info handler is used here, so its records are wrapped as
        // FRA_GeoInfoDataSourceRecordImpl.
        IDataHandler dataHandler = new FRA_PostgreSQLGeoInfoDataHandler(new PostgreSQLDataSource(
                        m_processProperties), convertor, intermediateHandler, tempHandler);
        return dataHandler;
    }
}
