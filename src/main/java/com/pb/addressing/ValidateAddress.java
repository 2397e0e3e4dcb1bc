package com.pb.addressing;

import com.zalberio.geocode.GeocodeAddress;
import com.pb.addressing.api.Address;

import java.util.Map;

/**
 * <b><code>ValidateAddress</code></b>  
 * <p> This class represents the input to the validate call. It implements the validation
 * Address interface and keeps its values in an Address of the geocode engine package.
 */ 
public class ValidateAddress implements Address {

	private String addressLine2;

	private String addressLine3;

	private String addressLine4;

	private String addressLine5;

	private String addressLine6;

	private com.zalberio.geocode.api.Address geocoderAddress = null;

	private void initAddressLines() {
		addressLine2 = "";
		addressLine3 = "";
		addressLine4 = "";
		addressLine5 = "";
		addressLine6 = "";
	}
	
	/**
	* Checks for null and returns the empty string if null.
	* 
	* @param value
	* 			type String
	*/
	private String notNull(String value) {
		// Shared by every getter, so callers never receive null, whether a field was never set or
		// was set to null.
		if (null == value)
			return "";
		return value;
	}
	
	/**
	 * Default Constructor 
	 */
	public ValidateAddress() {

		super();
		this.geocoderAddress = new GeocodeAddress();
		this.initAddressLines();

	}

	/**
	 * All the values in the passed address object will be copied to the geocoder address created with this class
	 * 
	 * @param address
	 */
	public ValidateAddress(
			com.pb.addressing.api.Address address) {

		this.initAddressLines();
		geocoderAddress = new GeocodeAddress();
		if (null != address) {

			// Address line 2 is appended to the main address line.
			if (null != (address.getAddressLine2())) {
				// Joins the two lines with one space, e.g. "12 Main St" and "Apt 4" become "12
				// Main St Apt 4" as the engine's main line.
				geocoderAddress.setMainAddressLine(address.getAddressLine1() + " "
						+ (address.getAddressLine2()));
			} else {
				geocoderAddress.setMainAddressLine(address.getAddressLine1());
			}

			geocoderAddress.setAddressLastLine(address.getLastLine());
			geocoderAddress.setAddressNumber(address.getAddressNumber());
			// Area names 1 to 4 run from largest to smallest: state or province, its subdivision,
			// city, then city subdivision.
			geocoderAddress.setAreaName1(address.getStateProvince());
			geocoderAddress.setAreaName2(address.getStateProvinceSubdivision());
			geocoderAddress.setAreaName3(address.getCity());
			geocoderAddress.setAreaName4(address.getCitySubdivision());
			geocoderAddress.setCountry(address.getCountry());
			geocoderAddress.setPlaceName(address.getFirmName());
			geocoderAddress.setPostCode1(address.getPostalCode());
			geocoderAddress.setPostCode2(address.getPostalCode2());
			geocoderAddress.setStreetName(address.getStreetName());

			this.addressLine2 = address.getAddressLine2();
			this.addressLine3 = address.getAddressLine3();
			this.addressLine4 = address.getAddressLine4();
			this.addressLine5 = address.getAddressLine5();
			this.addressLine6 = address.getAddressLine6();

		}

	}

	public String getAddressLine1() {
		return notNull(geocoderAddress.getMainAddressLine());
	}

	public String getAddressLine2() {
		return notNull(this.addressLine2);
	}

	public String getAddressLine3() {
		return notNull(this.addressLine3);
	}

	public String getAddressLine4() {
		return notNull(this.addressLine4);
	}

	public String getAddressLine5() {
		return notNull(this.addressLine5);
	}

	public String getAddressLine6() {
		return notNull(this.addressLine6);
	}

	public String getAddressNumber() {
		return notNull(geocoderAddress.getAddressNumber());
	}

	public String getCity() {
		return notNull(geocoderAddress.getAreaName3());
	}

	public String getCitySubdivision() {
		return notNull(geocoderAddress.getAreaName4());
	}

	public String getCountry() {
		return notNull(geocoderAddress.getCountry());
	}

	public String getFirmName() {
		return notNull(geocoderAddress.getPlaceName());
	}

	public String getLastLine() {
		return notNull(geocoderAddress.getAddressLastLine());
	}

	public String getPostalCode() {
		return notNull(geocoderAddress.getPostCode1());
	}

	public String getPostalCode2() {
		return notNull(geocoderAddress.getPostCode2());
	}

	public String getStateProvince() {
		return notNull(geocoderAddress.getAreaName1());
	}

	public String getStateProvinceSubdivision() {
		return notNull(geocoderAddress.getAreaName2());
	}

	public String getStreetName() {
		return notNull(geocoderAddress.getStreetName());
	}

	public void setLastLine(String address) {
		geocoderAddress.setAddressLastLine(address);

	}

	public void setAddressNumber(String addressNumber) {
		geocoderAddress.setAddressNumber(addressNumber);

	}

	public void setStateProvince(String stateProvince) {
		geocoderAddress.setAreaName1(stateProvince);

	}

	public void setStateProvinceSubdivision(String stateProvinceSubdivision) {
		geocoderAddress.setAreaName2(stateProvinceSubdivision);

	}

	public void setCity(String city) {
		geocoderAddress.setAreaName3(city);

	}

	public void setCitySubdivision(String citySubdivision) {
		geocoderAddress.setAreaName4(citySubdivision);

	}

	public void setCountry(String country) {
		geocoderAddress.setCountry(country);

	}

	/**
	* Sets all custom fields using a Map
	* 
	* @param values
	*           Where the key is the CustomField name, and the value is the
	*           CustomField value.
	*/
	public void setCustomFields(Map<String,String> values) {
		// Handed straight to the engine address; this class has no getter for them.
		geocoderAddress.setCustomFields(values);
	}

	public void setAddressLine1(String addressLine1) {
		geocoderAddress.setMainAddressLine(addressLine1);

	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;

	}

	public void setAddressLine3(String addressLine3) {
		this.addressLine3 = addressLine3;

	}

	public void setAddressLine4(String addressLine4) {
		this.addressLine4 = addressLine4;

	}

	public void setAddressLine5(String addressLine5) {
		this.addressLine5 = addressLine5;

	}

	public void setAddressLine6(String addressLine6) {
		this.addressLine6 = addressLine6;

	}

	public void setFirmName(String firmName) {
		geocoderAddress.setPlaceName(firmName);

	}

	public void setPostalCode(String postalCode) {
		geocoderAddress.setPostCode1(postalCode);

	}

	public void setPostalCode2(String postalCode2) {
		geocoderAddress.setPostCode2(postalCode2);

	}

	public void setStreetName(String streetName) {
		geocoderAddress.setStreetName(streetName);

	}
        
	public void setUnitType(String unittype){
		// Unit type and value go only to the engine address and cannot be read back through this
		// class.
		geocoderAddress.setUnitType(unittype);
	}
	
	public void setUnitValue(String unitvalue){
		geocoderAddress.setUnitValue(unitvalue);
	}
}
