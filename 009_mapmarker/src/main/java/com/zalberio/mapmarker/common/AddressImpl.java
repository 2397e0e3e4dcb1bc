/*
 * Holds one postal address as twenty-two named string fields plus a Hashtable of extra key/value
 * pairs. Instances are built empty, from positional arguments, or from another Address. flush and
 * copy let one instance be reused: flush nulls every named field and empties the extra table, and
 * copy overwrites every named field from another Address and refills the table entry by entry.
 * getAdditionalFieldForKey, copy and toString read the extra table by enumerating its keys and
 * casting keys and values to String. No setter validates or changes its argument, so null and
 * empty strings are stored as given.
 */
package com.zalberio.mapmarker.common;

import java.util.Enumeration;
import java.util.Hashtable;

public class AddressImpl implements Address {
	
	private String genericField1;
	private String genericField2;
	private String genericField3;
	private String genericField4;
	private String preAddress;
	private String addressNumber;
	private String mainAddress;
	private String placeName;
	private String preThoroughfareType;
	private String postThoroughfareType;
	private String postAddress;
	private String postCode1;
	private String postCode2;
	private String country;
	private String areaName1;
	private String areaName2;
	private String areaName3;
	private String areaName4;
	private String unitType;
	private String unitValue;
	private String preDirectional;
	private String postDirectional;
	/**
	 * Starts as an empty table so hasAdditionalFields, getNumAdditionalFields, flush and copy can
	 * call methods on it right after the default constructor. setAdditionalFields replaces this
	 * reference, and a null passed there makes those calls throw NullPointerException.
	 */
	private Hashtable additionalFields = new Hashtable();

	public AddressImpl () {
	}
	
	/**
	 *Creates a new Address object from an existing Address object
	 */
	public AddressImpl(Address address){
		this();
		// copy does nothing for a null argument, so new AddressImpl(null) yields an address with
		// every field null and an empty extra table.
		this.copy(address);
	}
	
	/**
	 * Constructor that sets the value for all the default fields of the <code>Address</code> object.
	 */
	public AddressImpl(String genericField1,
					   String genericField2,
					   String genericField3,
					   String genericField4,
					   String preAddress,
					   String addressNumber,
					   String mainAddress,
					   String preThoroughfareType,
					   String postThoroughfareType,
					   String postAddress,
					   String postCode1,
					   String postCode2,
					   String country,
					   String areaName1,
					   String areaName2,
					   String areaName3,
					   String areaName4,
					   String unitType,
					   String unitValue,
					   String preDirectional,
					   String postDirectional){
		// There is no placeName parameter, so placeName stays null here. Every parameter is a
		// String, so arguments in the wrong order still compile and land in the wrong fields.
		this();
		this.setGenericField1(genericField1);
		this.setGenericField2(genericField2);
		this.setGenericField3(genericField3);
		this.setGenericField4(genericField4);
		this.setPreAddress(preAddress);
		this.setAddressNumber(addressNumber);
		this.setMainAddress(mainAddress);
		this.setPreThoroughfareType(preThoroughfareType);
		this.setPostThoroughfareType(postThoroughfareType);
		this.setPostAddress(postAddress);
		this.setPostCode1(postCode1);
		this.setPostCode2(postCode2);
		this.setCountry(country);
		this.setAreaName1(areaName1);
		this.setAreaName2(areaName2);
		this.setAreaName3(areaName3);
		this.setAreaName4(areaName4);
		this.setUnitType(unitType);
		this.setUnitValue(unitValue);
		this.setPreDirectional(preDirectional);
		this.setPostDirectional(postDirectional);
	}
	
	public void setGenericField1(String genericField1) {
		this.genericField1 = genericField1;
	}

	public String getGenericField1() {
		return this.genericField1;
	}

	public void setGenericField2(String genericField2) {
		this.genericField2 = genericField2;
	}

	public String getGenericField2() {
		return this.genericField2;
	}

	public void setGenericField3(String genericField3) {
		this.genericField3 = genericField3;
	}

	public String getGenericField3() {
		return this.genericField3;
	}

	public void setGenericField4(String genericField4) {
		this.genericField4 = genericField4;
	}

	public String getGenericField4() {
		return this.genericField4;
	}


	public void setPreAddress(String preAddress) {
		this.preAddress = preAddress;
	}

	public String getPreAddress() {
		return this.preAddress;
	}

	public void setAddressNumber(String addressNumber) {
		this.addressNumber = addressNumber;
	}

	public String getAddressNumber() {
		return this.addressNumber;
	}

	public void setMainAddress(String mainAddress) {
		this.mainAddress = mainAddress;
	}

	public String getMainAddress() {
		return this.mainAddress;
	}

	/**
	 * placeName is filled only by this setter or by copy.
	 */
	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public String getPlaceName() {
		return this.placeName;
	}
	
	public void setPreThoroughfareType(String preThoroughfareType) {
		this.preThoroughfareType = preThoroughfareType;
	}

	public String getPreThoroughfareType() {
		return this.preThoroughfareType;
	}

	public void setPostThoroughfareType(String postThoroughfareType) {
		this.postThoroughfareType = postThoroughfareType;
	}

	public String getPostThoroughfareType() {
		return this.postThoroughfareType;
	}	

	public void setPostAddress(String postAddress) {
		this.postAddress = postAddress;
	}

	public String getPostAddress() {
		return this.postAddress;
	}
	
	public void setPostCode1(String postCode1) {
		this.postCode1 = postCode1;
	}

	public String getPostCode1() {
		return this.postCode1;
	}

	public void setPostCode2(String postCode2) {
		this.postCode2 = postCode2;
	}

	public String getPostCode2() {
		return this.postCode2;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountry() {
		return this.country;
	}
	
	public void setAreaName1(String areaName1) {
		this.areaName1 = areaName1;
	}

	public String getAreaName1() {
		return this.areaName1;
	}

	public void setAreaName2(String areaName2) {
		this.areaName2 = areaName2;
	}

	public String getAreaName2() {
		return this.areaName2;
	}

	public void setAreaName3(String areaName3) {
		this.areaName3 = areaName3;
	}

	public String getAreaName3() {
		return this.areaName3;
	}
	
	public void setAreaName4(String areaName4) {
		this.areaName4 = areaName4;
	}

	public String getAreaName4() {
		return this.areaName4;
	}

	public void setUnitType(String unitType) {
		this.unitType = unitType;
	}

	public String getUnitType() {
		return this.unitType;
	}

	public void setUnitValue(String unitValue) {
		this.unitValue = unitValue;
	}

	public String getUnitValue() {
		return this.unitValue;
	}

	public void setPreDirectional(String preDirectional) {
		this.preDirectional = preDirectional;
	}

	public String getPreDirectional() {
		return this.preDirectional;
	}

	public void setPostDirectional(String postDirectional) {
		this.postDirectional = postDirectional;
	}

	public String getPostDirectional() {
		return this.postDirectional;
	}	
	
	/**
	 * Keeps the caller's table itself rather than copying its entries. Later changes through
	 * either reference are seen by both, and flush empties the caller's table too.
	 */
	public void setAdditionalFields(Hashtable additionalFields) {
		this.additionalFields = additionalFields;
	}

	/**
	 * Returns the live table, so a caller that puts or removes entries changes this address
	 * directly.
	 */
	public Hashtable getAdditionalFields() {
		return this.additionalFields;
	}
	
	public boolean hasAdditionalFields(){
		// True as soon as the table holds one entry. For example, a single "floor" entry gives
		// size 1 and true.
		return (this.additionalFields.size() > 0)? true : false ;
	}
	
	/**
	 * Returns the value for an additional field.  If the field
	 * does not exist <code>null</code> is returned.
	 **/
	public String getAdditionalFieldForKey(String key){
		// Scans every key and compares with equals instead of calling get directly. A null key
		// never matches and returns null, while Hashtable.get(null) would throw. A key that is not
		// a String makes the cast throw ClassCastException. Matching is case-sensitive: with
		// {"floor":"3"}, "floor" gives "3" and "Floor" gives null.
		Enumeration keys = this.getAdditionalFields().keys();
		// This starting value is always overwritten before it is compared, so it only gives the
		// variable an initial value.
		String str = "";
		while (keys.hasMoreElements()){
			str = (String) keys.nextElement();
			if (str.equals(key)){
				return (String) this.getAdditionalFields().get(str); 
			}
		}	
		// Reached when no key matches, including when the table is empty.
		return null;								
	}
	
	public int getNumAdditionalFields() {
		return this.additionalFields.size();
	}
	
	/**
	 * Flush the contents of the object, setting all fields to <code>null</code>.
	 * This allows for objects of this type to be reused as opposed to re-instantiating the object.
	 **/
	public void flush() {
		// The order of these resets does not matter because the fields do not depend on one
		// another.
		this.setGenericField1(null);
		this.setGenericField2(null);
		this.setGenericField3(null);
		this.setGenericField4(null);
		this.setPreAddress(null);
		this.setAddressNumber(null);
		this.setMainAddress(null);
		this.setPlaceName(null);
		this.setPreThoroughfareType(null);
		this.setPostThoroughfareType(null);	
		this.setPostAddress(null);
		this.setPostCode1(null);
		this.setPostCode2(null);
		this.setCountry(null);
		this.setAreaName1(null);
		this.setAreaName2(null);
		this.setAreaName3(null);
		this.setAreaName4(null);
		this.setUnitType(null);
		this.setUnitValue(null);
		this.setPreDirectional(null);
		this.setPostDirectional(null);
		// Clears the table in place rather than replacing it. Any table shared through
		// setAdditionalFields or getAdditionalFields is emptied as well.
		this.additionalFields.clear();
	}
	
	public void copy(Address address){
		// A null source leaves this object's current values untouched rather than flushing them.
		if (null != address){
			this.setGenericField1(address.getGenericField1());
			this.setGenericField2(address.getGenericField2());
			this.setGenericField3(address.getGenericField3());
			this.setGenericField4(address.getGenericField4());
			this.setPreAddress(address.getPreAddress());
			this.setAddressNumber(address.getAddressNumber());
			this.setPlaceName(address.getPlaceName());
			this.setMainAddress(address.getMainAddress());
			this.setPreThoroughfareType(address.getPreThoroughfareType());
			this.setPostThoroughfareType(address.getPostThoroughfareType());	
			this.setPostAddress(address.getPostAddress());
			this.setPostCode1(address.getPostCode1());
			this.setPostCode2(address.getPostCode2());
			this.setCountry(address.getCountry());
			this.setAreaName1(address.getAreaName1());
			this.setAreaName2(address.getAreaName2());
			this.setAreaName3(address.getAreaName3());
			this.setAreaName4(address.getAreaName4());
			this.setUnitType(address.getUnitType());
			this.setUnitValue(address.getUnitValue());
			this.setPreDirectional(address.getPreDirectional());
			this.setPostDirectional(address.getPostDirectional());
			// Clearing first ensures that keys this object held before do not survive alongside
			// the copied ones. Entries are then put into this object's own table, so later puts on
			// the source table are not reflected here.
			this.additionalFields.clear();
			if (!address.getAdditionalFields().isEmpty()){
				java.util.Enumeration map = address.getAdditionalFields().keys();
				while (map.hasMoreElements()){
					String key = (String) map.nextElement();
					// Values are cast to String, so a source table that holds another value type
					// throws ClassCastException partway through the copy. In that case the named
					// fields and some extra entries are already overwritten.
					String value = (String) address.getAdditionalFields().get(key);
					this.additionalFields.put(key,value);
				}
				map = null;
			}
		}
	}
	
	/**
	 * Lists every field and each additional field, one per line.
	 **/
	public String toString(){
		// Null fields print as the text "null" through string concatenation. The label casing
		// differs from field to field, so any code that parses this output must match these exact
		// labels.
		String disp = "\ngenericField1:\t\t\t" + this.getGenericField1() +
					  "\ngenericField2:\t\t\t" + this.getGenericField2() +
					  "\ngenericField3:\t\t\t" + this.getGenericField3() +
					  "\ngenericField4:\t\t\t" + this.getGenericField4() +
					  "\npreAddress:\t\t\t" + this.getPreAddress() +
					  "\nAddressNumber:\t\t\t" + this.getAddressNumber() +
					  "\nmainAddress:\t\t\t" + this.getMainAddress() +
					  "\nplaceName:\t\t\t" + this.getPlaceName() +
					  "\nPreThoroughfareType:\t\t\t" + this.getPreThoroughfareType() +
					  "\nPostThoroughfareType:\t\t\t" + this.getPostThoroughfareType() +
					  "\npostAddress:\t\t\t" + this.getPostAddress() +
					  "\npostcode1:\t\t\t" + this.getPostCode1() +
					  "\npostcode2:\t\t\t" + this.getPostCode2() +
					  "\ncountry:\t\t\t" + this.getCountry() +
					  "\nareaName1:\t\t\t" + this.getAreaName1() +
					  "\nareaName2:\t\t\t" + this.getAreaName2() +
					  "\nareaName3:\t\t\t" + this.getAreaName3() +
					  "\nareaName4:\t\t\t" + this.getAreaName4() +
					  "\nUnitType:\t\t\t" + this.getUnitType() +
					  "\nUnitValue:\t\t\t" + this.getUnitValue() +
					  "\nPreDirectional:\t\t\t" + this.getPreDirectional() +
					  "\nPostDirectional:\t\t\t" + this.getPostDirectional();
	
		// Extra fields follow the named ones in the Hashtable's enumeration order, which is not
		// insertion order. An entry "floor" mapped to "3" adds the line "floor:", three tabs and
		// "3".
		Enumeration iter = this.getAdditionalFields().keys();
		String key = "";
		String value = "";
		while (iter.hasMoreElements()){
				key = (String) iter.nextElement();
				value = (String) this.getAdditionalFields().get(key);
				// Each += builds a new String, so the cost grows with the number of extra fields
				// times the length of the text built so far.
				disp += "\n" + key + ":\t\t\t" + value;
			}
		return disp;
	}
}
