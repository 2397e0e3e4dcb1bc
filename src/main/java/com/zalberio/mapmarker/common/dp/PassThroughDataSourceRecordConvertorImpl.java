package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;

/**
  A pass through record convertor for data sources.
 */
public class PassThroughDataSourceRecordConvertorImpl implements IDataSourceRecordConvertor {

  /**
    Constructs a PassThroughDataSourceRecordConvertor instance.
     */
  public PassThroughDataSourceRecordConvertorImpl() {
  }

  /**
    Return the data source record passed in.
     @param inputData The IDataSourceRecord.
     @exception DataCreationException Declared by the convertor interface; never thrown here.
     @return Always returns the IDataSourceRecord passed in, (IDataSourceRecord).
   */
  public Object convert(IDataSourceRecord inputData)
      throws DataCreationException {
    // No copy is made. The caller gets the same object, so null in gives null out.
    return inputData;
  }
}
