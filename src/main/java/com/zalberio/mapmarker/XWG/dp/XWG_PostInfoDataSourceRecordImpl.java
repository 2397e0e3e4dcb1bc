/*
 * Wraps a named-field post-info source record and adds a country given by the caller, which is
 * otherwise unchanged; hasCountry reports false when that country is null or empty.
 */
package com.zalberio.mapmarker.XWG.dp;

import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.PostInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.utils.StringUtilities;

public class XWG_PostInfoDataSourceRecordImpl extends PostInfoDataSourceRecordImpl
                                          implements XWG_IPostInfoDataSourceRecord {

    private String m_country;

    private INamedFieldDataSourceRecord m_record;

    public XWG_PostInfoDataSourceRecordImpl(INamedFieldDataSourceRecord record, String country) {
       super(record);
       m_country = country;
       m_record = record;
     }


     @Override
     public boolean hasCountry() {
      return !StringUtilities.isEmpty(m_country);
    }

    @Override
    public String getCountry() {
      return m_country;
    }
}
