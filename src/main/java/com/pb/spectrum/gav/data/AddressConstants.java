/*
 * Collects fixed strings and one int that are shared as keys and names: output field keys,
 * database option names, stage and module names, a coder name and a country code. Nothing here
 * holds state, and every member is a compile-time constant.
 */
package com.pb.spectrum.gav.data;

/**
 * This class has constants related to Address
 * 
 * 
 */
public  class AddressConstants {

	
	public static final String ADDRESS = "address";
	/**
	 * ADDRESS and MATCHED_FIELDS begin in lower case, while the keys below begin in upper case.
	 * String comparison is case-sensitive, so each spelling must be kept exactly as it is.
	 */
	public static final String MATCHED_FIELDS ="matchedFields";
	public static final String  CONFIDENCE ="Confidence";							   
	public static final String PRECISION_LEVEL = "PrecisionLevel";
	public static final String PROCESSESDBY = "ProcessedBy";
	public static final String ADDRESSBLOCK1 = "Addressblock1";
	public static final String PRECISION_CODE = "PrecisionCode";
	public static final String ADDITIONAL_INPUT_DATA = "AdditionalInputData";
	public static final String APARTMENT_LABEL = "ApartmentLabel";
	public static final String APARTMENT_NUMBER = "ApartmentNumber";
	public static final String PLACE_NAME = "PlaceName";
	public static final String DATABASE_NAME_OPTION = "Database.GAV";
	public static final String DATABASE_US_NAME_OPTION = "Database.GAVUS";
	public static final String GAV_STAGE_NAME = "GlobalAddressValidation";
	public static final String GAV_COMPLETE_STAGE_NAME = "GlobalTypeAhead";
	public static final String GAV_DATABASELOOKUP = "DatabaseLookup";
	public static final String GAV_MODULE_NAME = "GlobalAddressing";
	public static final String GAV_US_MODULE_NAME = "GlobalAddressValidationUS";
	public static final String GAV_CODER_NAME = "Global Address Validation Coder";
	public static final int  ONE =  1;
	public static final String XWG_COUNTRY_CODE = "XWG";
}
