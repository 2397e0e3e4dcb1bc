package com.zalberio.mapmarker.common;

import java.util.HashMap;

/***********************************************************************
 * Address record class. Provides fields corresponding to those
 * provided for address entry in the DiP protocol.
 *
 */
public interface Address
{
  /***********************************************************************
   * Sets the value of genericField1.
   * Generic fields appear in Addresses and
   * in match responses, but are not manipulated by the server.
   *
   * @param str
   */
  public void setGenericField1(String str);

  /***********************************************************************
   * Gets the value of <b>genericField1</b>.
   * Generic fields appear in Addresses and
   * in match responses, but are not manipulated by the server.
   *
   * @return The value of <b>genericField1</b> field. Null if not set in
   * this <b>Address</b> object.
   */
  public String getGenericField1();

  /***********************************************************************
   * Sets the value of genericField2.
   * Generic fields appear in Addresses and
   * in match responses, but are not manipulated by the server.
   *
   * @param str
   */
  public void setGenericField2(String str);

  /***********************************************************************
   * Gets the value of <b>genericField2</b>.
   * Generic fields appear in Addresses and
   * in match responses, but are not manipulated by the server.
   *
   * @return The value of <b>genericField2</b> field. Null if not set in
   * this <b>Address</b> object.
   */
  public String getGenericField2();

  /***********************************************************************
   * Sets the value of genericField3.
   * Generic fields appear in Addresses and
   * in match responses, but are not manipulated by the server.
   *
   * @param str
   */
  public void setGenericField3(String str);

  /***********************************************************************
   * Gets the value of <b>genericField3</b>.
   * Generic fields appear in Addresses and
   * in match responses, but are not manipulated by the server.
   *
   * @return The value of <b>genericField3</b> field. Null if not set in
   * this <b>Address</b> object.
   */
  public String getGenericField3();

  /***********************************************************************
   * Sets the value of genericField4.
   * Generic fields appear in Addresses and
   * in match responses, but are not manipulated by the server.
   *
   * @param str
   */
  public void setGenericField4(String str);

  /***********************************************************************
   * Gets the value of <b>genericField4</b>.
   * Generic fields appear in Addresses and
   * in match responses, but are not manipulated by the server.
   *
   * @return The value of <b>genericField4</b> field. Null if not set in
   * this <b>Address</b> object.
   */
  public String getGenericField4();

  /***********************************************************************
   * Sets the value of <b>preAddress</b> field.
   * Often contains organization or person/company name.
   *
   * @param str
   */
  public void setPreAddress(String str);

  /***********************************************************************
   * Gets the value of <b>preAddress</b> field.
   * Often contains organization or person/company name.
   *
   * @return The value of <b>preAddress</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getPreAddress();

  /***********************************************************************
   * Sets the value of <b>addressNumber</b> field.
   *
   * @param str
   */
  public void setAddressNumber(String str);

  /***********************************************************************
   * Sets the value of <b>addressNumber</b> field from an already
   * parsed number.
   *
   * @param str
   */
  public void setAddressNumber(ParsedNumber str);

  /***********************************************************************
   * Gets the value of <b>addressNumber</b> field as a single string.
   *
   * @return The value of <b>addressNumber</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getAddressNumber();

  /***********************************************************************
   * Gets the value of <b>addressNumber</b> field as a parsed number.
   *
   * @return The value of <b>addressNumber</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public ParsedNumber getParsedAddressNumber();

  /***********************************************************************
   * Sets the value of <b>mainAddress</b> field.
   *
   * @param str The street
   */
  public void setMainAddress(String str);

  /***********************************************************************
   * Gets the value of <b>mainAddress</b> field.
   *
   * @return The value of <b>mainAddress</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getMainAddress();

  /***********************************************************************
   * Sets the value of <b>placeName</b> field.
   *
   * @param str
   */
  public void setPlaceName(String str);

  /***********************************************************************
   * Gets the value of <b>placeName</b> field.
   *
   * @return The value of <b>placeName</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getPlaceName();

  /***********************************************************************
   * Sets the value of <b>preThoroughfareType</b> field.
   * Often contains "Hwy".
   *
   * @param str
   */
  public void setPreThoroughfareType(String str);

  /***********************************************************************
   * Gets the value of <b>preThoroughfareType</b> field.
   *
   * @return The value of <b>preThoroughfareType</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getPreThoroughfareType();

  /***********************************************************************
   * Sets the value of <b>postThoroughfareType</b> field.
   * Often contains "Ave", "Dr", etc.
   *
   * @param str
   */
  public void setPostThoroughfareType(String str);

  /***********************************************************************
   * Gets the value of <b>postThoroughfareType</b> field.
   *
   * @return The value of <b>postThoroughfareType</b> field. Null if not
   * set in this <b>Address</b> object.
   */
  public String getPostThoroughfareType();

  /***********************************************************************
   * Sets the value of <b>postAddress</b> field.
   * Often contains the apartment number.
   *
   * @param str
   */
  public void setPostAddress(String str);

  /***********************************************************************
   * Gets the value of <b>postAddress</b> field.
   * Often contains the apartment number.
   *
   * @return The value of <b>postAddress</b> field. Null if not
   * set in this <b>Address</b> object.
   */
  public String getPostAddress();

  /***********************************************************************
   * Sets the value of <b>postcode1</b> field.
   * Often contains the first 3 letters of a Canadian postcode, or the
   * postcode in a US address.
   *
   * @param str
   */
  public void setPostCode1(String str);

  /***********************************************************************
   * Gets the value of <b>postcode1</b> field.
   * Often contains the first 3 letters of a Canadian postcode, or the
   * postcode in a US address.
   *
   * @return The value of <b>postcode1</b> field. Null if not
   * set in this <b>Address</b> object.
   */
  public String getPostCode1();

  /***********************************************************************
   * Sets the value of <b>postcode2</b> field.
   * Often contains the second 3 letters of a Canadian postcode.
   *
   * @param str
   */
  public void setPostCode2(String str);

  /***********************************************************************
   * Gets the value of <b>postcode2</b> field.
   * Often contains the second 3 letters of a Canadian postcode.
   *
   * @return The value of <b>postcode2</b> field. Null if not
   * set in this <b>Address</b> object.
   */
  public String getPostCode2();

  /***********************************************************************
   * Sets the value of <b>country</b> field.
   * @param str The country
   */
  public void setCountry(String str);

  /***********************************************************************
   * Gets the value of <b>country</b> field.
   * @return The value of <b>country</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getCountry();

  /***********************************************************************
   * Sets the value of <b>areaName1</b> field.
   *
   * @param str
   */
  public void setAreaName1(String str);

  /***********************************************************************
   * Gets the value of <b>areaName1</b> field.
   *
   * @return The value of <b>areaName1</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getAreaName1();

  /***********************************************************************
   * Sets the value of <b>areaName2</b> field.
   *
   * @param str
   */
  public void setAreaName2(String str);

  /***********************************************************************
   * Gets the value of <b>areaName2</b> field.
   *
   * @return The value of <b>areaName2</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getAreaName2();

  /***********************************************************************
   * Sets the value of <b>areaName3</b> field.
   *
   * @param str
   */
  public void setAreaName3(String str);

  /***********************************************************************
   * Gets the value of <b>areaName3</b> field.
   *
   * @return The value of <b>areaName3</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getAreaName3();

  /***********************************************************************
   * Sets the value of <b>areaName4</b> field.
   *
   * @param str
   */
  public void setAreaName4(String str);

  /***********************************************************************
   * Gets the value of <b>areaName4</b> field.
   *
   * @return The value of <b>areaName4</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getAreaName4();

  /***********************************************************************
   * Sets the value of <b>unitType</b> field.
   *
   * @param str
   */
  public void setUnitType(String str);

  /***********************************************************************
   * Gets the value of <b>unitType</b> field.
   *
   * @return The value of <b>unitType</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getUnitType();

  /***********************************************************************
   * Sets the value of <b>unitValue</b> field.
   *
   * @param str
   */
  public void setUnitValue(String str);

  /***********************************************************************
   * Gets the value of <b>unitValue</b> field.
   *
   * @return The value of <b>unitValue</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getUnitValue();

  /***********************************************************************
   * Sets the value of <b>preDirectional</b> field.
   *
   * @param str
   */
  public void setPreDirectional(String str);

  /***********************************************************************
   * Gets the value of <b>preDirectional</b> field.
   *
   * @return The value of <b>preDirectional</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getPreDirectional();

  /***********************************************************************
   * Sets the value of <b>postDirectional</b> field.
   *
   * @param postDirectional
   */
  public void setPostDirectional(String postDirectional);

  /***********************************************************************
   * Gets the value of <b>postDirectional</b> field.
   *
   * @return The value of <b>postDirectional</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getPostDirectional();

  /***********************************************************************
   * Gets an optional identifier for the address. This ID may be used
   * by the caller for any purpose.
   *
   * @return the caller's identifier set using setAddressID
   */
  public String getAddressID();

  /***********************************************************************
   * Sets an optional identifier for the address. This ID may be used
   * by the caller for any purpose.
   *
   * @param in_addressID the caller's identifier
   */
  public void setAddressID(String in_addressID);

  /***********************************************************************
   * Sets the value of the additionalFields field, a map of arbitrary
   * key/value "extra" fields.
   *
   * @param additionalFields The HashMap containing the key/value pairs
   */
  public void setAdditionalFields(HashMap additionalFields);

  /***********************************************************************
   * Gets the value of the additionalFields field, a map of arbitrary
   * key/value "extra" fields.
   *
   * @return additionalFields The HashMap containing the key/value pairs.
   */
  public HashMap getAdditionalFields();

  /***********************************************************************
   * Does this structure have any extra fields. See the documentation
   * for <b>setAdditionalFields()</b>.
   *
   * @return true if <b>getAdditionalFields()</b> will
   *                 return extra fields. False if the additionalFields field
   *                 is null or has zero length.
   */
  public boolean hasAdditionalFields();

  /***********************************************************************
   * Flushes all the fields associated with this Address.
   *
   */
  public void flush();

  /***********************************************************************
   * Returns a human-readable String representation of the fields.
   *
   * @return the string representation
   */
  public String toString();

}
