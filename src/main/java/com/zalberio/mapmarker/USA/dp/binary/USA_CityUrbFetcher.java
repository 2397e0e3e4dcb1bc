/*
 * Picks how the USA city/urbanization fetcher accesses its data and its index, based on two global
 * engine settings: the memory model and whether thread safety is required. Each call reads the
 * settings fresh and returns a new object built on this class's data access helper.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.EngineMemoryModel;
import com.zalberio.mapmarker.EngineThreadingModel;
import com.zalberio.mapmarker.USA.dp.binary.index.CityUrbReadOnlyIndex;
import com.zalberio.mapmarker.USA.dp.binary.index.CityUrbSingleThreadedIndexFile;
import com.zalberio.mapmarker.USA.dp.binary.index.USA_CityUrbIndex;
import com.zalberio.mapmarker.common.dp.binary.CachingDataAccess;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.DeferredLoadingDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.OnDemandDataAccess;
import com.zalberio.mapmarker.common.dp.binary.PreLoadedData;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;

import java.util.Properties;

class USA_CityUrbFetcher extends AbstractCityUrbFetcher {
  USA_CityUrbFetcher(String dataDirectoryPath, Properties logicalToPhysical, Properties decoders) throws DataDictionaryIntializationException {
    super(dataDirectoryPath, logicalToPhysical, decoders);
  }

  /**
   * With the small memory model, thread-safe gives OnDemandDataAccess and otherwise
   * CachingDataAccess. With the large model, thread-safe gives PreLoadedData and otherwise
   * DeferredLoadingDataAccess.
   */
  @Override
  protected IDataAccess getDataAccessType() {
    IDataAccess dataAccess;
    if (EngineMemoryModel.useSmallMemoryModel()) {
      if (EngineThreadingModel.isThreadsafe()) {
        dataAccess = new OnDemandDataAccess(getDataAccessHelperType());
      } else {
        dataAccess = new CachingDataAccess(getDataAccessHelperType());
      }
    } else {
      if (EngineThreadingModel.isThreadsafe()) {
        dataAccess = new PreLoadedData(getDataAccessHelperType());
      } else {
        dataAccess = new DeferredLoadingDataAccess(getDataAccessHelperType());
      }
    }
    return dataAccess;
  }

  /**
   * The small memory model always uses CityUrbReadOnlyIndex, whatever the threading setting. With
   * the large model, thread-safe picks USA_CityUrbIndex and otherwise
   * CityUrbSingleThreadedIndexFile.
   */
  @Override
  protected IMapMarkerIndex getIndexType() {
    IMapMarkerIndex index;
    if (EngineMemoryModel.useSmallMemoryModel()) {
      index = new CityUrbReadOnlyIndex();
    } else {
      if (EngineThreadingModel.isThreadsafe()) {
        index = new USA_CityUrbIndex();
      } else {
        index = new CityUrbSingleThreadedIndexFile();
      }
    }
    return index;
  }
}
