package com.zalberio.mapmarker.FIN.dp;

import com.zalberio.mapmarker.FIN.parser.FIN_ParsePostAddressRule;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IPostInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.PostInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexKey;

import java.util.Properties;

/**
 * The FIN_PostInfoDataSourceRecordConvertorImpl extends the PostInfoDataSourceRecordConvertorImpl
 * and converts an IPostInfoDataSourceRecord to a MMJPostInfoRecord with appropriate keys 
 * and populated fields and suitable for geocoding.
 */

public class FIN_PostInfoDataSourceRecordConvertorImpl 
  extends PostInfoDataSourceRecordConvertorImpl {
  
    /**
     * Constructor.
     * @param dataProperties the MapMarker data properties
     */
  public FIN_PostInfoDataSourceRecordConvertorImpl(Properties dataProperties) {
    super(dataProperties);
  }
  
  /**
   * Converts an IPostInfoDataSourceRecord to an MMJPostInfoRecord keyed
   * on the outward sorting code of the post code.
   *
   * @param inputData the data source record.
   * @return the converted record as an Object.
   * @throws DataCreationException on error.
   */
  
  public Object convert(IDataSourceRecord inputData) 
    throws DataCreationException {
    
    // A null input drains records already queued by the parent, one per call, and gives null once
    // none remain.
    if (inputData == null) {
      if (hasNextDataRecord()) {
        return getNextDataRecord();
      }
      else {
        return null;
      }
    }   
    
    IPostInfoDataSourceRecord input = (IPostInfoDataSourceRecord)inputData;
    
    PostInfoRecord baseRecord = null;
    try {
        baseRecord = makePostInfoRecord(input);
    }	
    catch (DataSourceException DSEx) {
        // Wrapped with code 501.
        throw new DataCreationException(501, DSEx);  
    }
    
    // makePostInfoRecord returns null when postCode1 is missing, and the record is then skipped by
    // returning null here.
    if (baseRecord == null) {
        return null;
    }
    
    MapMarkerIndexKey key = makePostInfoIndexKey(baseRecord);
    if (key == null) {
        return null;
    }
    
    return new MMJPostInfoRecord(baseRecord, key);
  }
        
  /**
   * Builds a PostInfoRecord from the data source record. The precision is
   * taken from the input, derived from the post code type, or set to 0
   * when the record has no centroid.
   */
  
  @Override
  protected PostInfoRecord makePostInfoRecord(IPostInfoDataSourceRecord input)
    throws DataSourceException
  {
      
    PostInfoRecord record = makePostInfoRecordType();

    if (input.hasPostCode1() && stringExists(input.getPostCode1())) {
        record.setPostalCode1(input.getPostCode1());
    }
    else {
        DataCreationLogger.getLogger().logInternalError("PostInfoDataSourceRecordConvertorImpl:: makePostInfoRecord(): data source record must have postCode1 field.");
        return null;
    }

    if (input.hasPostCode2() && stringExists(input.getPostCode2())) {
       record.setPostalCode2(input.getPostCode2());
    }
    
    if (input.hasAreaName1() && stringExists(input.getAreaName1())) {
        record.setAreaName1(input.getAreaName1());
    }

    if (input.hasAreaName2() && stringExists(input.getAreaName2())) {
        record.setAreaName2(input.getAreaName2());
    }

    if (input.hasAreaName3() && stringExists(input.getAreaName3())) {
        record.setAreaName3(input.getAreaName3());
    }

    if (input.hasAreaName4() && stringExists(input.getAreaName4())) {
        record.setAreaName4(input.getAreaName4());
    }
    
    String postcode1 = input.getPostCode1();
    // Computed for every record but used only when there is a centroid.
    int postCodeType = FIN_ParsePostAddressRule.getPostCodeType(postcode1);  

    if (input.hasCentroid()) {
        // set the centroid
        record.setCentroid(input.getCentroid());

        // An explicit input precision wins. Post code types other than 3 and 4 leave the precision
        // unset.
        if (input.hasPrecision()) {        
            record.setPrecision(convertPostInfoPrecisionToByteValue(input.getPrecision()));
        }
        // if there is no level of precision in the input data then
        // determine it from the post code type
        else if (postCodeType == 3)  {

            record.setPrecision((byte) 3);
        }
        else if (postCodeType == 4) {

            record.setPrecision((byte) 4);
        }
    }
    else {
        // Without a centroid the precision is 0, even when the input gives one.
        record.setPrecision((byte) 0);
    }

    return record;
  }
        
  /**
   * Creates the primary index key for a post info record from the
   * outward sorting code of its first postal code.
   */
  
  protected MapMarkerIndexKey makePostInfoIndexKey(PostInfoRecord record) {
      
    // Keyed on the outward sorting code only, so full post codes sharing that code get equal keys.
    // postalCode1 is always set here, because makePostInfoRecord returns null without it.
    return new PostInfoIndexKey(new StandardPostalBase(FIN_ParsePostAddressRule.getOutwardSortingCode(record.getPostalCode1())));
  }
}
