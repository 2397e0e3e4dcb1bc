package com.zalberio.geocode.api;

import java.util.Set;

/**
 * An interface wrapping the preferences to set various fields that need to be returned by match address operation
 */
public interface ReturnFieldsDescriptor {
    /**
     * Get the flag set for all the custom fields to be returned in the output array if they are available from geo reference set
     * @return returnAllCustomFields
     */
    boolean isReturnAllCustomFields();
    /**
     * Get the preference to return custom fields with the given keys to be returned in the output array if they are available from geo reference set
     * @return keysOfCustomFieldsToReturn
     */
    Set<String> getKeysOfCustomFieldsToReturn();
    /**
     * Flag set when we need to return the match descriptor
     * @return returnMatchDescriptor
     */
    boolean isReturnMatchDescriptor();
    /**
     * Flag set for returning the address fields like GC_HOUSE, GC_PREDIR, GC_PCITY etc., basically the constituent fields of street address 
     * @return returnStreetAddressFields
     */
    boolean isReturnStreetAddressFields();
    /**
     * Flag set when we need to return unit specific information in the match result For ex, in USA unit number 300,Ke Street,Bay Area,California, the unit number 300 would
     * be in the field GC_UNITNUMBER, which would be part of street address lines returned
     * @return returnUnitInformation
     */
    boolean isReturnUnitInformation();

    /**
     * Set the flag for all the custom fields to be returned in the output array if they are available from geo reference set
     * @param returnAllCustomFields
     */
    void setReturnAllCustomFields(boolean returnAllCustomFields) ;

    /**
     * Set the keys of custom fields to be returned in the output array if they are available from geo reference set
     * @param keysOfCustomFieldsToReturn
     */
    void setKeysOfCustomFieldsToReturn(Set<String> keysOfCustomFieldsToReturn) ;

    /**
    * Set the flag for match descriptor to get returned to the caller with the matched address
     *
     * @param returnMatchDescriptor
    */
    void setReturnMatchDescriptor(boolean returnMatchDescriptor);

    /**
     *
     * Set the flag for street address fields to be returned in the result array
     *
     * @param returnStreetAddressFields
     */
    void setReturnStreetAddressFields(boolean returnStreetAddressFields);

    /**
     * Set the flag for unit information to be returned in the street address lines in the match result
     * For ex, in USA unit number 300,Ke Street,Bay Area,California, the unit number 300 would
     * be in the field GC_UNITNUMBER, which would be part of street address lines returned
     *
     * @param returnUnitInformation
     */
    void setReturnUnitInformation(boolean returnUnitInformation);
}
