/*
 * Supplies the PostgreSQL-backed handlers for the Swedish build laid out in
 * SWE_AbstractDataProvider, whose initialize calls these methods with its Swedish convertors.
 * SWE_TabUDDataProvider reaches the inherited static factories for the street builder, the soundex
 * indexer and the metadata through this class name. As a result, user dictionaries are built with
 * the same builder, indexer and metadata as this provider's output.
 */
package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSource;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLGeoInfoDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLIntermediateDataHandlerImpl;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLPostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLStreetDataHandler;

/**
 * Builds the Swedish dictionary from PostgreSQL tables. Each builder gives its handler a new
 * PostgreSQLDataSource made from m_processProperties.
 */
public class SWE_PostgreSQLDataProvider extends SWE_AbstractDataProvider
{
    protected IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor convertor,
            com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler intermediateHandler,
            ITempDataRecordHandler tempHandler)
    {
        // As in every builder here, each handler gets its own new PostgreSQLDataSource.
        return new PostgreSQLPost2SacDataHandler(new PostgreSQLDataSource(m_processProperties), convertor,
                intermediateHandler, tempHandler);
    }

    protected IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor convertor,
            com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler intermediateHandler,
            ITempDataRecordHandler tempHandler)
    {
        return new PostgreSQLGeo2SacDataHandler(new PostgreSQLDataSource(m_processProperties), convertor,
                intermediateHandler, tempHandler);
    }

    protected IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor convertor,
            com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler intermediateHandler,
            ITempDataRecordHandler tempHandler)
    {
        // Unlike the Oracle provider, postinfo here uses the common PostgreSQL handler rather than
        // a Swedish one.
        return new PostgreSQLPostInfoDataHandler(new PostgreSQLDataSource(m_processProperties), convertor,
                intermediateHandler, tempHandler);
    }

    protected IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor convertor,
            com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler intermediateHandler,
            ITempDataRecordHandler tempHandler)
    {
        return new PostgreSQLGeoInfoDataHandler(new PostgreSQLDataSource(m_processProperties), convertor,
                intermediateHandler, tempHandler);
    }

    protected IIntermediateDataHandler buildHouseDataHandler()
    {
        // Made from the properties alone. initialize opens it before the street handler is built,
        // and only when street_create is YES.
        return new PostgreSQLIntermediateDataHandlerImpl(m_processProperties);
    }

    protected IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor convertor,
            com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler intermediateHandler,
            MMJStreetRecordComparator streetComparator, MMJSegmentComparer segmentComparer,
            ITempDataRecordHandler tempHandler, IIntermediateDataHandler houses)
    {
        // The already opened house handler is passed through together with the comparators, the
        // intermediate file handler and the temp handler.
        return new PostgreSQLStreetDataHandler(new PostgreSQLDataSource(m_processProperties), convertor,
                intermediateHandler, streetComparator, segmentComparer, tempHandler, houses);
    }
}
