/*
 * Supplies the region's abstract data provider with handlers that read from PostgreSQL, mirroring
 * the Oracle provider step for step. Each build method pairs a new PostgreSQLDataSource, made from
 * the inherited m_processProperties, with the converter, intermediate and temporary handlers it
 * receives, and returns the pair as an IDataHandler. The EMEA PostgreSQL classes cover Post2Sac,
 * Geo2Sac and geo info, and the common class covers post info. For streets, the inherited
 * m_bAPStreetData flag picks the AP handler. Otherwise a PostgreSQL intermediate store is opened
 * first and passed to the common street handler.
 */
package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.DEU.dp.postgresql.DEU_APPostgreSQLStreetDataHandler;
import com.zalberio.mapmarker.EMEA.dp.postgresql.EMEA_PostgreSQLGeo2SacDataHandler;
import com.zalberio.mapmarker.EMEA.dp.postgresql.EMEA_PostgreSQLGeoInfoDataHandler;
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
 * DEU_PostgreSQLDataProvider fetches data for the level 0 data structure from postgreSQL for the DE region
 */
public class DEU_PostgreSQLDataProvider extends DEU_AbstractDataProvider
{
  public DEU_PostgreSQLDataProvider()
  {
    super();
  }

  /**
   * The flag is passed straight to the base class, and this class never reads it itself.
   */
  public DEU_PostgreSQLDataProvider(boolean bIsUserDictionary)
  {
    super(bIsUserDictionary);
  }

  @Override
  protected IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
  {
    // Every call constructs its own PostgreSQLDataSource, so no two returned handlers share a data
    // source instance.
    return new EMEA_PostgreSQLPost2SacDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateHandler, tempHandler);
  }


  @Override
  protected IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
  {
    return new EMEA_PostgreSQLGeo2SacDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateHandler, tempHandler);
  }


  @Override
  protected IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
  {
    // Post info is the one non-street handler taken from the common PostgreSQL package instead of
    // the EMEA one.
    return new PostgreSQLPostInfoDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateHandler, tempHandler);
  }


  @Override
  protected IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
  {
    return new EMEA_PostgreSQLGeoInfoDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateHandler, tempHandler);
  }


  @Override
  protected IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler, MMJStreetRecordComparator streetComparator, MMJSegmentComparer segmentComparer)
    throws DataCreationException
  {
    // With the AP flag set, this branch returns at once and skips the intermediate store entirely.
    // The AP handler receives tempHandler after the street comparator and segment comparer, not
    // before them as in the other handlers.
    if (m_bAPStreetData)
    {
      return new DEU_APPostgreSQLStreetDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateHandler, streetComparator, segmentComparer, tempHandler);
    }

    // Create intermediate handler that the street data will populate
    PostgreSQLIntermediateDataHandlerImpl intermediateData = new PostgreSQLIntermediateDataHandlerImpl(m_processProperties);
    // Opening must succeed before the street handler is constructed, because the handler is given
    // the store already opened.
    try
    {
      intermediateData.open();
    }
    catch (DataSourceException DSEx)
    {
      // Any DataSourceException from open is rethrown as DataCreationException, the only checked
      // exception this method declares, and no street handler is returned.
      throw new DataCreationException(DSEx);
    }

    // PostgreSQL street reader is a special case as it requires additional
    // Intermediate handler to get the record data from the segment data.
    return new PostgreSQLStreetDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateHandler, streetComparator, segmentComparer, tempHandler, intermediateData);
  }
}
