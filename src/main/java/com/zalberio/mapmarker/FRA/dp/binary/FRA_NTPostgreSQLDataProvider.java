/*
 * Builds the street data handler like its PostgreSQL parent, with a new PostgreSQL data source
 * made from the process properties, but passes null where the parent passes an opened intermediate
 * data helper. All other handler builders are inherited unchanged.
 */
package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSource;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLStreetDataHandler;

/**
 * This provider builds the street data handler without an intermediate data
 * helper.
 */
public class FRA_NTPostgreSQLDataProvider extends FRA_PostgreSQLDataProvider
{

    /**
     * No intermediate helper is created or opened here, so the DataSourceException path of the
     * parent cannot occur; the throws clause matches the overridden method.
     */
    @Override
    protected IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor convertor,
            IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler,
            MMJStreetRecordComparator streetComparator, MMJSegmentComparer segmentComparer)
            throws DataCreationException
    {
        // Each call builds its own data source, so handlers never share one.
        PostgreSQLDataSource streetDataSource = new PostgreSQLDataSource(m_processProperties);
        // The final null fills the slot where the parent passes its opened intermediate data
        // helper.
        return new PostgreSQLStreetDataHandler(streetDataSource, convertor, intermediateHandler,
                        streetComparator, segmentComparer, tempHandler, null);
    }

}
