/*
 * Maps each option constant to the string key it is known by. getValue returns that key, which the
 * constructor fixes.
 */
package com.pb.spectrum.gav.data;

/**
 * Defines the options
 * 
 */
public enum Options {

	HOME_COUNTRY("DefaultCountry"),
	CASING_OPTION("Casing"),
	MATCH_MODE("MatchMode"),
	MAXIMUM_RESULTS("MaximumResults"),
	RETURN_INPUT_ADDRESS("ReturnInputAddress"),
	RETURN_PARSED_ADDRESS("ReturnParsedAddress"),
	/**
	 * The key is ReturnPrecision, not ReturnPrecisionCode, so lookups must use getValue rather
	 * than a name built from the constant.
	 */
	RETURN_PRECISION_CODE("ReturnPrecision"),
	RETURN_COUNTRY_SPECIFIC_FIELDS("ReturnCountrySpecificFields"),
	MUSTMATCH_ADDRESSNUMBER("MustMatchAddressNumber"),
	MUSTMATCH_STREET("MustMatchStreet"),
	MUSTMATCH_CITY("MustMatchCity"),
	MUSTMATCH_LOCALITY("MustMatchLocality"),
	MUSTMATCH_STATE("MustMatchState"),
	MUSTMATCH_STATEPROVINCE("MustMatchStateProvince"),
	MUSTMATCH_POSTALCODE("MustMatchPostCode"),
	PREFER_POSTALCODE_OVER_CITY("PreferPostalOverCity"),
	PREFER_POBOX_OVER_STREET("PreferPOBoxOverStreet"),
	CITY_FALLBACK("CityFallback"),
	POSTAL_FALLBACK("PostalFallback"),
	/**
	 * Unlike the others, this key repeats the constant's own name in upper case.
	 */
	KEY_POSTAL_CODE_OVERRIDE("KEY_POSTAL_CODE_OVERRIDE"),
	MATCH_ON_ADDRESS_NUMBER("MatchOnAddressNumber"),
	IS_JOB_REQUEST("isJobRequest"),
        IS_PREVIEW("isPreview"),
        EXPAND_RANGE_UNIT("ExpandRangeUnit"),
        AUTOSUGGEST_SEARCH_LEVEL("SearchLevel");

	
	/**
	 * This field is package-private and not final, yet only the constructor assigns it.
	 */
	String value;
	
	Options(String value){
		this.value = value;
	}
	
	

	public String getValue(){
		return value;
	}
	
	
}
