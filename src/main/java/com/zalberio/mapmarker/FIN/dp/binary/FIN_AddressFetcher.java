package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_AddressFetcher;
import com.zalberio.mapmarker.FIN.FIN_InternalCandidateAddress;
import com.zalberio.mapmarker.FIN.FIN_StreetCandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Properties;

/**
 * Finnish address fetcher. It formats postcodes as five digits and adds Finnish street parts to
 * candidates.
 */
public class FIN_AddressFetcher extends EMEA_AddressFetcher
{
  public FIN_AddressFetcher(
      Properties localSettings,
      Properties localStrings)
  {
    super(localSettings, localStrings);
    // Postcodes always print with exactly five digits. For example, 123 prints as "00123", and a
    // sixth high-order digit is dropped, so 123456 prints as "23456". Grouping is off, so 12345
    // never prints as "12,345".
    postalFormatter.setMinimumIntegerDigits(5);
    postalFormatter.setMaximumIntegerDigits(5);
    postalFormatter.setGroupingUsed(false);
  }

  
    
  /**
   * returns a NumberFormat for use in formatting the postcode.
   */
  public NumberFormat getPostalFormatter()
  {
    return postalFormatter;
  }

  /**
   * Static, so the settings applied in each constructor affect every instance, and
   * getPostalFormatter returns this same shared object.
   */
  static NumberFormat postalFormatter =
      NumberFormat.getInstance();

 
    ///
    //  Method to populate the supplied candidate object based on specified street and metadata instances,
    //  including the additional fields.
    ///

    protected void populateCandidateFromData(StreetCandidateAddress cand, IDataFileDataItem street, long streetOffset,
            MMJDataFileMetadata metadata) throws LocalizationException, IOException
    {
        //
        //  Call super method to fill the generic fields.
        //
        super.populateCandidateFromData(cand, street, streetOffset, metadata);
       
        //
        //  Now do the bits specific to FIN....
        //

        privatePopulateCandidateFromData(cand, street, streetOffset, metadata);
    }
    
    ///
    //  Method to populate the supplied candidate object based on specified street and metadata instances.
    ///

    private void privatePopulateCandidateFromData(StreetCandidateAddress cand, IDataFileDataItem street,
            long streetOffset, MMJDataFileMetadata metadata) throws LocalizationException, IOException
    {
        //
        //  Fill the additional fields....
        //
        
        HashMap adFields = cand.getAdditionalFields();
        // Assumes the street item is a GenericStreet. Any other item type throws
        // ClassCastException.
        GenericStreet genericStreet = (GenericStreet) street;
        
        // Fields 39 to 41 map to these additional field keys. Absent fields add no entry.
        fillAdditionalFields(adFields, genericStreet, 39,
                "address.common.pre.main");
        
        fillAdditionalFields(adFields, genericStreet, 40,
                "address.common.post.st_type");
        
        fillAdditionalFields(adFields, genericStreet, 41,
                "address.separator.post.st_type");

    }

    ///
    //  Method to fill the additional field in the StreetCandidateAddress instance if the
    //  corresponding field exists within the GenericStreet instance.
    ///
    
    private void fillAdditionalFields(HashMap fields, GenericStreet genericStreet, int intKey, String strKey)
        throws LocalizationException
    {
        // The key is set only when the field is present, so an earlier value under the same key is
        // kept otherwise.
        if(genericStreet.hasString(intKey))
        {
            String value = GenericDataItemAccessor.getDataString(intKey, genericStreet);
            fields.put(strKey, value);
        }
    }     
  
  
  
  public InternalCandidateAddress makeInternalCandidateAddress()
  {
    return new FIN_InternalCandidateAddress();
  }

  /**
   * The constraints argument is not used.
   */
  protected InternalCandidateAddress makeInternalCandidateAddress(StreetCandidateAddress street,
    IConstraints constraints)
  {
    return new FIN_InternalCandidateAddress(street);
  }

  protected StreetCandidateAddress getStreetCandidateAddressObject()
  {
    return new FIN_StreetCandidateAddress();
  }
}
