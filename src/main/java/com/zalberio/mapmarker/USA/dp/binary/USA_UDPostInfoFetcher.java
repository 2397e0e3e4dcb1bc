package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexValue;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.Properties;

/**
 * This is the concrete class for the data processor binary, post info fetcher.
 */
public class USA_UDPostInfoFetcher extends USA_PostInfoFetcherImpl {

  /**
   * Creates fetcher instance.
   */
  public USA_UDPostInfoFetcher(Properties engineProperties) throws DataDictionaryIntializationException
  {
    // initialize the super class.
    super(engineProperties.getProperty("dataSetPath"), null, null);
  }

  /**
  * This method takes a zip and returns the post information record at that zip.
  *
  * @param   zip the zip you need information about.
  * @return  the encapsulated information for the zip.
  */
  public MMJPostInfoRecord getPostInfoRecord(String zip) throws IOException, LocalizationException, MMJEDataCorruptedException {

    // Stays null when no key can be made for the zip or the index has no entry for it.
    MMJPostInfoRecord returnValue = null;

    // make the key to be searched for.
    MapMarkerIndexKey key = makePostInfoKeyForZip(zip);
    // A null key skips the index search entirely.
    if (key != null) {
      // The index value supplies the offset of the matching record in the post info data file.
      PostInfoIndexValue value = (PostInfoIndexValue) getPostInfoIndex().search(key);
      if (value != null) {
        // create the concrete data value.
        USA_PostInfoRecord record = makePostInfoRecord(super.getPostInfoDataRecord(value.getPostalOffset()));
        // encapsulate the data value and return.
        returnValue = new MMJPostInfoRecord(record, key);
      }
    }

    return returnValue;
  }

  /**
   * Copies only the fields listed here into the public record; other data record fields are not
   * carried over.
   */
  private USA_PostInfoRecord makePostInfoRecord(USA_PostInfoDataRecord dataRecord) {

    // create the concrete data value.
    USA_PostInfoRecord returnValue = new USA_PostInfoRecord();
    returnValue.setAreaName1(dataRecord.getAreaName1());
    returnValue.setAreaName3(dataRecord.getAreaName3());
    returnValue.setCentroid(dataRecord.createPointFromOffsets(0L, 0L));
    returnValue.setFIPS(dataRecord.getFIPS());
    returnValue.setPrecision(dataRecord.getPrecision());
    // Zip5 is held as a number, so it is written back at width 5, e.g. 2134 becomes "02134".
    returnValue.setPostalCode1(StringUtilities.intToLeadingZeroString(5, dataRecord.getZip5()));

    return returnValue;
  }

  public MMJDataFileMetadata getMetaData()
  {
    return super.getMetaData();
  }

}
