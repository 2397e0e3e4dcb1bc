/*
 * Supplies the Oracle-backed handlers for the Swedish build laid out in SWE_AbstractDataProvider.
 * Its initialize calls these methods and passes in the convertors, intermediate handlers and temp
 * handlers it made. Each method only wraps these in an Oracle handler and adds a data source built
 * from the process properties.
 */
package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.SWE.dp.oracle.SWE_OraclePostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.oracle.OracleDataSource;
import com.zalberio.mapmarker.common.dp.oracle.OracleGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.oracle.OracleGeoInfoDataHandler;
import com.zalberio.mapmarker.common.dp.oracle.OracleIntermediateDataHandlerImpl;
import com.zalberio.mapmarker.common.dp.oracle.OraclePost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.oracle.OracleStreetDataHandler;

/**
 * Builds the Swedish dictionary from Oracle tables. Each builder gives its handler a new
 * OracleDataSource made from m_processProperties.
 */
public class SWE_OracleDataProvider extends SWE_AbstractDataProvider
{
    protected IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor convertor,
            com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler intermediateHandler,
            ITempDataRecordHandler tempHandler)
    {
        // Each handler gets its own new data source object, and none of the builders here share
        // one.
        return new OraclePost2SacDataHandler(new OracleDataSource(m_processProperties), convertor,
                intermediateHandler, tempHandler);
    }

    protected IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor convertor,
            com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler intermediateHandler,
            ITempDataRecordHandler tempHandler)
    {
        return new OracleGeo2SacDataHandler(new OracleDataSource(m_processProperties), convertor,
                intermediateHandler, tempHandler);
    }

    /** The post codes are read in batches by SWE_OraclePostInfoDataHandler. */
    protected IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor convertor,
            com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler intermediateHandler,
            ITempDataRecordHandler tempHandler)
    {
        // Postinfo uses the Swedish handler, while the other tables use the common Oracle
        // handlers.
        return new SWE_OraclePostInfoDataHandler(new OracleDataSource(m_processProperties), convertor,
                intermediateHandler, tempHandler);
    }

    protected IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor convertor,
            com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler intermediateHandler,
            ITempDataRecordHandler tempHandler)
    {
        return new OracleGeoInfoDataHandler(new OracleDataSource(m_processProperties), convertor,
                intermediateHandler, tempHandler);
    }

    protected IIntermediateDataHandler buildHouseDataHandler()
    {
        // Built from the properties alone, with no data source object. SWE_AbstractDataProvider
        // opens it before passing it to buildStreetDataHandler, and does so only when
        // street_create is YES.
        return new OracleIntermediateDataHandlerImpl(m_processProperties);
    }

    protected IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor convertor,
            com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler intermediateHandler,
            MMJStreetRecordComparator streetComparator, MMJSegmentComparer segmentComparer,
            ITempDataRecordHandler tempHandler, IIntermediateDataHandler houses)
    {
        // The open house handler goes to the street handler along with the intermediate file
        // handler, the street and segment comparators and the temp handler made in initialize.
        return new OracleStreetDataHandler(new OracleDataSource(m_processProperties), convertor,
                intermediateHandler, streetComparator, segmentComparer, tempHandler, houses);
    }
}
