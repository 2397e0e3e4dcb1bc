package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.FRA.dp.oracle.FRA_OracleGeoInfoDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.oracle.OracleDataSource;
import com.zalberio.mapmarker.common.dp.oracle.OracleGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.oracle.OracleIntermediateDataHandlerImpl;
import com.zalberio.mapmarker.common.dp.oracle.OraclePost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.oracle.OraclePostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.oracle.OracleStreetDataHandler;

/**
 * This class supplies the methods to build the data handlers for the street
 * data, the postcode and geo to sac mappings, the postcode info and the geo
 * info, each reading from an Oracle data source.
 */
public class FRA_OracleDataProvider extends FRA_AbstractDataProvider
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
        // The oracle specific intermediate data helper.
        OracleIntermediateDataHandlerImpl intermediateData = new OracleIntermediateDataHandlerImpl(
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
        // The street data and the intermediate helper each get their own OracleDataSource, both
        // built from the same process properties.
        OracleDataSource streetDataSource = new OracleDataSource(m_processProperties);
        // The handler receives both the caller's intermediateHandler and the opened Oracle helper.
        // These are separate arguments, and neither stands in for the other.
        IDataHandler streetDataHandler = new OracleStreetDataHandler(streetDataSource, convertor,
                        intermediateHandler, streetComparator, segmentComparer, tempHandler,
                        intermediateData);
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
        // Each builder creates a new OracleDataSource, so no two handlers share one source
        // instance.
        IDataHandler dataHandler = new OraclePost2SacDataHandler(new OracleDataSource(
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
        // Same pattern as the postcode to sac builder: a new data source on every call.
        IDataHandler dataHandler = new OracleGeo2SacDataHandler(new OracleDataSource(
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
        // Uses the common Oracle post info handler. Only the geo info handler below is
        // French-specific.
        IDataHandler dataHandler = new OraclePostInfoDataHandler(new OracleDataSource(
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
        // The French geo info handler is used here. The sac mapping and post info handlers are the
        // common Oracle classes.
        IDataHandler dataHandler = new FRA_OracleGeoInfoDataHandler(new OracleDataSource(
                        m_processProperties), convertor, intermediateHandler, tempHandler);
        return dataHandler;
    }
}
