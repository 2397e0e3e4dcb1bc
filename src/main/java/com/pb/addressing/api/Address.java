/*
 * Defines the address handed to validation, with readers for six free-form address lines and the
 * parsed fields, and writers for the same fields. It also has writers for unit type, unit value
 * and a map of custom fields. GavEngine builds one from its input map through these setters before
 * calling the validator.
 */
package com.pb.addressing.api;

import java.util.Map;

/**
 * An address to validate: free-form address lines plus the parsed fields.
 */
public interface Address {

	String getAddressLine1();
	String getAddressLine2();
	String getAddressLine3();
	String getAddressLine4();
	String getAddressLine5();
	String getAddressLine6();
	String getAddressNumber();
	String getCity();
	String getCitySubdivision();
	String getCountry();
	String getFirmName();
	String getLastLine();
	String getPostalCode();
	String getPostalCode2();
	String getStateProvince();
	String getStateProvinceSubdivision();
	String getStreetName();

	/**
	 * Unit type, unit value and custom fields can be set here but have no reader in this
	 * interface, so implementations decide how they are used.
	 */
	void setLastLine(String lastLine);
	void setAddressNumber(String addressNumber);
	void setStateProvince(String stateProvince);
	void setStateProvinceSubdivision(String stateProvinceSubdivision);
	void setCity(String city);
	void setCitySubdivision(String citySubdivision);
	void setCountry(String country);
	void setCustomFields(Map<String,String> values);
	void setAddressLine1(String addressLine1);
	void setAddressLine2(String addressLine2);
	void setAddressLine3(String addressLine3);
	void setAddressLine4(String addressLine4);
	void setAddressLine5(String addressLine5);
	void setAddressLine6(String addressLine6);
	void setFirmName(String firmName);
	void setPostalCode(String postalCode);
	void setPostalCode2(String postalCode2);
	void setStreetName(String streetName);
	void setUnitType(String unitType);
	void setUnitValue(String unitValue);
}
