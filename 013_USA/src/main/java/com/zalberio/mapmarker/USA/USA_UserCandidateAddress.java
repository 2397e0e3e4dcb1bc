package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;

/**
 * <code>USA_UserCandidateAddress</code> is a child of a
 * <code>CandidateAddress</code>. It allows developers to modify and append information to the basic
 * <code>CandidateAddress</code>.
 *
 */
public final class USA_UserCandidateAddress extends CandidateAddress {
    /**
     * Constructs a new <code>USA_UserCandidateAddress </code> with the
     * specified Address.
     *
     * @param address the unified address object. Must not be null.
     */
    public USA_UserCandidateAddress(final Address address) {
        // This is the only constructor, so a candidate of this class always starts from an
        // Address.
        super(address);
    }

    /**
     * Gets the street address.
     *
     * @return the street address.
     */
    public String getStreet() {
        return getMainAddress();
    }

    /**
     * Returns the zipcode. The value of a zip code does not have to conform to any format.
     *
     * @return the zipcode.
     */
    public String getZipcode() {
        return getPostCode1();
    }

    /**
     * Returns the zip4. The value of a zip4 does not have to conform to any format.
     * If one is not set, then a null value is returned.
     *
     * @return the zip4.
     */
    public String getZip4() {
        return getPostCode2();
    }

    /**
     * Returns the city. The value of a city does not have to conform to any format.
     *
     * @return the city.
     */
    public String getCity() {
        return getAreaName3();
    }

    /**
     * Returns the state.
     *
     * @return the state.
     */
    public String getState() {
        return getAreaName1();
    }

    /**
     * Returns the county. The value of this field does not have to conform to any format.
     * If one is not set, then a null value is returned.
     *
     * @return the county.
     */
    public String getCounty() {
        return getAreaName2();
    }

    /**
     * Gets the Urbanization corresponding to the candidate
     * address.
     *
     * @return the Urbanization.
     */
    public String getUrbanization() {
        return getAreaName4();
    }

    /**
     * Returns the firm. The value of this field does not have to conform to any type of formatting.
     * If one is not set, then a null value is returned.
     *
     * @return the firm.
     */
    public String getFirm() {
        return getPlaceName();
    }

    /**
     * Returns the second line in a street address.
     * If one is not set, then a null value is returned.
     *
     * @return the street2.
     */
    public String getStreet2() {
        // Generic field 1 is also read by getDPVStatusCode, so street2 and the DPV status code
        // share one slot. Which meaning it has depends on how the candidate was filled.
        return getGenericField1();
    }

    /**
     * Returns the "city, state zipcode" format of the candidate address.
     * <p/>
     * This is a convenience method that concatenates the city, state, and zipcode.
     *
     * @return the "city, state zip" format of the candidate address.
     */
    public String getLastLine() {
        return getFormattedLocationAddress();
    }

    /**
     * Gets the census block from the additional fields if set.
     * @return census block.
     */
    public String getCensusBlock() {
        // Keys are plain string literals, not constants. A getter and its setter must spell the
        // key the same way, e.g. "MULTI_UNIT" in setMultiUnitFlag, isMultiUnit and
        // getMultiUnitFlag. A missing key yields null.
        return (String) getAdditionalFields().get("CENSUS_BLOCK");
    }

    /**
     * Gets geographic rank from geocoding operation results if set.
     * @return geographic rank.
     */
    public String getGeographicRank() {
        return (String) getAdditionalFields().get("GEOGRAPHIC_RANK");
    }

    /**
     * Gets the PMB designator, stored in generic field 3.
     * @return PMB designator.
     */
    public String getPMBDesignator() {
    	// Generic field 3 is also read by getDPVExpDate, so the PMB designator and the DPV expiry
    	// share one slot.
    	return  getGenericField3();
    }

	/**
     * Gets the PMB range, stored in generic field 4.
     * @return PMB range.
     */
	public String getPMBRange() {
    	// Generic field 4 holds the PMB range. doesPMBRangeMatch reports the match for the same
    	// slot.
    	return  getGenericField4();
    }

    /**
     * Returns all candidate address information in a <code>String</code>-
     * formatted list. The <code>String</code> will contain all field values
     * separated by the system line separator, plus extended information.
     *
     * @return a <code>String</code> representing all fields of a
     * candidate address.
     */
    public String toString() {
        // Output starts with a line separator and uses the platform line separator throughout, so
        // the text differs between Windows and Unix hosts. Optional fields that are null are left
        // out. The street, formatted address, last line, location and range count lines are always
        // written.
        final String property = System.getProperty("line.separator");
        final StringBuffer buffer = new StringBuffer(256);
        String s;

        buffer.append(property);
        // output firm information
        if ((s = getFirm()) != null) {
            buffer.append("firm:\t\t\t");
            buffer.append(s);
            buffer.append(property);
        }
        // output pre address info
        if (getPreAddress() != null) {
            buffer.append("preAddress:\t\t\t");
            buffer.append(getPreAddress());
            buffer.append(property);
        }
        if (getPreThoroughfareType() != null) {
            buffer.append("preThoroughfareType:\t\t");
            buffer.append(getPreThoroughfareType());
            buffer.append(property);
        }
        if (getPreDirectional() != null) {
            buffer.append("preDirectional:\t\t\t");
            buffer.append(getPreDirectional());
            buffer.append(property);
        }

        // output main address info
        if (getAddressNumber() != null) {
            buffer.append("addressNumber:\t\t\t");
            buffer.append(getAddressNumber());
            buffer.append(property);
        }
        buffer.append("street:\t\t\t");
        // Street is appended even when null, and StringBuffer then writes the text "null".
        buffer.append(getStreet());
        buffer.append(property);
        if ((s = getStreet2()) != null) {
            buffer.append("street2:\t\t\t");
            buffer.append(s);
            buffer.append(property);
        }

        // output post address info
        if (getPostThoroughfareType() != null) {
            buffer.append("postThoroughfareType:\t\t");
            buffer.append(getPostThoroughfareType());
            buffer.append(property);
        }
        if (getPostDirectional() != null) {
            buffer.append("postDirectional:\t\t\t");
            buffer.append(getPostDirectional());
            buffer.append(property);
        }
        if (getUnitType() != null) {
            buffer.append("unitType:\t\t\t");
            buffer.append(getUnitType());
            buffer.append(property);
        }
        if (getUnitValue() != null) {
            buffer.append("unitValue:\t\t\t");
            buffer.append(getUnitValue());
            buffer.append(property);
        }
        if (getPostAddress() != null) {
            buffer.append("postAddress:\t\t\t");
            buffer.append(getPostAddress());
            buffer.append(property);
        }
       // output Urbanization information
        if (getUrbanization() != null) {
            buffer.append("urbanization:\t\t\t");
            buffer.append(getUrbanization());
            buffer.append(property);
        }
        // output city, state, zipcode info
        if ((s = getCity()) != null) {
            buffer.append("city:\t\t\t");
            buffer.append(s);
            buffer.append(property);
        }
        if ((s = getState()) != null) {
            buffer.append("state:\t\t\t");
            buffer.append(s);
            buffer.append(property);
        }
        if ((s = getZipcode()) != null) {
            buffer.append("zipcode:\t\t\t");
            buffer.append(s);
            buffer.append(property);
        }
        if ((s = getZip4()) != null) {
            buffer.append("zip4:\t\t\t");
            buffer.append(s);
            buffer.append(property);
        }
        if ((s = getCounty()) != null) {
            buffer.append("county:\t\t\t");
            buffer.append(s);
            buffer.append(property);
        }

        // output additional fields
        if (hasAdditionalFields()) {
            if ((s = getGeographicRank()) != null) {
                buffer.append("geographicRank:\t\t\t");
                buffer.append(s);
                buffer.append(property);
            }
            if ((s = getCensusBlock()) != null) {
                buffer.append("censusBlock:\t\t\t");
                buffer.append(s);
                buffer.append(property);
            }
            if ((s = getCarrierRoute()) != null) {
                buffer.append("carrierRoute:\t\t\t");
                buffer.append(s);
                buffer.append(property);
            }
            if ((s = getDeliveryPoint()) != null) {
                buffer.append("deliveryPoint:\t\t\t");
                buffer.append(s);
                buffer.append(property);
            }
            if ((s = getCheckDigit()) != null) {
                buffer.append("checkDigit:\t\t\t");
                buffer.append(s);
                buffer.append(property);
            }
            if ((s = getLACS()) != null) {
                buffer.append("LACS:\t\t\t");
                buffer.append(s);
                buffer.append(property);
            }
            if ((s = getMultiUnitFlag()) != null) {
                buffer.append("multiUnitFlag:\t\t\t");
                buffer.append(s);
                buffer.append(property);
            }
            // This label is "Default Flag:" with a space, unlike the camel-case labels around it.
            // Anything that parses this output must match it as written.
            if ((s = getDefaultFlag()) != null) {
                buffer.append("Default Flag:\t\t\t");
                buffer.append(s);
                buffer.append(property);
            }
            if ((s = getRecordType()) != null) {
                buffer.append("recordType:\t\t\t");
                buffer.append(s);
                buffer.append(property);
            }
         }
        // Generic field 3 is printed under this label whatever it holds, since the DPV expiry uses
        // the same slot.
        if ((s = getPMBDesignator()) != null) {
        	buffer.append("PMBDesignator:\t\t\t");
            buffer.append(s);
            buffer.append(property);
        }

        if ((s = getPMBRange()) != null) {
        	buffer.append("PMBRange:\t\t\t");
            buffer.append(s);
            buffer.append(property);
        }

        // output formatted address info
        buffer.append(property);
        buffer.append("formattedStreetAddress: ");
        buffer.append(getFormattedStreetAddress());
        buffer.append(property);
        buffer.append("lastLine: ");
        buffer.append(getLastLine());
        buffer.append(property);

        // output general location information
        buffer.append("closeMatch: ");
        // Booleans are appended as "true" or "false".
        buffer.append(isCloseMatch());
        buffer.append(property);
        buffer.append("sourceStreetID: ");
        buffer.append(getSourceStreetID());
        buffer.append(property);

        // Match flags for firm, street2, urbanization and the PMB fields are printed only when
        // that field is set. The other match flags are always printed.
        if (getPlaceName() != null) {
            buffer.append("firmMatched: ");
            buffer.append(doesFirmMatch());
            buffer.append(property);
        }
        buffer.append("addressNumberMatched: ");
        buffer.append(doesAddressNumberMatch());
        buffer.append(property);
        buffer.append("streetMatched: ");
        buffer.append(doesStreetMatch());
        buffer.append(property);
        if (getStreet2() != null) {
            buffer.append("street2Matched: ");
            buffer.append(doesStreet2Match());
            buffer.append(property);
        }
        if (getUrbanization() != null) {
            buffer.append("urbanizationMatched: ");
            buffer.append(doesUrbanizationMatch());
            buffer.append(property);
        }
        buffer.append("cityMatched: ");
        buffer.append(doesCityMatch());
        buffer.append(property);
        buffer.append("stateMatched: ");
        buffer.append(doesStateMatch());
        buffer.append(property);
        buffer.append("zipcodeMatched: ");
        buffer.append(doesZipcodeMatch());
        buffer.append(property);
        buffer.append("zip4Matched: ");
        buffer.append(doesZip4Match());
        buffer.append(property);

        if (getPMBDesignator() != null) {
            buffer.append("PMBDesignatorMatched: ");
            buffer.append(doesPMBDesignatorMatch());
            buffer.append(property);
        }

        if (getPMBRange()!= null) {
            buffer.append("PMBRangeMatched: ");
            buffer.append(doesPMBRangeMatch());
            buffer.append(property);
        }
        buffer.append("location: ");
        // If getLocation() returns null, this line throws NullPointerException and no text is
        // returned.
        buffer.append(getLocation().toString());
        buffer.append(property);
        buffer.append("locationPrecision: ");
        buffer.append(getLocationPrecision());
        buffer.append(property);
        buffer.append("coordSysString: ");
        buffer.append(getCoordSysString());
        buffer.append(property);

        // output candidate range info
        buffer.append(property);
        buffer.append("This candidate has ");
        // Only the count closes the text; the ranges themselves are not listed.
        buffer.append(getNumberOfCandidateRanges());
        buffer.append(" CandidateRange(s).");
        buffer.append(property);

        return buffer.toString();
    }

    /**
     * Returns true if the street matched; true if no match of the street occurred or
     * if the street matched exactly. If the input address was given to the geocoder in the crossstreets field, then
     * this method returns false, because it has already returned true for the doesCrossStreetsMatch() method.
     * Otherwise, this method returns false.
     *
     * @return true if the street matched; true if no match of the street occurred or
     *         if the street matched exactly on the baseline street.
     */
    public boolean doesStreetMatch() {
        // Delegates to the street name match. The address number is reported by its own flag in
        // toString.
        return doesStreetNameMatch();
    }

    /**
     * Returns true if the zipcode matched exactly or if the input value was not given.
     *
     * @return true if the zipcode matched.
     */
    public boolean doesZipcodeMatch() {
        // Zip maps to postal code 1 and zip4 to postal code 2, the same slots getZipcode and
        // getZip4 read.
        return doesPostalCode1Match();
    }

    /**
     * Returns true if the zip4 matched exactly or if the input value was not given.
     *
     * @return true if the zip4 matched.
     */
    public boolean doesZip4Match() {
        return doesPostalCode2Match();
    }

    /**
     * Returns true if the city name matched exactly or if the input value was not given. A match will only occur if
     * the user specified a city name, and the city appears in the city database provided with MapMarker.
     *
     * @return true if the city name matched exactly or if no value was input.
     */
    public boolean doesCityMatch() {
        // City, state and urbanization map to area names 3, 1 and 4, the same slots their getters
        // read.
        return doesAreaName3Match();
    }

    /**
     * Returns true if the state name matched exactly or if the input value was not given. A match will only occur if
     * the user specified a state name, and the state appears in the state database provided with MapMarker.
     *
     * @return true if the state name matched exactly or if no value was input.
     */
    public boolean doesStateMatch() {
        return doesAreaName1Match();
    }

    /**
     * Returns true if the Urbanization name matched exactly or if the input value was not given. A match will only occur if
     * the user specified a Urbanization, and the Urbanization appears on the street file information from the
     * street data files.
     *
     * @return true if the Urbanization matched exactly or if no value was input.
     */
    public boolean doesUrbanizationMatch() {
        return doesAreaName4Match();
    }

    /**
     * This always returns true unless the location was created through cross streets geocoding and the input
     * value matches the street2 field.
     * @return true
     */
    public boolean doesFirmMatch() {
        return doesPlaceNameMatch();
    }

    /**
     * This always returns true unless the location was created through cross streets geocoding.
     * @return true
     */
    public boolean doesStreet2Match() {
        // Street2 and PMB matches come from generic fields 1, 3 and 4, the slots that hold those
        // values.
        return doesGenericField1Match();
    }


	/**
     * This returns false always unless the location was created through Single-Line geocoding and the Input PMB Designator
     * value matches with the PMB designator of the Geocoded address.
     * @return false
     */

    public boolean doesPMBDesignatorMatch() {
    	return doesGenericField3Match();
    }


	 /**
     * This returns false always unless the location was created through Single-Line geocoding and the Input PMB Range
     * value matches with the PMB range of the Geocoded address.
     * @return false
     */
    public boolean doesPMBRangeMatch() {
    	return doesGenericField4Match();
    }

    /**
     * Gets the precision code of the geocoding result.
     * @return precision code.
     */
    public String getGeoResult(){
        return getPrecisionCode();
    }

    /**
     * Set the carrier route
     * @param carrierRoute
     */
    public void setCarrierRoute(String carrierRoute) {
        // Null is ignored rather than stored, so these setters cannot clear a value, and an
        // earlier value stays in the map. The same rule holds for every setter below.
        if (carrierRoute != null){
            getAdditionalFields().put("CARRIER_ROUTE", carrierRoute);
        }
    }

    /**
     * Get the carrier route
     * @return the carrierRoute
     */
    public String getCarrierRoute() {
        return (String)getAdditionalFields().get("CARRIER_ROUTE");
    }

    /**
     * Set the check digit
     * @param checkDigit
     */
    public void setCheckDigit(String checkDigit) {
        if (checkDigit != null){
            getAdditionalFields().put("CHECK_DIGIT", checkDigit);
        }
    }

    /**
     * Get the check digit
     * @return the checkDigit
     */
    public String getCheckDigit() {
        return (String)getAdditionalFields().get("CHECK_DIGIT");
    }

    /**
     * Set the delivery point
     * @param deliveryPoint
     */
    public void setDeliveryPoint(String deliveryPoint) {
        if (deliveryPoint != null){
            getAdditionalFields().put("DELIVERY_POINT", deliveryPoint);
        }
    }

    /**
     * Get the delivery point
     * @return the deliveryPoint
     */
    public String getDeliveryPoint() {
        return (String)getAdditionalFields().get("DELIVERY_POINT");
    }

    /**
     * Set the LACS
     * @param LACS
     */
    public void setLACS(String LACS) {
        if (LACS != null){
            getAdditionalFields().put("LACS", LACS);
        }
    }

    /**
     * Get the LACS
     * @return the LACS
     */
    public String getLACS() {
        return (String)getAdditionalFields().get("LACS");
    }

    /**
     * Set the multi unit flag
     * @param multiUnitFlag
     */
    public void setMultiUnitFlag(String multiUnitFlag) {
        if (multiUnitFlag != null){
            getAdditionalFields().put("MULTI_UNIT", multiUnitFlag);
        }
    }

    /**
     * Checks whether the multi unit flag is "Y"
     * @return true if the multi unit flag is set
     */
    public boolean isMultiUnit() {
    	String flagStatus = (String)getAdditionalFields().get("MULTI_UNIT");
    	// Matches "Y" without regard to case, so "y" and "Y" give true while null, "N" and "YES"
    	// give false. Calling equalsIgnoreCase on the literal keeps a missing value from throwing.
    	return "Y".equalsIgnoreCase(flagStatus);
    }
    
    /**
     * Private. toString uses it to print the raw flag text, which may be something other than "Y".
     */
    private String getMultiUnitFlag() {
    	return (String)getAdditionalFields().get("MULTI_UNIT");
    }

    /**
     * Set the record type
     * @param recordType 
     */
    public void setRecordType(String recordType) {
        if (recordType != null){
            getAdditionalFields().put("REC_TYPE", recordType);
        }
    }

    /**
     * Get the record type
     * @return the recordType
     */
    public String getRecordType() {
        return (String)getAdditionalFields().get("REC_TYPE");
    }
    
    /**
     * Get DPV confirmation
     * @return dpvConf
     */
    public String getDpvConf(){
    	// This class has no setter for the DPV keys. These values are present only if put into the
    	// additional fields under these exact keys by whatever fills the candidate.
    	return (String)getAdditionalFields().get("DPV_CONF");
    	
    }
    /**
     *  Get DPVCMRA
     * @return dpvCmra
     */
    public String getDpvCmra(){
    	return (String)getAdditionalFields().get("DPV_CMRA");
    	
    }

    /**
     * Get DPV FP value
     * @return dpvFp
     */
    public String getDpvFp(){
    	return (String)getAdditionalFields().get("DPV_FP");
    	
    }

    /**
     * Get DPV Footnote1
     * @return dpvFootnote1
     */
    public String getDpvFootnote1(){
    	return (String)getAdditionalFields().get("DPV_FN1");
    	
    }

    /**
     * Get DPV Footnote2
     * @return dpvFootnote2
     */
    public String getDpvFootnote2(){
    	return (String)getAdditionalFields().get("DPV_FN2");
    	
    }

    /**
     * Get DPVFN3
     * @return dpvFootnote3
     */
    public String getDpvFootnote3(){
    	return (String)getAdditionalFields().get("DPV_FN3");
    	
    }
    /**
     * Get the default flag
     * @return defaultFlag
     */
    private String getDefaultFlag() {
    	// Private, like getMultiUnitFlag. Public callers test this flag with isDefaultFlagSet.
    	return (String)getAdditionalFields().get("DEFAULT_FLAG");    	
    }
    
    /**
     * Same null rule as the other setters: null leaves any earlier flag in place.
     */
    public void setDefaultFlag(String defaultFlag){
    	if (defaultFlag != null){
            getAdditionalFields().put("DEFAULT_FLAG", defaultFlag);
        }
    }
    
    /**
     * Checks whether the default flag is "Y"
     * @return true if the default flag is set
     */
    public boolean isDefaultFlagSet(){
    	String flagStatus = (String)getAdditionalFields().get("DEFAULT_FLAG");
    	return "Y".equalsIgnoreCase(flagStatus);    	
    }

    /**
     * LACSLink Indicator
     * @return lacsLinkIndicator
     */
    public String getLACSLinkIndicator(){
    	// Returns null when the key is absent. Unlike LACS, the LACSLink keys have no setter here.
    	return (String) getAdditionalFields().get("LACSLINK_INDICATOR");
    }
    
    /**
     * LACSLink Result Code, return null if no additional attributes or LACSLink
     *
     * @return Result code
     */
    public String getLACSLinkResultCode(){
    	return (String) getAdditionalFields().get("LACSLINK_RESULT_CODE");
    }
    
    // DPV status values share generic fields 1 to 3 with street2 and the PMB designator
    public String getDPVStatusCode() {
    	return this.getGenericField1();
    }
        
    public String getDPVStatusMsg() {
    	// No other getter in this class reads generic field 2, so only the DPV status message uses
    	// it.
    	return this.getGenericField2();
    }
    
    public String getDPVExpDate() {
    	// Returns the same value as getPMBDesignator.
    	return this.getGenericField3();
    }    
	
}
