package com.zalberio.mapmarker.common;

import java.util.HashMap;
import java.util.Iterator;

/*******************************************************************
 * Address record class. Provides fields corresponding to those
 * provided for address entry in the DiP protocol.
 *
 */
public class AddressImpl
  implements Address
{
  /**
   * Keys of the additional fields in which a parser keeps a PO box it found: the box word (such
   * as "PO BOX"), its number, a second box and its number, and a flag (value "true") that the
   * box was found in the main address field rather than in its own.
   */
  public static final String KEY_POBOX = "POBOX";
  public static final String KEY_POBOX_NUMBER = "POBOX_NUMBER";
  public static final String KEY_POBOX2 = "POBOX2";
  public static final String KEY_POBOX2_NUMBER = "POBOX2_NUMBER";
  public static final String POB_IN_MAIN_ADDRESS_FIELD = "POB_IN_MAIN_ADDRESS_FIELD";
  public static final String POB2_IN_MAIN_ADDRESS_FIELD = "POB2_IN_MAIN_ADDRESS_FIELD";

  /**
   * The String fields other than addressId hold either null or a non-empty string, because their
   * setters turn an empty string into null. Their getters therefore never return "".
   */
  private String addressId;
  private String genericField1;
  private String genericField2;
  private String genericField3;
  private String genericField4;
  private String preAddress;
  /**
   * The address number is kept only in parsed form. getAddressNumber builds its string from this
   * object on each call, so there is no separate string field to keep in step.
   */
  private ParsedNumber parsedAddressNumber;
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
   * May be null. getAdditionalFields creates it on first call, while hasAdditionalFields,
   * getNumAdditionalFields and flush leave a null map as null.
   */
  private HashMap additionalFields;

  /**
   * Every field starts null, including the additional-field map.
   */
  public AddressImpl()
  {
  }

  /**
   * Copy constructor. A null address gives an empty one, because copyFrom ignores null. The
   * source's ParsedNumber object is stored rather than reparsed, and the extra fields go into a
   * map of this object's own.
   */
  public AddressImpl(final Address  in_address)
  {
    this();
    copyFrom(in_address);
  } // constructor

  /*******************************************************************
   * Constructor with both generic and postal fields populated.
   * Use of this constructor is not recommended since it makes it too easy
   * to get the genericX and postX fields in the wrong order.. instead use
   * an empty constructor followed by a series of explicitly named set calls.
   *
   *
   * @param in_genericField1 data in this field may have significance to users
   * @param in_genericField2 data in this field may have significance to users
   * @param in_genericField3 data in this field may have significance to users
   * @param in_genericField4 data in this field may have significance to users
   * @param in_preAddress leading address text e.g. in building name
   * @param in_primaryAddressNumber the address number
   * @param in_mainAddress main address component
   * @param in_preThoroughfareType pre address type e.g. for "P.O. Box" in "P.O. Box 123 Main Street"
   * @param in_postThoroughfareType post address type e.g. for "Main Street" in "Main Street"
   * @param in_postAddress additional address elements after the main address elements
   * @param in_postCode1 first half postcode
   * @param in_postCode2 second half postcode
   * @param in_country country name
   * @param in_areaName1 major admin subdivision
   * @param in_areaName2 minor admin subdivision
   * @param in_areaName3 town
   * @param in_areaName4 suburb
   * @param in_unitType type of unit e.g. "Apt" in "Apt 3A"
   * @param in_unitValue value of unit e.g. "3A" in "Apt 3A"
   * @param in_preDirectional direction, e.g. "North" in "North Main St"
   * @param in_postDirectional direction, e.g. "NE" in "Main St NE"
   */
  public AddressImpl(String in_genericField1, String in_genericField2,
                     String in_genericField3, String in_genericField4,
                     String in_preAddress, String in_primaryAddressNumber,
                     String in_mainAddress, String in_preThoroughfareType,
                     String in_postThoroughfareType, String in_postAddress,
                     String in_postCode1, String in_postCode2,
                     String in_country,
                     String in_areaName1, String in_areaName2,
                     String in_areaName3, String in_areaName4,
                     String in_unitType, String in_unitValue,
                     String in_preDirectional, String in_postDirectional)
  {
    // There is no placeName parameter, so placeName always starts null here and must be set
    // separately.
    this();

    this.setGenericField1(in_genericField1);
    this.setGenericField2(in_genericField2);
    this.setGenericField3(in_genericField3);
    this.setGenericField4(in_genericField4);
    this.setPreAddress(in_preAddress);
    // Unlike the other fields, an empty number string is not cleared to null. Any non-null string,
    // including "", is handed to ParsedNumber.
    this.setAddressNumber(in_primaryAddressNumber);
    this.setMainAddress(in_mainAddress);
    this.setPreThoroughfareType(in_preThoroughfareType);
    this.setPostThoroughfareType(in_postThoroughfareType);
    this.setPostAddress(in_postAddress);
    this.setPostCode1(in_postCode1);
    this.setPostCode2(in_postCode2);
    this.setCountry(in_country);
    this.setAreaName1(in_areaName1);
    this.setAreaName2(in_areaName2);
    this.setAreaName3(in_areaName3);
    this.setAreaName4(in_areaName4);
    this.setUnitType(in_unitType);
    this.setUnitValue(in_unitValue);
    this.setPreDirectional(in_preDirectional);
    this.setPostDirectional(in_postDirectional);

  } // constructor

  /*******************************************************************
   * Sets the value of genericField1.
   * Generic fields appear in Addresses and
   * in match responses, but are not manipulated by the server.
   *
   * @param in_str
   */
  public void setGenericField1(String in_str)
  {
    // Empty and null both clear the field, so an unset field cannot be told apart from one set to
    // "". Every String setter in this class except setAddressID follows this rule.
    if( (in_str == null) || (in_str.length() == 0))
    {
      genericField1 = null;
    } // if
    else
    {
      genericField1 = in_str;
    } // else
  } // setGenericField1()

  /*******************************************************************
   * Gets the value of <b>genericField1</b>.
   * Generic fields appear in Addresses and
   * in match responses, but are not manipulated by the server.
   *
   * @return The value of <b>genericField1</b> field. Null if not set in
   * this <b>Address</b> object.
   */
  public String getGenericField1()
  {
    return genericField1;
  } // getGenericField1()

  /*******************************************************************
   * Sets the value of genericField2.
   * Generic fields appear in Addresses and
   * in match responses, but are not manipulated by the server.
   *
   * @param in_str
   */
  public void setGenericField2(String in_str)
  {
    if( (in_str == null) || (in_str.length() == 0))
    {
      genericField2 = null;
    } // if
    else
    {
      genericField2 = in_str;
    } // else
  } // setGenericField2()

  /*******************************************************************
   * Gets the value of <b>genericField2</b>.
   * Generic fields appear in Addresses and
   * in match responses, but are not manipulated by the server.
   *
   * @return The value of <b>genericField2</b> field. Null if not set in
   * this <b>Address</b> object.
   */
  public String getGenericField2()
  {
    return genericField2;
  } // getGenericField2()

  /*******************************************************************
   * Sets the value of genericField3.
   * Generic fields appear in Addresses and
   * in match responses, but are not manipulated by the server.
   *
   * @param in_str
   */
  public void setGenericField3(String in_str)
  {
    if( (in_str == null) || (in_str.length() == 0))
    {
      genericField3 = null;
    } // if
    else
    {
      genericField3 = in_str;
    } // else
  } // setGenericField3()

  /*******************************************************************
   * Gets the value of <b>genericField3</b>.
   * Generic fields appear in Addresses and
   * in match responses, but are not manipulated by the server.
   *
   * @return The value of <b>genericField3</b> field. Null if not set in
   * this <b>Address</b> object.
   */
  public String getGenericField3()
  {
    return genericField3;
  } // getGenericField3()

  /*******************************************************************
   * Sets the value of genericField4.
   * Generic fields appear in Addresses and
   * in match responses, but are not manipulated by the server.
   *
   * @param in_str
   */
  public void setGenericField4(String in_str)
  {
    if( (in_str == null) || (in_str.length() == 0))
    {
      genericField4 = null;
    } // if
    else
    {
      genericField4 = in_str;
    } // else
  } // setGenericField4()

  /*******************************************************************
   * Gets the value of <b>genericField4</b>.
   * Generic fields appear in Addresses and
   * in match responses, but are not manipulated by the server.
   *
   * @return The value of <b>genericField4</b> field. Null if not set in
   * this <b>Address</b> object.
   */
  public String getGenericField4()
  {
    return genericField4;
  } // getGenericField4()

  /*******************************************************************
   * Sets the value of <b>preAddress</b> field.
   * Often contains organization or person/company name.
   *
   * @param in_str
   */
  public void setPreAddress(String in_str)
  {
    if( (in_str == null) || (in_str.length() == 0))
    {
      preAddress = null;
    } // if
    else
    {
      preAddress = in_str;
    } // else
  } // setPreAddress()

  /*******************************************************************
   * Gets the value of <b>preAddress</b> field.
   * Often contains organization or person/company name.
   *
   * @return The value of <b>preAddress</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getPreAddress()
  {
    return preAddress;
  } // getPreAddress()

  /*******************************************************************
   * Sets the value of <b>addressNumber</b> field by parsing the
   * given string.
   *
   * @param in_str
   */
  public void setAddressNumber(String in_str)
  {
    // Only null clears the number. setAddressNumber("") still creates a ParsedNumber, so
    // getParsedAddressNumber returns non-null after it.
    if (in_str != null)
    {
      parsedAddressNumber = new ParsedNumber(in_str);
    }
    else
    {
      parsedAddressNumber = null;
    }
  } // setAddressNumber()

  /*******************************************************************
   * Sets the value of <b>addressNumber</b> field from an already
   * parsed number.
   *
   * @param in_parsedStr
   */
  public void setAddressNumber(ParsedNumber in_parsedStr)
  {
    // The object is stored as given, not copied; null clears the number.
    parsedAddressNumber = in_parsedStr;
  } // setAddressNumber()

  /*******************************************************************
   * Gets the value of <b>addressNumber</b> field as a single string.
   *
   * @return The value of <b>addressNumber</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getAddressNumber()
  {
    if (parsedAddressNumber == null)
    {
      return null;
    }
    else
    {
      return parsedAddressNumber.getCombinedAddressNumber();
    }
  } // getAddressNumber()

  /*******************************************************************
   * Gets the value of <b>addressNumber</b> field as a parsed number.
   *
   * @return The value of <b>addressNumber</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public ParsedNumber getParsedAddressNumber()
  {
    return parsedAddressNumber;
  } // getParsedAddressNumber()

  /*******************************************************************
   * Sets the value of <b>mainAddress</b> field.
   * A null or empty string clears the field.
   * @param in_str The street
   */
  public void setMainAddress(String in_str)
  {
    if( (in_str == null) || (in_str.length() == 0))
    {
      mainAddress = null;
    } // if
    else
    {
      mainAddress = in_str;
    } // else
  } // setMainAddress()

  /*******************************************************************
   * Gets the value of <b>mainAddress</b> field.
   * @return The value of <b>mainAddress</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getMainAddress()
  {
    return mainAddress;
  } // getMainAddress()

  /*******************************************************************
   * Sets the value of <b>placeName</b> field.
   *
   * @param in_str
   */
  public void setPlaceName(String in_str)
  {
    if( (in_str == null) || (in_str.length() == 0))
    {
      placeName = null;
    } // if
    else
    {
      placeName = in_str;
    } // else
  } // setPlaceName()

  /*******************************************************************
   * Gets the value of <b>placeName</b> field.
   *
   * @return The value of <b>placeName</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getPlaceName()
  {
    return placeName;
  } // getPlaceName()

  /*******************************************************************
   * Sets the value of <b>preThoroughfareType</b> field.
   * Often contains "Hwy".
   *
   * @param in_str
   */
  public void setPreThoroughfareType(String in_str)
  {
    if( (in_str == null) || (in_str.length() == 0))
    {
      preThoroughfareType = null;
    } // if
    else
    {
      preThoroughfareType = in_str;
    } // else
  } // setPreThoroughfareType()

  /*******************************************************************
   * Gets the value of <b>preThoroughfareType</b> field.
   *
   * @return The value of <b>preThoroughfareType</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getPreThoroughfareType()
  {
    return preThoroughfareType;
  } // getPreThoroughfareType()

  /*******************************************************************
   * Sets the value of <b>postThoroughfareType</b> field.
   * Often contains "Ave", "Dr", etc.
   *
   * @param in_str
   */
  public void setPostThoroughfareType(String in_str)
  {
    if( (in_str == null) || (in_str.length() == 0))
    {
      postThoroughfareType = null;
    } // if
    else
    {
      postThoroughfareType = in_str;
    } // else
  } // setPostThoroughfareType()

  /*******************************************************************
   * Gets the value of <b>postThoroughfareType</b> field.
   *
   * @return The value of <b>postThoroughfareType</b> field. Null if not
   * set in this <b>Address</b> object.
   */
  public String getPostThoroughfareType()
  {
    return postThoroughfareType;
  } // getPostThoroughfareType()

  /*******************************************************************
   * Sets the value of <b>postAddress</b> field.
   * Often contains the apartment number.
   *
   * @param in_str
   */
  public void setPostAddress(String in_str)
  {
    if( (in_str == null) || (in_str.length() == 0))
    {
      postAddress = null;
    } // if
    else
    {
      postAddress = in_str;
    } // else
  } // setPostAddress()

  /*******************************************************************
   * Gets the value of <b>postAddress</b> field.
   * Often contains the apartment number.
   *
   * @return The value of <b>postAddress</b> field. Null if not
   * set in this <b>Address</b> object.
   */
  public String getPostAddress()
  {
    return postAddress;
  } // getPostAddress()

  /*******************************************************************
   * Sets the value of <b>postcode1</b> field.
   * Often contains the first 3 letters of a Canadian postcode, or the
   * postcode in a US address.
   *
   * @param in_str
   */
  public void setPostCode1(String in_str)
  {
    if( (in_str == null) || (in_str.length() == 0))
    {
      postCode1 = null;
    } // if
    else
    {
      postCode1 = in_str;
    } // else
  } // setPostCode1()

  /*******************************************************************
   * Gets the value of <b>postcode1</b> field.
   * Often contains the first 3 letters of a Canadian postcode, or the
   * postcode in a US address.
   *
   * @return The value of <b>postcode1</b> field. Null if not
   * set in this <b>Address</b> object.
   */
  public String getPostCode1()
  {
    return postCode1;
  } // getPostCode1()

  /*******************************************************************
   * Sets the value of <b>postcode2</b> field.
   * Often contains the second 3 letters of a Canadian postcode.
   *
   * @param in_str
   */
  public void setPostCode2(String in_str)
  {
    if( (in_str == null) || (in_str.length() == 0))
    {
      postCode2 = null;
    } // if
    else
    {
      postCode2 = in_str;
    } // else
  } // setPostCode2()

  /*******************************************************************
   * Gets the value of <b>postcode2</b> field.
   * Often contains the second 3 letters of a Canadian postcode.
   *
   * @return The value of <b>postcode2</b> field. Null if not
   * set in this <b>Address</b> object.
   */
  public String getPostCode2()
  {
    return postCode2;
  } // getPostCode2()

  /*******************************************************************
   * Sets the value of <b>country</b> field.
   * A null or empty string clears the field.
   * @param in_str The country
   */
  public void setCountry(String in_str)
  {
    if( (in_str == null) || (in_str.length() == 0))
    {
      country = null;
    } // if
    else
    {
      country = in_str;
    } // else
  } // setCountry()

  /*******************************************************************
   * Gets the value of <b>country</b> field.
   * @return The value of <b>country</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getCountry()
  {
    return country;
  } // getCountry()

  /*******************************************************************
   * Sets the value of <b>areaName1</b> field.
   *
   * @param in_str
   */
  public void setAreaName1(String in_str)
  {
    if( (in_str == null) || (in_str.length() == 0))
    {
      areaName1 = null;
    } // if
    else
    {
      areaName1 = in_str;
    } // else
  } // setAreaName1()

  /*******************************************************************
   * Gets the value of <b>areaName1</b> field.
   *
   * @return The value of <b>areaName1</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getAreaName1()
  {
    return areaName1;
  } // getAreaName1()

  /*******************************************************************
   * Sets the value of <b>areaName2</b> field.
   *
   * @param in_str
   */
  public void setAreaName2(String in_str)
  {
    if( (in_str == null) || (in_str.length() == 0))
    {
      areaName2 = null;
    } // if
    else
    {
      areaName2 = in_str;
    } // else
  } // setAreaName2()

  /*******************************************************************
   * Gets the value of <b>areaName2</b> field.
   *
   * @return The value of <b>areaName2</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getAreaName2()
  {
    return areaName2;
  } // getAreaName2()

  /*******************************************************************
   * Sets the value of <b>areaName3</b> field.
   *
   * @param in_str
   */
  public void setAreaName3(String in_str)
  {
    if( (in_str == null) || (in_str.length() == 0))
    {
      areaName3 = null;
    } // if
    else
    {
      areaName3 = in_str;
    } // else
  } // setAreaName3()

  /*******************************************************************
   * Gets the value of <b>areaName3</b> field.
   *
   * @return The value of <b>areaName3</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getAreaName3()
  {
    return areaName3;
  } // getAreaName3()

  /*******************************************************************
   * Sets the value of <b>areaName4</b> field.
   *
   * @param in_str
   */
  public void setAreaName4(String in_str)
  {
    if( (in_str == null) || (in_str.length() == 0))
    {
      areaName4 = null;
    } // if
    else
    {
      areaName4 = in_str;
    } // else
  } // setAreaName4()

  /*******************************************************************
   * Gets the value of <b>areaName4</b> field.
   *
   * @return The value of <b>areaName4</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getAreaName4()
  {
    return areaName4;
  } // getAreaName4()

  /*******************************************************************
   * Sets the value of <b>unitType</b> field.
   *
   * @param in_str
   */
  public void setUnitType(String in_str)
  {
    if( (in_str == null) || (in_str.length() == 0))
    {
      unitType = null;
    } // if
    else
    {
      unitType = in_str;
    } // else
  } // setUnitType()

  /*******************************************************************
   * Gets the value of <b>unitType</b> field.
   *
   * @return The value of <b>unitType</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getUnitType()
  {
    return unitType;
  } // getUnitType()

  /*******************************************************************
   * Sets the value of <b>unitValue</b> field.
   *
   * @param in_str
   */
  public void setUnitValue(String in_str)
  {
    if( (in_str == null) || (in_str.length() == 0))
    {
      unitValue = null;
    } // if
    else
    {
      unitValue = in_str;
    } // else
  } // setUnitValue()

  /*******************************************************************
   * Gets the value of <b>unitValue</b> field.
   *
   * @return The value of <b>unitValue</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getUnitValue()
  {
    return unitValue;
  } // getUnitValue()

  /*******************************************************************
   * Sets the value of <b>preDirectional</b> field.
   *
   * @param in_str
   */
  public void setPreDirectional(String in_str)
  {
    if( (in_str == null) || (in_str.length() == 0))
    {
      preDirectional = null;
    } // if
    else
    {
      preDirectional = in_str;
    } // else
  } // setPreDirectional()

  /*******************************************************************
   * Gets the value of <b>preDirectional</b> field.
   *
   * @return The value of <b>preDirectional</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getPreDirectional()
  {
    return preDirectional;
  } // getPreDirectional()

  /*******************************************************************
   * Sets the value of <b>postDirectional</b> field.
   *
   * @param in_str
   */
  public void setPostDirectional(String in_str)
  {
    if( (in_str == null) || (in_str.length() == 0))
    {
      postDirectional = null;
    } // if
    else
    {
      postDirectional = in_str;
    } // else
  } // setPostDirectional()

  /*******************************************************************
   * Gets the value of <b>postDirectional</b> field.
   *
   * @return The value of <b>postDirectional</b> field. Null if not set
   * in this <b>Address</b> object.
   */
  public String getPostDirectional()
  {
    return postDirectional;
  } // getPostDirectional()

  /*******************************************************************
   * Sets the value of the additionalFields field, a map of arbitrary
   * key/value "extra" fields.
   *
   * @param in_additionalFields The HashMap containing the key/value pairs
   */
  public void setAdditionalFields(HashMap in_additionalFields)
  {
    // The caller's map is kept by reference, not copied. Later puts into it appear in this
    // address, and flush will empty the caller's map. Null is allowed.
    additionalFields = in_additionalFields;
  } // setAdditionalFields()

  /*******************************************************************
   * Gets the value of the additionalFields field, a map of arbitrary
   * key/value "extra" fields.
   *
   * @return additionalFields The HashMap containing the key/value pairs.
   * If none exist, this creates an empty HashMap to avoid NullPointerExceptions.
   */
  public HashMap getAdditionalFields()
  {
    // The new map is stored, not just returned, so callers may put entries straight into the
    // returned map and they stay with this address. As a result, one get call on an empty address
    // leaves a non-null, empty map behind.
    if (additionalFields == null)
    {
      additionalFields = new HashMap();
    }
    return additionalFields;
  } // getAdditionalFields()

  /*******************************************************************
   * Does this structure have any extra fields. See the documentation
   * for <b>setAdditionalFields()</b>.
   *
   * @return true if <b>getAdditionalFields()</b> will
   *                 return extra fields. False if the additionalFields field
   *                 is null or has zero length.
   */
  public boolean hasAdditionalFields()
  {
    // Reads the field directly instead of calling getAdditionalFields, so asking does not create a
    // map.
    if (additionalFields == null)
    {
      return false;
    }
    else
    {
      return (additionalFields.size() != 0);
    }
  } // hasAdditionalFields()

  /*******************************************************************
   * Gets the value of a particular field with the specified case-sensitive
   * key, in the additionalFields HashMap.
   *
   * @param  in_key             The key to look up.
   * @return retVal             The String associated with that key, or null if the key
   *                             (or the additionalFields HashMap) does not exist.
   */
  public String getAdditionalFieldForKey(String in_key)
  {
    // Returning here, before any iteration, means a lookup never creates the map.
    if (!hasAdditionalFields())
    {
      return null;
    }

    String retVal = null;


    // This is a linear scan using case-sensitive String.equals. Every key must be a non-null
    // String: a null key throws NullPointerException at equals, and another key type throws
    // ClassCastException at the cast. A null in_key never matches and gives null.
    for (Iterator it = getAdditionalFields().keySet().iterator(); it.hasNext(); )
    {
      String key = (String)it.next();

      if (key.equals(in_key))
      {
        // The value must be a String or the cast throws ClassCastException. A key mapped to null
        // also gives null, the same result as a missing key.
        retVal = (String)getAdditionalFields().get(key);
        break;
      }
    } // for

    return retVal;
  } // getAdditionalFieldForKey()

  /*******************************************************************
   *
   * @return the number of additionalFields that exist.
   */
  public int getNumAdditionalFields()
  {
    // Like hasAdditionalFields, this reads the field, so counting does not create a map.
    if (additionalFields == null)
    {
      return 0;
    }
    return additionalFields.size();
  } // getNumAdditionalFields()

  /*******************************************************************
   * Flushes all the fields associated with this Address.
   *
   */
  public void flush()
  {
    this.setGenericField1(null);
    this.setGenericField2(null);
    this.setGenericField3(null);
    this.setGenericField4(null);
    this.setPreAddress(null);
    // The cast selects the ParsedNumber overload. A bare null literal would match both
    // setAddressNumber overloads and fail to compile.
    this.setAddressNumber((ParsedNumber)null);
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

    // The map is emptied in place rather than set to null. A map passed in through
    // setAdditionalFields, or taken from getAdditionalFields, is therefore emptied as well.
    if (additionalFields != null)
    {
      additionalFields.clear();
    } // if
  } // flush

  /**
   * Used only by the copy constructor. Each String field goes through its setter, so an empty
   * string from another Address implementation is stored here as null.
   */
  private void copyFrom(final Address  in_address)
  {
    if(in_address != null)
    {
      this.setGenericField1(in_address.getGenericField1());

      this.setGenericField2(in_address.getGenericField2());

      this.setGenericField3(in_address.getGenericField3());

      this.setGenericField4(in_address.getGenericField4());

      this.setPreAddress(in_address.getPreAddress());

      // The object returned by the source is stored itself, so both addresses then refer to the
      // same ParsedNumber.
      this.setAddressNumber(in_address.getParsedAddressNumber());

      this.setPlaceName(in_address.getPlaceName());

      this.setMainAddress(in_address.getMainAddress());

      this.setPreThoroughfareType(in_address.getPreThoroughfareType());

      this.setPostThoroughfareType(in_address.getPostThoroughfareType());

      this.setPostAddress(in_address.getPostAddress());

      this.setPostCode1(in_address.getPostCode1());

      this.setPostCode2(in_address.getPostCode2());

      this.setCountry(in_address.getCountry());

      this.setAreaName1(in_address.getAreaName1());

      this.setAreaName2(in_address.getAreaName2());

      this.setAreaName3(in_address.getAreaName3());

      this.setAreaName4(in_address.getAreaName4());

      this.setUnitType(in_address.getUnitType());

      this.setUnitValue(in_address.getUnitValue());

      this.setPreDirectional(in_address.getPreDirectional());

      this.setPostDirectional(in_address.getPostDirectional());

      // Existing entries are removed so the result holds only the source's fields. When the source
      // has none, this object ends with an empty map or no map at all.
      if(additionalFields != null)
      {
        additionalFields.clear();
      }

      if(in_address.hasAdditionalFields())
      {
        // Keys and values must be Strings or the casts throw ClassCastException. The entries go
        // into this object's own map, so adding or removing keys in the source later does not
        // affect it.
        Iterator  iterator = in_address.getAdditionalFields().keySet().iterator();
        String    keyString;
        String    valueString;

        if(additionalFields == null)
        {
          additionalFields = new HashMap();
        }

        while(iterator.hasNext())
        {
          keyString   = (String)iterator.next();
          valueString = (String)in_address.getAdditionalFields().get(keyString);

          additionalFields.put(keyString, valueString);
        }
      } // if
    }
  } // copyFrom()

  /*******************************************************************
   * Returns a human-readable representation of the fields.
   *
   * @return the string
   */
  public String toString()
  {
    // The platform line separator is used, so the text differs between systems. The output starts
    // with a separator, and the tab counts after each label keep the values roughly aligned for
    // the label lengths used here.
    final String s = System.getProperty("line.separator");
    StringBuffer sb = new StringBuffer(256);
    sb.append(s);

    if(getGenericField1() != null)
    {
      sb.append("genericField1:\t\t\t");
      sb.append(getGenericField1());
      sb.append(s);
    }

    if(getGenericField2() != null)
    {
      sb.append("genericField2:\t\t\t");
      sb.append(getGenericField2());
      sb.append(s);
    }

    if(getGenericField3() != null)
    {
      sb.append("genericField3:\t\t\t");
      sb.append(getGenericField3());
      sb.append(s);
    }

    if(getGenericField4() != null)
    {
      sb.append("genericField4:\t\t\t");
      sb.append(getGenericField4());
      sb.append(s);
    }

    if(getPlaceName() != null)
    {
      sb.append("placeName:\t\t\t");
      sb.append(getPlaceName());
      sb.append(s);
    }

    if(getPreAddress() != null)
    {
      sb.append("preAddress:\t\t\t");
      sb.append(getPreAddress());
      sb.append(s);
    }

    if(getPreThoroughfareType() != null)
    {
      sb.append("preThoroughfareType:\t\t");
      sb.append(getPreThoroughfareType());
      sb.append(s);
    }

    if(getPreDirectional() != null)
    {
      sb.append("preDirectional:\t\t\t");
      sb.append(getPreDirectional());
      sb.append(s);
    }

    if(getAddressNumber() != null)
    {
      sb.append("addressNumber:\t\t\t");
      sb.append(getAddressNumber());

      sb.append(s);
    }

    // mainAddress is always printed, as the word null when unset, because StringBuffer.append of a
    // null String appends "null". Country below behaves the same way. Every other field is skipped
    // when null.
    sb.append("mainAddress:\t\t\t");
    sb.append(getMainAddress());
    sb.append(s);

    if(getPostThoroughfareType() != null)
    {
      sb.append("postThoroughfareType:\t\t");
      sb.append(getPostThoroughfareType());
      sb.append(s);
    }

    if(getPostDirectional() != null)
    {
      sb.append("postDirectional:\t\t\t");
      sb.append(getPostDirectional());
      sb.append(s);
    }

    if(getPostAddress() != null)
    {
      sb.append("postAddress:\t\t\t");
      sb.append(getPostAddress());
      sb.append(s);
    }

    if(getPostCode1() != null)
    {
      sb.append("postcode1:\t\t\t");
      sb.append(getPostCode1());

      sb.append(s);
    }

    if(getPostCode2() != null)
    {
      sb.append("postcode2:\t\t\t");
      sb.append(getPostCode2());
      sb.append(s);
    }

    sb.append("country:\t\t\t");
    sb.append(getCountry());
    sb.append(s);

    if(getAreaName1() != null)
    {
      sb.append("areaName1:\t\t\t");
      sb.append(getAreaName1());
      sb.append(s);
    }

    if(getAreaName2() != null)
    {
      sb.append("areaName2:\t\t\t");
      sb.append(getAreaName2());
      sb.append(s);
    }

    if(getAreaName3() != null)
    {
      sb.append("areaName3:\t\t\t");
      sb.append(getAreaName3());
      sb.append(s);
    }

    if(getAreaName4() != null)
    {
      sb.append("areaName4:\t\t\t");
      sb.append(getAreaName4());
      sb.append(s);
    }

    if(getUnitType() != null)
    {
      sb.append("unitType:\t\t\t");
      sb.append(getUnitType());
      sb.append(s);
    }

    if(getUnitValue() != null)
    {
      sb.append("unitValue:\t\t\t");
      sb.append(getUnitValue());
      sb.append(s);
    }

    // Extra fields follow in HashMap iteration order, which is not defined and need not match the
    // order of insertion.
    if(hasAdditionalFields())
    {
      Iterator  iterator = this.getAdditionalFields().keySet().iterator();
      String    keyString;
      String    valueString;

      while(iterator.hasNext())
      {
        keyString = (String)iterator.next();
        valueString = (String) this.getAdditionalFields().get(keyString);

        sb.append(keyString);
        sb.append(":\t\t\t");
        sb.append(valueString);
        sb.append(s);
      }
    }

    return sb.toString();

  } // toString()

  /*********************************************************************
   * Gets an optional identifier for the address. This ID may be used
   * by the caller for any purpose.
   *
   * @return the caller's identifier set using setAddressID
   */
  public String getAddressID()
  {
    return addressId;
  }

  /**********************************************************************
   * Sets an optional identifier for the address. This ID may be used
   * by the caller for any purpose.
   */
  public void setAddressID(String in_addressID)
  {
    // Unlike the other String fields, an empty ID is kept as "" rather than cleared to null.
    addressId = in_addressID;
  }

} // AddressImpl
