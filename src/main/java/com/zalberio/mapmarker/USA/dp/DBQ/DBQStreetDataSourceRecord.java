/*
 * Packs an address record, a segment record and one SAC record built from an ID into the base
 * street record's fields.
 */
package com.zalberio.mapmarker.USA.dp.DBQ;

import com.zalberio.mapmarker.common.dp.AbstractStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IAddressDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;

public class DBQStreetDataSourceRecord extends AbstractStreetDataSourceRecord implements IDataSourceRecordObjects {

  public DBQStreetDataSourceRecord(IAddressDataSourceRecord addrRec, int sacId, ISegmentDataSourceRecord segmentRecord) {
    m_addressRecord = addrRec;
    // the same SAC record is shared by both sides of the street
    m_leftSacRecord = new DBQSacDataSourceRecord(sacId);
    // Both fields point to one object, so any change made through either side shows on the other.
    m_rightSacRecord = m_leftSacRecord;
    m_segmentRecord = segmentRecord;
  }

}
