package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.dp.binary.index.USA_PostInfoIndex;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexValue;

import java.io.IOException;

/**
 * Read the post info dictionary data for segment compression compiler.
 */
public class USA_SegmentCompressPostInfoFetcher extends USA_PostInfoFetcherImpl {

  /**
   * Creates fetcher instance.
   */
  public USA_SegmentCompressPostInfoFetcher(String dataSetPath) throws DataDictionaryIntializationException
  {
    // initialize the super class.
    super(dataSetPath, null, null);
  }

  /**
  * This method returns the post info record data record for the given offset.
  *
  * @param offset the offset in the data file.
  * @return a data record from the post info data file.
  */
  public USA_PostInfoDataRecord getPostInfoRecord(long offset) throws IOException, LocalizationException, MMJEDataCorruptedException {
    return super.getPostInfoDataRecord(offset);
  }

  /**
  * This method returns the post information offset.
  *
  * @param key the post info key to be searched in the post
  *            info index.
  * @return the postal's information location in the post info index.
  */
  public long getPostInfoOffset(MapMarkerIndexKey key) throws IOException {
    // -1 tells the caller the key was not in the index.
    long returnValue = -1;

    // The index must return a StandardPostInfoIndexValue; any other value type throws
    // ClassCastException here.
    StandardPostInfoIndexValue value = (StandardPostInfoIndexValue) getPostInfoIndex().search(key);
    if (value != null) {
      returnValue = value.getPostalOffset();
    }

    return returnValue;
  }

  /**
  * This method returns the type of post index to be used by this class
  *
  * This implementation is for the USA.
  */
  protected IMapMarkerIndex getPostInfoIndexType() {
    // A new index object is returned on every call; the superclass decides how often to ask.
    return new USA_PostInfoIndex();
  }

}
