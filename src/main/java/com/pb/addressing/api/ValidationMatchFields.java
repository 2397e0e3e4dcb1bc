/*
 * Holds the set of address fields that must match before a dictionary may return a record-level
 * candidate, as thirteen boolean flags that all start false. The copy constructor fills these
 * flags from any MatchFields through its getters. Getters and setters read and write the flags one
 * to one. asMap flattens them into string keys with "true"/"false" values. County has no flag of
 * its own: both isMatchOnCounty and the county map entry read the state-province-subdivision flag.
 */
package com.pb.addressing.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for defining the list of fields that "must" be present for a record level candidate
 * to be returned by a dictionary.
 * 
 * 
 */
public class ValidationMatchFields implements MatchFields {
	
	/**
	 * Keys used by asMap; each maps to the String.valueOf of one flag, so values are always "true"
	 * or "false".
	 */
	public static final String ALL_STREET_FIELDS_MATCHED="MatchOnAllStreetFields";
	public static final String STREETDIRECTIONAL_MATCHED="MatchOnStreetDirectional";
	public static final String CITYSUBDIVISION_MATCHED="CitySubdivision.Matched";
	public static final String STATEPROVINCE_MATCHED = "StateProvince.Matched";
	public static final String STATEPROVINCESUBDIVISION_MATCHED = "StateProvinceSubdivision.Matched";
	public static final String STREETNAME_MATCHED = "StreetName.Matched";
	public static final String STREETTYPE_MATCHED = "StreetType.Matched";
	public static final String FIRMNAME_MATCHED = "Firmname.Matched";	
	public static final String HOUSENUMBER_MATCHED = "Housenumber.Matched";	
	public static final String POSTALCODE_MATCHED = "Postalcode.Matched";	
	/**
	 * asMap fills this key from the state-province-subdivision flag, not from a separate county
	 * flag.
	 */
	public static final String COUNTY_MATCHED = "County.Matched";
	public static final String POSTALCODE2_MATCHED = "Postalcode2.Matched";
    public static final String All_STREET_FIELDS_MATCHED = "AllStreetFields.Matched";
    public static final String INPUT_FIELDS_MATCHED = "InputFields.Matched";
    public static final String CITY_MATCHED = "City.Matched";
	
	/**
	 * Default constructor; no field is required to match.
	 */
	public ValidationMatchFields(){
		
	}
	
	/**
	 * Copy constructor
	 * @param orig The instance to be copied.
	 */
	public ValidationMatchFields(MatchFields orig){
		// Every flag is read through orig's getters, so a null orig throws NullPointerException on
		// this first call.
		this.isMatchOnHouseNumber = orig.isMatchOnHouseNumber();
		this.isMatchOnPostalCode = orig.isMatchOnPostalCode();
		this.isMatchOnPostalCode2 = orig.isMatchOnPostalCode2();
		this.isMatchOnStateProvince = orig.isMatchOnStateProvince();
		this.isMatchOnStateProvinceSubdivision = orig.isMatchOnStateProvinceSubdivision();
		this.isMatchOnCity = orig.isMatchOnCity();
		this.isMatchOnCitySubdivision = orig.isMatchOnCitySubdivision();
		this.isMatchOnFirmName = orig.isMatchOnFirmName();
		// The all-street-fields getter on orig feeds the field named isMatchOnStreetFields; getter
		// and field names differ here.
		this.isMatchOnStreetFields = orig.isMatchOnAllStreetFields();
        this.isMatchOnStreetType = orig.isMatchOnStreetType();
		this.isMatchOnStreetName = orig.isMatchOnStreetName();
        this.isMatchOnStreetDirectional = orig.isMatchOnStreetDirectional();
        // County is not copied on its own; after copying it follows the state-province-subdivision
        // flag. So an orig reporting county true but subdivision false yields a copy reporting
        // county false.
        this.isMatchOnInputFields = orig.isMatchOnInputFields();
	}
	
    public boolean isMatchOnStateProvince() {
        return isMatchOnStateProvince;
    }
    public void setMatchOnStateProvince(boolean isMatchOnStateProvince) {
        this.isMatchOnStateProvince = isMatchOnStateProvince;
    }
    public boolean isMatchOnStateProvinceSubdivision() {
        return isMatchOnStateProvinceSubdivision;
    }
    public void setMatchOnStateProvinceSubdivision(boolean isMatchOnStateProvinceSubdivision) {
        this.isMatchOnStateProvinceSubdivision = isMatchOnStateProvinceSubdivision;
    }
    public boolean isMatchOnCity() {
        return isMatchOnCity;
    }
    public void setMatchOnCity(boolean isMatchOnCity) {
        this.isMatchOnCity = isMatchOnCity;
    }
    public boolean isMatchOnPostalCode() {
        return isMatchOnPostalCode;
    }
    public void setMatchOnPostalCode(boolean isMatchOnPostalCode) {
        this.isMatchOnPostalCode = isMatchOnPostalCode;
    }
    public boolean isMatchOnCitySubdivision() {
        return isMatchOnCitySubdivision;
    }
    public void setMatchOnCitySubdivision(boolean isMatchOnCitySubdivision) {
        this.isMatchOnCitySubdivision = isMatchOnCitySubdivision;
    }
    public boolean isMatchOnStreetName() {
        return isMatchOnStreetName;
    }
    public void setMatchOnStreetName(boolean isMatchOnStreetName) {
        this.isMatchOnStreetName = isMatchOnStreetName;
    }
    public boolean isMatchOnStreetType() {
        return isMatchOnStreetType;
    }
    public void setMatchOnStreetType(boolean isMatchOnStreetType) {
        this.isMatchOnStreetType = isMatchOnStreetType;
    }

    public boolean isMatchOnHouseNumber() {
        return isMatchOnHouseNumber;
    }
    public void setMatchOnHouseNumber(boolean isMatchOnHouseNumber) {
        this.isMatchOnHouseNumber = isMatchOnHouseNumber;
    }
    
    public boolean isMatchOnStreetDirectional() {
        return isMatchOnStreetDirectional;
    }
    /**
     * The parameter name differs from the field, but the value is stored in
     * isMatchOnStreetDirectional and read back by isMatchOnStreetDirectional.
     */
    public void setMatchOnStreetDirectional(boolean isMatchOnStreetDirection) {
        this.isMatchOnStreetDirectional = isMatchOnStreetDirection;
    }
    
    /**
     * Backed by isMatchOnStreetFields; this pair and the copy constructor are the only paths that
     * change that flag.
     */
    public boolean isMatchOnAllStreetFields() {
        return isMatchOnStreetFields;
    }

    public void setMatchOnAllStreetFields(boolean isMatchOnStreetFields) {
        this.isMatchOnStreetFields = isMatchOnStreetFields;
    }

    public boolean isMatchOnFirmName() {
        return isMatchOnFirmName;
    }
    
    public void setMatchOnFirmName(boolean isMatchOnFirmName) {
        this.isMatchOnFirmName=isMatchOnFirmName;
    }
    
    public boolean isMatchOnPostalCode2() {
        return isMatchOnPostalCode2;
    }

    public void setMatchOnPostalCode2(boolean isMatchOnPostalCode2) {
        this.isMatchOnPostalCode2 = isMatchOnPostalCode2;
    }
    
    public boolean isMatchOnInputFields() {
        return isMatchOnInputFields;
    }

    public void setMatchOnInputFields(boolean isMatchOnInputFields) {
        this.isMatchOnInputFields = isMatchOnInputFields;
    }
    

    /**
     * Returns the state-province-subdivision flag, so calling
     * setMatchOnStateProvinceSubdivision(true) also makes this return true. There is no setter for
     * county alone.
     */
    @Override
    public boolean isMatchOnCounty() {
        return this.isMatchOnStateProvinceSubdivision;
    }

    /**
     * Builds a new HashMap on each call, so changes to the returned map do not touch this object's
     * flags. It holds fourteen entries: one per flag plus the county entry. For example, a default
     * instance after setMatchOnCity(true) maps City.Matched to "true" and every other key to
     * "false".
     */
    @Override
    public Map<String, String> asMap() {
        Map<String, String> retVal = new HashMap<String, String>();
        retVal.put(HOUSENUMBER_MATCHED, String.valueOf(isMatchOnHouseNumber));
        retVal.put(POSTALCODE_MATCHED, String.valueOf(isMatchOnPostalCode));
        retVal.put(POSTALCODE2_MATCHED, String.valueOf(isMatchOnPostalCode2)); 
        retVal.put(CITY_MATCHED, String.valueOf(isMatchOnCity)); 
        retVal.put(CITYSUBDIVISION_MATCHED, String.valueOf(isMatchOnCitySubdivision)); 
        retVal.put(STATEPROVINCE_MATCHED, String.valueOf(isMatchOnStateProvince)); 
        retVal.put(STATEPROVINCESUBDIVISION_MATCHED, String.valueOf(isMatchOnStateProvinceSubdivision)); 
        // The all-street-fields flag is written under the MatchOnAllStreetFields key held in
        // ALL_STREET_FIELDS_MATCHED.
        retVal.put(ALL_STREET_FIELDS_MATCHED, String.valueOf(isMatchOnStreetFields)); 
        retVal.put(STREETNAME_MATCHED, String.valueOf(isMatchOnStreetName)); 
        retVal.put(STREETTYPE_MATCHED, String.valueOf(isMatchOnStreetType)); 
        retVal.put(STREETDIRECTIONAL_MATCHED, String.valueOf(isMatchOnStreetDirectional)); 
        retVal.put(FIRMNAME_MATCHED, String.valueOf(isMatchOnFirmName)); 
        // Repeats the subdivision flag, so this entry always equals the
        // StateProvinceSubdivision.Matched entry.
        retVal.put(COUNTY_MATCHED, String.valueOf(isMatchOnStateProvinceSubdivision));
        retVal.put(INPUT_FIELDS_MATCHED, String.valueOf(isMatchOnInputFields));      
        return retVal;
    }

    /**
     * Every flag starts false, which is why the default constructor requires no field to match.
     */
    private boolean isMatchOnStateProvince = false;
    private boolean isMatchOnStateProvinceSubdivision = false;
    private boolean isMatchOnCity = false;
    private boolean isMatchOnPostalCode = false;
    private boolean isMatchOnPostalCode2 = false;
    private boolean isMatchOnCitySubdivision = false;
    private boolean isMatchOnStreetName = false;
    private boolean isMatchOnStreetType = false;
    private boolean isMatchOnHouseNumber = false;
    private boolean isMatchOnStreetDirectional = false;
    /**
     * Named StreetFields but exposed as isMatchOnAllStreetFields and serialized under
     * ALL_STREET_FIELDS_MATCHED.
     */
    private boolean isMatchOnStreetFields = false;
    private boolean isMatchOnFirmName = false;
    private boolean isMatchOnInputFields = false;

}
