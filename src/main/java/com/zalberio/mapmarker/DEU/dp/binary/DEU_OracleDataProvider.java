/*
 * Supplies the region's abstract data provider with handlers that read from Oracle. Each build
 * method wraps a new OracleDataSource, made from the inherited m_processProperties, together with
 * the converter, intermediate and temporary handlers passed in, and returns the result as an
 * IDataHandler. Post2Sac, Geo2Sac and geo info reads use the EMEA handler classes, while post info
 * uses the common Oracle handler. Street data takes one of two paths, chosen by the inherited
 * m_bAPStreetData flag. Only the non-AP path builds and opens an extra intermediate store before
 * its handler is created.
 */
package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.DEU.dp.oracle.DEU_APOracleStreetDataHandler;
import com.zalberio.mapmarker.EMEA.dp.oracle.EMEA_OracleGeo2SacDataHandler;
import com.zalberio.mapmarker.EMEA.dp.oracle.EMEA_OracleGeoInfoDataHandler;
import com.zalberio.mapmarker.EMEA.dp.oracle.EMEA_OraclePost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.oracle.OracleDataSource;
import com.zalberio.mapmarker.common.dp.oracle.OracleIntermediateDataHandlerImpl;
import com.zalberio.mapmarker.common.dp.oracle.OraclePostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.oracle.OracleStreetDataHandler;

/**
 * DEU_OracleDataProvider fetches data for the level 0 data structure from oracle for the DE region
 */
public class DEU_OracleDataProvider extends DEU_AbstractDataProvider
{
  public DEU_OracleDataProvider()
  {
    super();
  }

  /**
   * The flag is forwarded unchanged to the base class, and this class never reads it itself.
   */
  public DEU_OracleDataProvider(boolean bIsUserDictionary)
  {
    super(bIsUserDictionary);
  }

  @Override
  protected IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
  {
    // A new OracleDataSource is built on every call, so no two handlers returned by this provider
    // share a data source object.
    return new EMEA_OraclePost2SacDataHandler(new OracleDataSource(m_processProperties), convertor, intermediateHandler, tempHandler);
  }


  @Override
  protected IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
  {
    return new EMEA_OracleGeo2SacDataHandler(new OracleDataSource(m_processProperties), convertor, intermediateHandler, tempHandler);
  }


  @Override
  protected IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
  {
    return new OraclePostInfoDataHandler(new OracleDataSource(m_processProperties), convertor, intermediateHandler, tempHandler);
  }


  @Override
  protected IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
  {
    // Geo info uses the EMEA Oracle handler, unlike post info above, which uses the common Oracle
    // handler.
    return new EMEA_OracleGeoInfoDataHandler(new OracleDataSource(m_processProperties), convertor, intermediateHandler, tempHandler);
  }


  @Override
  protected IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor convertor, IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler, MMJStreetRecordComparator streetComparator, MMJSegmentComparer segmentComparer)
    throws DataCreationException
  {
    // When the inherited AP flag is set, the AP handler is returned straight away and no
    // intermediate store is created. Its constructor takes tempHandler after the two comparers,
    // not before them as in the other handlers.
    if (m_bAPStreetData)
    {
      return new DEU_APOracleStreetDataHandler(new OracleDataSource(m_processProperties), convertor, intermediateHandler, streetComparator, segmentComparer, tempHandler);
    }

    // Create intermediate handler that the street data will populate
    OracleIntermediateDataHandlerImpl intermediateData = new OracleIntermediateDataHandlerImpl(m_processProperties);
    // The store is opened before the street handler exists, so the handler always receives an
    // opened store.
    try
    {
      intermediateData.open();
    }
    catch (DataSourceException DSEx)
    {
      // The DataSourceException is wrapped so that DataCreationException stays the only checked
      // exception this method declares.
      throw new DataCreationException(DSEx);
    }

    // Oracle street reader is a special case as it requires additional
    // Intermediate handler to get the record data from the segment data.
    return new OracleStreetDataHandler(new OracleDataSource(m_processProperties), convertor, intermediateHandler, streetComparator, segmentComparer, tempHandler, intermediateData);
  }
}
