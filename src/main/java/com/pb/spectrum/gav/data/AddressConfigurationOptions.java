package com.pb.spectrum.gav.data;

/**
 * This class holds the configuration options
 * 
 * 
 */
public class AddressConfigurationOptions {

	/**
	 * Plain mutable holder with no validation. Every setter stores its argument as given,
	 * including null strings and any int. Fields that are never set keep Java defaults: strings
	 * start null, maximumResults starts at 0 and every flag starts false.
	 */
	private static final long serialVersionUID = 1L;
	private String databaseName;
	private String casing;
	private String validationLevel;
	private String matchMode;
	private String defaultCountry;
	private String internationalDbName;
    private String usDbName;
    /**
     * No range is enforced here. 0 is both the default and a value a caller can set, so an
     * explicit zero cannot be told apart from an unset value.
     */
    private int maximumResults;
	private boolean returnInputAddress;
	private boolean returnParsedAddress;
	private boolean returnPrecisionCode;
	private boolean returnCountrySpecificFields;
	private boolean mustMatchAddressNumber;
	private boolean mustMatchStreet;
	private boolean mustMatchCity;
	private boolean mustMatchLocality;
	/**
	 * mustMatchState and mustMatchStateProvince are independent flags; setting one never changes
	 * the other.
	 */
	private boolean mustMatchState;
	private boolean mustMatchStateProvince;
	private boolean mustMatchPostCode;
	private boolean keepMultiMatch;
	private boolean preferPostalOverCity;
	private boolean cityFallback;
	private boolean postalFallback;
	/**
	 * The boolean fields named isX give bean properties without the prefix, e.g. isJobRequest()
	 * and setJobRequest for the property jobRequest.
	 */
	private boolean isJobRequest;
	private boolean isEnabledUS;
	private boolean isEnabledInternational;

	
	/**
	 * @return the defaultCountry
	 */
	public String getDefaultCountry() {
		return defaultCountry;
	}

	/**
	 * @param defaultCountry
	 *            the defaultCountry to set
	 */
	public void setDefaultCountry(String defaultCountry) {
		this.defaultCountry = defaultCountry;
	}

	/**
	 * @return the databaseName
	 */
	public String getDatabaseName() {
		return databaseName;
	}

	/**
	 * @param databaseName
	 *            the databaseName to set
	 */
	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	/**
	 * @return the casing
	 */
	public String getCasing() {
		return casing;
	}

	/**
	 * @param casing
	 *            the casing to set
	 */
	public void setCasing(String casing) {
		this.casing = casing;
	}

	/**
	 * @return the returnInputAddress
	 */
	public boolean isReturnInputAddress() {
		return returnInputAddress;
	}

	/**
	 * @param returnInputAddress
	 *            the returnInputAddress to set
	 */
	public void setReturnInputAddress(boolean returnInputAddress) {
		this.returnInputAddress = returnInputAddress;
	}

	/**
	 * @return the returnParsedAddress
	 */
	public boolean isReturnParsedAddress() {
		return returnParsedAddress;
	}

	/**
	 * @param returnParsedAddress
	 *            the returnParsedAddress to set
	 */
	public void setReturnParsedAddress(boolean returnParsedAddress) {
		this.returnParsedAddress = returnParsedAddress;
	}

	/**
	 * @return the returnPrecisionCode
	 */
	public boolean isReturnPrecisionCode() {
		// The matching Options key is "ReturnPrecision", which differs from this property name, so
		// the two cannot be paired by string equality.
		return returnPrecisionCode;
	}

	/**
	 * @param returnPrecisionCode
	 *            the returnPrecisionCode to set
	 */
	public void setReturnPrecisionCode(boolean returnPrecisionCode) {
		this.returnPrecisionCode = returnPrecisionCode;
	}

	/**
	 * @return the maximumResults
	 */
	public int getMaximumResults() {
		return maximumResults;
	}

	/**
	 * @param maximumResults
	 *            the maximumResults to set
	 */
	public void setMaximumResults(int maximumResults) {
		// Stored without checking; zero and negative values pass through unchanged.
		this.maximumResults = maximumResults;
	}

	/**
	 * @return the validationLevel
	 */
	public String getValidationLevel() {
		return validationLevel;
	}

	/**
	 * @param validationLevel
	 *            the validationLevel to set
	 */
	public void setValidationLevel(String validationLevel) {
		this.validationLevel = validationLevel;
	}

	/**
	 * @return the matchMode
	 */
	public String getMatchMode() {
		return matchMode;
	}

	/**
	 * @param matchMode
	 *            the matchMode to set
	 */
	public void setMatchMode(String matchMode) {
		this.matchMode = matchMode;
	}

	/**
	 * @return the mustMatchAddressNumber
	 */
	public boolean isMustMatchAddressNumber() {
		return mustMatchAddressNumber;
	}

	/**
	 * @param mustMatchAddressNumber
	 *            the mustMatchAddressNumber to set
	 */
	public void setMustMatchAddressNumber(boolean mustMatchAddressNumber) {
		this.mustMatchAddressNumber = mustMatchAddressNumber;
	}

	/**
	 * @return the mustMatchStreet
	 */
	public boolean isMustMatchStreet() {
		return mustMatchStreet;
	}

	/**
	 * @param mustMatchStreet
	 *            the mustMatchStreet to set
	 */
	public void setMustMatchStreet(boolean mustMatchStreet) {
		this.mustMatchStreet = mustMatchStreet;
	}

	/**
	 * @return the mustMatchCity
	 */
	public boolean isMustMatchCity() {
		return mustMatchCity;
	}

	/**
	 * @param mustMatchCity
	 *            the mustMatchCity to set
	 */
	public void setMustMatchCity(boolean mustMatchCity) {
		this.mustMatchCity = mustMatchCity;
	}

	/**
	 * @return the mustMatchLocality
	 */
	public boolean isMustMatchLocality() {
		return mustMatchLocality;
	}

	/**
	 * @param mustMatchLocality
	 *            the mustMatchLocality to set
	 */
	public void setMustMatchLocality(boolean mustMatchLocality) {
		this.mustMatchLocality = mustMatchLocality;
	}

	/**
	 * @return the mustMatchState
	 */
	public boolean isMustMatchState() {
		return mustMatchState;
	}

	/**
	 * @param mustMatchState
	 *            the mustMatchState to set
	 */
	public void setMustMatchState(boolean mustMatchState) {
		this.mustMatchState = mustMatchState;
	}

	/**
	 * @return the mustMatchStateProvince
	 */
	public boolean isMustMatchStateProvince() {
		return mustMatchStateProvince;
	}

	/**
	 * @param mustMatchStateProvince
	 *            the mustMatchStateProvince to set
	 */
	public void setMustMatchStateProvince(boolean mustMatchStateProvince) {
		this.mustMatchStateProvince = mustMatchStateProvince;
	}

	/**
	 * @return the mustMatchPostCode
	 */
	public boolean isMustMatchPostCode() {
		return mustMatchPostCode;
	}

	/**
	 * @param mustMatchPostCode
	 *            the mustMatchPostCode to set
	 */
	public void setMustMatchPostCode(boolean mustMatchPostCode) {
		this.mustMatchPostCode = mustMatchPostCode;
	}

	/**
	 * @return the keepMultiMatch
	 */
	public boolean isKeepMultiMatch() {
		return keepMultiMatch;
	}

	/**
	 * @param keepMultiMatch
	 *            the keepMultiMatch to set
	 */
	public void setKeepMultiMatch(boolean keepMultiMatch) {
		this.keepMultiMatch = keepMultiMatch;
	}

	/**
	 * @return the preferPostalOverCity
	 */
	public boolean isPreferPostalOverCity() {
		return preferPostalOverCity;
	}

	/**
	 * @param preferPostalOverCity
	 *            the preferPostalOverCity to set
	 */
	public void setPreferPostalOverCity(boolean preferPostalOverCity) {
		this.preferPostalOverCity = preferPostalOverCity;
	}

	/**
	 * @return the cityFallback
	 */
	public boolean isCityFallback() {
		return cityFallback;
	}

	/**
	 * @param cityFallback
	 *            the cityFallback to set
	 */
	public void setCityFallback(boolean cityFallback) {
		this.cityFallback = cityFallback;
	}

	/**
	 * @return the postalFallback
	 */
	public boolean isPostalFallback() {
		return postalFallback;
	}

	/**
	 * @param postalFallback
	 *            the postalFallback to set
	 */
	public void setPostalFallback(boolean postalFallback) {
		this.postalFallback = postalFallback;
	}

	/**
	 * @return the isJobRequest
	 */
	public boolean isJobRequest() {
		return isJobRequest;
	}

	/**
	 * @param isJobRequest
	 *            the isJobRequest to set
	 */
	public void setJobRequest(boolean isJobRequest) {
		// Writes the field isJobRequest; the bean property seen through this setter is jobRequest.
		this.isJobRequest = isJobRequest;
	}

	/**
	 * @return the returnCountrySpecificFields
	 */
	public boolean isReturnCountrySpecificFields() {
		return returnCountrySpecificFields;
	}

	/**
	 * @param returnCountrySpecificFields
	 *            the returnCountrySpecificFields to set
	 */
	public void setReturnCountrySpecificFields(
			boolean returnCountrySpecificFields) {
		this.returnCountrySpecificFields = returnCountrySpecificFields;
	}

    /**
     * The US and international database names are kept apart from databaseName; no setter fills in
     * any of the others.
     */
    public void setInternationalDbName(String internationalDbName) {
        this.internationalDbName = internationalDbName;
    }

    public void setUsDbName(String usDbName) {
        this.usDbName = usDbName;
    }

    /**
     * The US and international enablement flags are independent: both may be true, and both are
     * false until set.
     */
    public void setEnabledUS(boolean enabledUS) {
        isEnabledUS = enabledUS;
    }

    public void setEnabledInternational(boolean enabledInternational) {
        isEnabledInternational = enabledInternational;
    }

    public String getInternationalDbName() {
        return internationalDbName;
    }

    public String getUsDbName() {
        return usDbName;
    }

    public boolean isEnabledUS() {
        return isEnabledUS;
    }

    public boolean isEnabledInternational() {
        return isEnabledInternational;
    }
}
