/*
 * Turns source records into data items for the USA auxiliary files: a city urbanization name, or a
 * last-line record made of state, city and optional city abbreviation. Strings are trimmed, and
 * blank ones become null through emptyToNull before USA_StringCompressor compresses them into
 * custom-data slots. The state is stored as a one-byte index into the frequent-strings table taken
 * from the caller's metadata. Failures from the data item are rethrown as
 * USA_DataCreationException, tagged with the kind of record.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.IFrequentStringsMetadata;
import com.zalberio.mapmarker.common.dp.binary.InvalidCustomDataTypeException;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;

public class USA_AuxillaryDataItemBuilder {
  public USA_CityUrbDataItem buildCityUrbDataItem(ICityUrbRecord record) throws DataCreationException {
    // A blank urbanization is passed on as null rather than rejected; only the last-line fields
    // are mandatory.
    USA_CityUrbDataItem urbaniationDataItem = new USA_CityUrbDataItem(new USA_CustomDataHandler());

    try {
      urbaniationDataItem.putCustomData((byte) 0, 0, USA_StringCompressor.compress(emptyToNull(record.getUrbanization())));
    } catch (MMJETypeArraySizeExceededException e) {
      throw new USA_DataCreationException(USA_DataCreationException.CITYURB_RECORD, e);
    } catch (InvalidCustomDataTypeException e) {
      throw new USA_DataCreationException(USA_DataCreationException.CITYURB_RECORD, e);
    }

    return urbaniationDataItem;
  }

  /**
   * The metadata's frequent strings must already hold the state in list 0, or the record is
   * rejected.
   */
  public LastLineDataItem buildLastLineDataItem(ILastLineRecord lastLineRecord, IFrequentStringsMetadata frequentStringsMetadata) throws DataCreationException {
    LastLineDataItem lastLineDataItem = new LastLineDataItem(new USA_CustomDataHandler());
    FrequentDataFileStrings frequentStrings = frequentStringsMetadata.getFrequentStrings();

    try {
      String state = emptyToNull(lastLineRecord.getState());
      if (state == null)
        throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_RECORD, "No State on record.");
      int stateIndex = frequentStrings.getStringNumber(0, state);
      // -1 means the state is not in the table.
      if (stateIndex == -1)
        throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_RECORD, "Cannot find State: " + state + " in frequent strings.");
      // The table index is packed into the single byte in slot 0, so readers must resolve the
      // state through the same table.
      lastLineDataItem.putByte(0, FrequentDataFileStrings.convertIndexToByte(stateIndex));
      String city = emptyToNull(lastLineRecord.getCityName());
      if (city == null)
        throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_RECORD, "No cityName on record.");
      // The city is required and goes in custom slot 0; the abbreviation is optional and goes in
      // slot 1, so readers tell them apart by slot.
      lastLineDataItem.putCustomData((byte) 0, 0, USA_StringCompressor.compress(city));
      String cityAbbreviation = emptyToNull(lastLineRecord.getCityAbbr());
      if (cityAbbreviation != null)
        lastLineDataItem.putCustomData((byte) 0, 1, USA_StringCompressor.compress(cityAbbreviation));
    } catch (MMJETypeArraySizeExceededException e) {
      // Unlike buildCityUrbDataItem, this method logs the error and its stack trace before
      // rethrowing.
      DataCreationLogger.getLogger().logInternalError("ERROR: Unable to build lastLine data item.");
      DataCreationLogger.getLogger().logInternalError(e.getMessage());
      DataCreationLogger.getLogger().logStackTrace(e);
      throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_RECORD, e);
    } catch (InvalidCustomDataTypeException e) {
      DataCreationLogger.getLogger().logInternalError("ERROR: Unable to build lastLine data item.");
      DataCreationLogger.getLogger().logInternalError(e.getMessage());
      DataCreationLogger.getLogger().logStackTrace(e);
      throw new USA_DataCreationException(USA_DataCreationException.LASTLINE_RECORD, e);
    }

    return lastLineDataItem;
  }
  /**
   * Null stays null, a whitespace-only string becomes null, and anything else is trimmed. Example:
   * "  Austin " becomes "Austin".
   */
  protected String emptyToNull(String str) {
    if (str == null)
      return str;
    if (str.trim().length() == 0)
      return null;
    return str.trim();
  }
}
