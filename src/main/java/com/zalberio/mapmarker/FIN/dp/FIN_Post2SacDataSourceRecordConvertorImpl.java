package com.zalberio.mapmarker.FIN.dp;

import com.zalberio.mapmarker.FIN.parser.FIN_ParsePostAddressRule;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IPost2SacDataSourceRecord;
import com.zalberio.mapmarker.common.dp.Post2SacDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;

import java.util.Properties;

/**
 * The FIN_Post2SacDataSourceRecordConvertorImpl extends the Post2SacDataSourceRecordConvertorImpl
 * and converts an IPost2SacDataSourceRecord to a MMJPost2SacRecord.
 * Only a single standard postal base on the outward sorting code is generated.
 */

public class FIN_Post2SacDataSourceRecordConvertorImpl  
  extends Post2SacDataSourceRecordConvertorImpl {

    /**
     * Constructor.
     * @param dataProperties the MapMarker data properties
     */
  public FIN_Post2SacDataSourceRecordConvertorImpl(Properties dataProperties) {
    super(dataProperties);
  }

    /**
     * Returns the basic postal bases that this data source record will 
     * be encoded under. The basic bases are those that do not relate
     * to virtual postal code concepts.
     * @throws DataSourceException
     */
  
  protected IPostalBase[] makePostalBases(IPost2SacDataSourceRecord input)
    throws DataSourceException                                                                      
  {
    // Exactly one base is built, on the outward sorting code of postCode1, so every record sharing
    // that code shares the base.
    IPostalBase[] bases = new IPostalBase[1];
    if (input.hasPostCode1() && stringExists(input.getPostCode1())) {
      bases[0] = new StandardPostalBase(FIN_ParsePostAddressRule.getOutwardSortingCode(input.getPostCode1()));
      return bases;
    }
    else {
      // A missing postCode1 is logged rather than thrown, and null is returned instead of an empty
      // array.
      DataCreationLogger.getLogger().logInternalError("AbstractDataSourceRecordConvertor:: makePostalBases(): data source record must have postCode1 field.");
      return null;
    }
  }

}
