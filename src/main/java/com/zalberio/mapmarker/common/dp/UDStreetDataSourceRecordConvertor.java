package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJPost2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardPost2SacRecord;
import com.zalberio.mapmarker.core.parser.IParser;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Adds two behaviours to the street convertor. It records every post-to-sac and geo-to-sac result
 * in the supplied handlers, and it skips street records without segment geometry.
 */
public class UDStreetDataSourceRecordConvertor extends StreetDataSourceRecordConvertorImpl {

  private IUDNonStreetDataHandler m_post2SacHandler;
  private IUDNonStreetDataHandler m_geo2SacHandler;

  /** Creates an UDStreetDataSourceRecordConvertor instance.

    @param soundextable The soundex engine.
    @param dataProps The properties of the data.
    @param collationKeyGenerator Null if collation is not allowed.
    @param parser A parsing engine.
    @param parserConstraints A set of parser constraints.
    @param post2sacConvertor The user defined post to sac lookup table.
    @param geo2sacConvertor The user defined geo to sac lookup table.
    @exception DataCreationException Thrown if construction is unsuccessful.
   */
  public UDStreetDataSourceRecordConvertor(Soundex soundextable,
                                           Properties dataProps,
                                           CollationKeyGenerator collationKeyGenerator,
                                           IParser parser,
                                           Constraints parserConstraints,
                                           IUDNonStreetDataHandler post2sacConvertor,
                                           IUDNonStreetDataHandler geo2sacConvertor)
      throws DataCreationException {

    super(soundextable, dataProps, collationKeyGenerator, parser, parserConstraints);

    // Neither handler is checked for null. A null handler fails only later, when addRecordToSet
    // first calls it.
    m_post2SacHandler = post2sacConvertor;
    m_geo2SacHandler = geo2sacConvertor;

  }

  protected void addRecordToSet(MMJPost2SacRecord rec) {
    m_post2SacHandler.addRecord(rec);
  }

  protected void addRecordToSet(MMJGeo2SacRecord rec) {
    m_geo2SacHandler.addRecord(rec);
  }

  protected MMJPost2SacRecord makePost2SacDataRecordType(int sac, IPostalBase inputData) {
    return new StandardPost2SacRecord(sac, inputData);
  }

  protected MMJGeo2SacRecord makeGeo2SacDataRecordType(int sac, IGeoBase inputData) {
    return new StandardGeo2SacRecord(sac, inputData);
  }

  /** Construct the post to sac and add it to the post to sac metadata collection.
      @param inputData
      @return sac
    */
  protected int getPost2Sac(IPostalBase inputData) {
    // The sac must come from super first because the recorded entry is built from it.
    int sac = super.getPost2Sac(inputData);
    addRecordToSet(makePost2SacDataRecordType(sac, inputData));
    return sac;
  }

  /** Construct the geo to sac and add it to the geo to sac metadata collection.
      @param inputData
      @return sac Array of sac's resulting from the data
    */
  protected int[] getGeo2Sac(IGeoBase inputData) {
    // One handler record is added per sac, so an empty array records nothing.
    int[] sacs = super.getGeo2Sac(inputData);
    for (int i = 0; i < sacs.length; ++i)
      addRecordToSet(makeGeo2SacDataRecordType(sacs[i], inputData));
    return sacs;
  }

  /** Override the processing of an input data source record to ensure that the geo data
      associated with the street can be successfully translated into a geo record.
     @param inputData The IDataSourceRecord.
     @return The converted street data, or null if the record has no segment geometry.
     @exception DataCreationException Thrown by an IDataSourceRecordConvertor if the data
       cannot be created.
   */
  public Object convert(IDataSourceRecord inputData) throws DataCreationException {

    // This convertor ignores user defined street data that doesn't contain the
    // segment geometry.
    if (inputData != null) {
      // Non-null input must be an IStreetDataSourceRecord. Any other type throws
      // ClassCastException here, not DataCreationException.
      IStreetDataSourceRecord street = (IStreetDataSourceRecord) inputData;
      try {
        ISegmentDataSourceRecord segment = street.getSegment();
        if (segment == null) {
          return null;
        }
        ArrayList segmentPoints = segment.getPoints();
        // An empty or null point list is treated like a missing segment. The record is dropped
        // with null and super.convert is never reached.
        if (segmentPoints == null || segmentPoints.size() == 0) {
           return null;
        }
      } catch (DataSourceException DSEx) {
        // Source failures are rewrapped with code 101, so callers only ever see
        // DataCreationException.
        throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
      }
    }
    // Null input skips the geometry checks and goes straight to the superclass.
    return super.convert(inputData);
  }
}
