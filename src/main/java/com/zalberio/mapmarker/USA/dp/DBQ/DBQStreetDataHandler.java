/*
 * Adapts the shared street-processing base class to the DBQ data. It builds a DBQ street record
 * source from the two SAC handlers and fixes the record and segment comparers to the USA ones. It
 * then supplies the open, record-conversion and street-wrapping steps that the base class leaves
 * to subclasses.
 */
package com.zalberio.mapmarker.USA.dp.DBQ;

import com.zalberio.mapmarker.USA.dp.binary.USA_MMJSegmentComparer;
import com.zalberio.mapmarker.USA.dp.binary.USA_MMJStreetRecordComparator;
import com.zalberio.mapmarker.USA.dp.binary.USA_MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.AbstractStreetDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.UDGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

import java.util.Properties;

public class DBQStreetDataHandler extends AbstractStreetDataHandler {
  
  public DBQStreetDataHandler(IDataSourceRecordConvertor ppcConvertor, IIntermediateDataHandler intermediateDataHandler, UDPost2SacDataHandler udPost2SacHandler, UDGeo2SacDataHandler udGeo2SacHandler, ITempDataRecordHandler tempDataHandler) {
    // The data source is built here rather than passed in, so callers supply only the SAC handlers
    // it needs.
    super(new DBQStreetRecordDataSource(udPost2SacHandler, udGeo2SacHandler), ppcConvertor, intermediateDataHandler,
        new USA_MMJStreetRecordComparator(), new USA_MMJSegmentComparer(), tempDataHandler);
  }

  protected void openDataSourceAccess() throws DataSourceException {
    IDataSource dataAccess = getDataSourceAccess();
    Properties props = this.getDataProperties();
   
    // Order matters: the dictionary path goes first and the street output file second; an absent
    // property puts null in that slot.
    dataAccess.open(new String[]{props.getProperty("inputDictPath"), props.getProperty("street_outputFile")});
  }

  protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects recObjects) {
    // A plain cast, so record objects that do not also implement IDataSourceRecord fail with a
    // ClassCastException.
    return (IDataSourceRecord)recObjects;
  }

  protected MultiSegmentStreet makeMultiSegmentStreet(MMJStreetRecord strRecord) {
    // Each call makes a new USA multi-segment street around the record, using the handler's
    // segment comparer.
    return new USA_MultiSegmentStreet(strRecord, getSegmentComparer());
  }
}
