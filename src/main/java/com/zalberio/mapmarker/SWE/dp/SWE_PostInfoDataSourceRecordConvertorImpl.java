package com.zalberio.mapmarker.SWE.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IPostInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Properties;

/**
 *
 * Swe specific processing of PostInfoDataSourceRecordConvertorImpl.
 *
 */
public class SWE_PostInfoDataSourceRecordConvertorImpl extends PostInfoDataSourceRecordConvertorImpl {
  /**
   * Characters kept when a postcode containing a space is trimmed.
   */
  private static final String PCDIGITS="1234567890";

  /**
   * Constructor for Swe PostInfoDataSourceRecordConvertorImpl
   */
  public SWE_PostInfoDataSourceRecordConvertorImpl(Properties dataProperties) {
    super(dataProperties);
  }

  /**
   * Creates the PostInfoRecord, trims the postcode and sets the precision from its length
   */
  protected PostInfoRecord makePostInfoRecord(IPostInfoDataSourceRecord input) throws DataSourceException {
    PostInfoRecord record = super.makePostInfoRecord(input);

    String postcode1 = record.getPostalCode1();

    if(!StringUtilities.isEmpty(postcode1)) {
      // A postcode containing a space is trimmed to its digit characters
      if(postcode1.indexOf(' ') >= 0) {
        postcode1 = StringUtilities.trimToChars(postcode1, PCDIGITS);
        record.setPostalCode1(postcode1);
      }

      // Uses the length after trimming. A length of 5 gives precision 5, and any other length of 3
      // or more gives 3. Shorter postcodes keep the precision set by the superclass.
      if(postcode1.length() == 5) {
        record.setPrecision((byte) 5);
      } else if(postcode1.length() >= 3) {
        record.setPrecision((byte) 3);
      }
    }

    return record;
  }

}
