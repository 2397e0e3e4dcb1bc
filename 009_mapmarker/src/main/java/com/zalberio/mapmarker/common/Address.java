/*
 * Describes a postal address as named String parts plus an open Hashtable of extra key-value
 * fields, each with a setter and getter. AbstractXMLProtocolAdapter fills an AddressImpl from XML
 * and writes an Address back, using one fixed element name per String part for both directions.
 */
package com.zalberio.mapmarker.common;

import java.util.Hashtable;

public interface Address
{

	public void setGenericField1(String s);

	public String getGenericField1();

	public void setGenericField2(String s);

	public String getGenericField2();

	public void setGenericField3(String s);

	public String getGenericField3();

	public void setGenericField4(String s);

	public String getGenericField4();

	public void setPreAddress(String s);

	public String getPreAddress();

	public void setAddressNumber(String s);

	public String getAddressNumber();

	public void setMainAddress(String s);

	public String getMainAddress();

	public void setPlaceName(String s);

	public String getPlaceName();

	public void setPreThoroughfareType(String s);

	public String getPreThoroughfareType();

	public void setPostThoroughfareType(String s);

	public String getPostThoroughfareType();

	public void setPostAddress(String s);

	public String getPostAddress();

	public void setPostCode1(String s);

	public String getPostCode1();

	public void setPostCode2(String s);

	public String getPostCode2();

	public void setCountry(String s);

	public String getCountry();

	public void setAreaName1(String s);

	public String getAreaName1();

	public void setAreaName2(String s);

	public String getAreaName2();

	public void setAreaName3(String s);

	public String getAreaName3();

	public void setAreaName4(String s);

	public String getAreaName4();

	public void setUnitType(String s);

	public String getUnitType();

	public void setUnitValue(String s);

	public String getUnitValue();

	public void setPreDirectional(String s);

	public String getPreDirectional();

	public void setPostDirectional(String s);

	public String getPostDirectional();

	/**
	 * The XML adapter treats this table as String keys mapped to String values and casts both.
	 * Writing skips a null or empty table, and an INTERSECTION_OUTPUT entry is written as the main
	 * address when that part is blank.
	 */
	public void setAdditionalFields(Hashtable s);

	public Hashtable getAdditionalFields();

	/**
	 * Returns true if the address has any additional fields
	 * 
	 * @return
	 */
	public boolean hasAdditionalFields();

	public void flush();

	public void copy(Address from);

	public String toString();
}
