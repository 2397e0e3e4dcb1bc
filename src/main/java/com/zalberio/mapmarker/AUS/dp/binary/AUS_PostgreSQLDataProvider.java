/*
 * Builds PostgreSQL-backed data handlers for the Australian data provider. Each build method wraps
 * a fresh PostgreSQLDataSource created from m_processProperties, so handlers do not share a data
 * source instance. Post-to-sac, geo-to-sac and geo info use Australian handler classes, while post
 * info and street use the common PostgreSQL handlers. GNAF street data is not supported by this
 * provider.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.dp.binary.postgresql.AUS_PostgreSQLGeo2SacDataHandler;
import com.zalberio.mapmarker.AUS.dp.binary.postgresql.AUS_PostgreSQLGeoInfoDataHandler;
import com.zalberio.mapmarker.AUS.dp.binary.postgresql.AUS_PostgreSQLPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSource;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLPostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLStreetDataHandler;

/**
 * This class provides the PostgreSQL implementation of the AUS_AbstractDataProvider,
 * building PostgreSQL backed data handlers.
 *
 */
public class AUS_PostgreSQLDataProvider extends AUS_AbstractDataProvider
{
   protected IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
   {
      // Every builder forwards the convertor, intermediate handler and temp handler unchanged,
      // adding only its own new data source.
      return new AUS_PostgreSQLPost2SacDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateHandler, tempHandler);
   }

   protected IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
   {
      return new AUS_PostgreSQLGeo2SacDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateHandler, tempHandler);
   }

   protected IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
   {
      return new PostgreSQLPostInfoDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateHandler, tempHandler);
   }

   protected IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
   {
      return new AUS_PostgreSQLGeoInfoDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateHandler, tempHandler);
   }

   protected IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler, MMJStreetRecordComparator streetComparator, MMJSegmentComparer segmentComparer) throws DataCreationException
   {
      // The street handler takes its arguments in a different order from the other handlers, with
      // the comparators before tempHandler, and gets null as its final argument.
      return new PostgreSQLStreetDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateHandler, streetComparator, segmentComparer, tempHandler, null);
   }

   protected IDataHandler buildGNAFStreetDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler, MMJStreetRecordComparator streetComparator, MMJSegmentComparer segmentComparer) throws DataCreationException
   {
      // Any request for a GNAF street handler fails with UnsupportedOperationException instead of
      // returning a handler.
      throw new UnsupportedOperationException("AUS_PostgreSQLDataProvider does not handle GNAF currently.");
   }

   protected AUS_AbstractAuxillaryDataWriter getAuxillaryWriter()
 {
   // The auxiliary writer is built from the same process properties as the handlers' data sources.
   return new AUS_PostgreSQLAuxillaryDataWriter(m_processProperties);
 }
}
