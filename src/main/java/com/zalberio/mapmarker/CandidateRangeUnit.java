package com.zalberio.mapmarker;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A class to store information about a candidate range unit which is a
 * household within a range.
 * 
 */
public class CandidateRangeUnit implements Comparable {
  
  private String lowUnitNumber;
  private String highUnitNumber;
  private String unitType;
  private String placeName;
  private String postalCode1;
  private String postalCode2;
  private String areaName1;
  private String areaName2;
  private String areaName3;
  private String areaName4;
  private long offset;
  private long unitCount;
  private Map additionalFields;
  private boolean addressSet;
  
  /**
   * copies contents of supplied object
   * @param candidateRangeUnit The object to copy.
   */
  public void copy(final CandidateRangeUnit candidateRangeUnit) {
    // Strings are shared, not duplicated. Only the additional-fields map gets its own HashMap, and
    // its values are still shared with the source.
    this.lowUnitNumber = candidateRangeUnit.lowUnitNumber;
    this.highUnitNumber = candidateRangeUnit.highUnitNumber;
    this.unitType = candidateRangeUnit.unitType;
    this.placeName = candidateRangeUnit.placeName;
    this.postalCode1 = candidateRangeUnit.postalCode1;
    this.postalCode2 = candidateRangeUnit.postalCode2;
    this.areaName1 = candidateRangeUnit.areaName1;
    this.areaName2 = candidateRangeUnit.areaName2;
    this.areaName3 = candidateRangeUnit.areaName3;
    this.areaName4 = candidateRangeUnit.areaName4;
    this.offset = candidateRangeUnit.offset;
    this.unitCount = candidateRangeUnit.unitCount;
    // When the source has no additional fields, this object's current map is kept as it was rather
    // than cleared.
    if (candidateRangeUnit.hasAdditionalFields()) {
      this.additionalFields = new HashMap(candidateRangeUnit.additionalFields);
    }
    // Copied directly, so the copy returns an address exactly when the source does, even if every
    // address field is null.
    this.addressSet = candidateRangeUnit.addressSet;
  }
  
  /**
   * Set the low unit number.
   * @param lowUnitNumber The low unit number.
   */
  public void setLowUnitNumber(final String lowUnitNumber) {
    this.lowUnitNumber = lowUnitNumber;
  }
  
  /**
   * Returns the low unit number.
   * @return The low unit number.
   */
  public String getLowUnitNumber() {
    return lowUnitNumber;
  }
  
  /**
   * Set the high unit number.
   * @param highUnitNumber The high unit number.
   */
  public void setHighUnitNumber(final String highUnitNumber) {
    this.highUnitNumber = highUnitNumber;
  }
  
  /**
   * Returns the high unit number.
   * @return The high unit number.
   */
  public String getHighUnitNumber() {
    return highUnitNumber;
  }
  
  /**
   * Set the unit type.
   * @param unitType Type of unit.
   */
  public void setUnitType(final String unitType) {
    this.unitType = unitType;
  }
  
  /**
   * Returns the unit type.
   * @return The unit type.
   */
  public String getUnitType() {
    return unitType;
  }
  
  /**
   * Sets the hash map of additional fields.
   * @param additionalFields Map of additional fields.
   */
  public void setAdditionalFields(final Map additionalFields) {
    // Stores the given map itself, so later changes by the caller show up here. Null removes all
    // additional fields.
    this.additionalFields = additionalFields;
  }
  
  /**
   * Return the additional field list
   * @return Map of additional fields.
   */
  public Map getAdditionalFields() {
    // Returns the live map, or null if none was ever set. Use hasAdditionalFields for a null-safe
    // test.
    return additionalFields;
  }
  
  /**
   * Add an additional field.
   * @param key The key of the field.
   * @param value The value of the field.
   */
  public void setAdditionalField(final String key, final Object value) {
    // Null keys and values are dropped silently, so no null reaches the map through this method.
    if (key == null || value == null)
      return;
    
    // The map is created on first use, so units without extra fields carry none.
    if (additionalFields == null) {
      additionalFields = new HashMap();
    }
    
    additionalFields.put(key, value);
  }
  
  /**
   * Retrieve an additional field.
   * @param key The key of the field.
   * @return The requested field by value.
   */
  public Object getAdditionalField(final String key) {
    // Null means either no map or no entry for the key; callers cannot tell the two apart.
    if (additionalFields == null)
      return null;
    
    return additionalFields.get(key);
  }

  /**
   * Set the place name.
   * @param placeName The place name of the range.
   */
  public void setPlaceName(final String placeName) {
    this.placeName = placeName;
    // Any place, postal or area setter marks the address as set, even with a null value. Unit type
    // and unit numbers do not.
    addressSet = true;
  }
  
  /**
   * Returns the place name.
   * @return The place name of the range unit.
   */
  public String getPlaceName() {
    return placeName;
  }
  
  /**
   * Get the first postal code.
   * @return first postal code.
   */
  public String getPostalCode1() {
    return postalCode1;
  }

  /**
   * Set the first postal code.
   * @param postalCode The postcode of the range.
   */
  public void setPostalCode1(final String postalCode){
    this.postalCode1 = postalCode;
    addressSet = true;
  }
  
  /**
   * Get the second postal code.
   * @return second postal code.
   */
  public String getPostalCode2() {
      return postalCode2;
  }

  /**
   * Set the second postal code.
   * @param postalCode The postcode of the range.
   */
  public void setPostalCode2(final String postalCode) {
      this.postalCode2 = postalCode;
      addressSet = true;
  }

  /**
   * Get the first area name.
   * @return first area name.
   */
  public String getAreaName1() {
    return areaName1;
  }

  /**
   * Set the area name 1.
   * @param areaName1 The name of the area that this range belongs to.
   */
  public void setAreaName1(final String areaName1) {
    this.areaName1 = areaName1;
    addressSet = true;
  }
  
  /**
   * get the area name 2.
   * @return area name 2.
   */
  public String getAreaName2() {
    return areaName2;
  }

  /**
   * Set the area name 2.
   * @param areaName2 The name of the area that this range belongs to.
   */
  public void setAreaName2(final String areaName2) {
    this.areaName2 = areaName2;
    addressSet = true;
  }
  
  /**
   * get the area name 3.
   * @return area name 3.
   */
  public String getAreaName3(){
    return areaName3;
  }

  /**
   *Set the area name 3.
   * @param areaName3 The name of the area that this range belongs to.
   */
  public void setAreaName3(final String areaName3) {
    this.areaName3 = areaName3;
    addressSet = true;
  }
  
  /**
   * get the area name 4
   * @return area name 4.
   */
  public String getAreaName4(){
    return areaName4;
  }
  
  /**
   * Set the area name 4.
   * @param areaName4 The name of the area that this range belongs to.
   */
  public void setAreaName4(final String areaName4) {
    this.areaName4 = areaName4;
    addressSet = true;
  }
  
  /**
   * Set the offset of the unit compared to the start of the range.
   * @param offset The offset of the unit compare to the start of the range.
   */
  public void setOffset(final long offset) {
    this.offset = offset;
  }
  
  /**
   * Set the number of units compared to the start of this range. Ie: 1 if this 
   * is the 2nd unit.
   * @param unitCount The number of units compare to this first one.
   */
  public void setUnitCount(final long unitCount) {
    this.unitCount = unitCount;
  }
  
  /**
   * Compares by offset, then by unit count; returns 0 if equal
   * @param o is the another candidate range unit.
   */
  public int compareTo(final Object o) {
    // Throws ClassCastException for any other type and NullPointerException for null.
    CandidateRangeUnit other = (CandidateRangeUnit)o;
    // Starts at 1, so only the "less than" and "equal" cases need setting. Example: offset 10 with
    // count 2 against offset 10 with count 5 gives -1, while offset 12 against offset 10 gives 1
    // whatever the counts. Units with equal offset and count compare as 0, so a sorted set keeps
    // only one of them.
    int result = 1;
    if (this.offset == other.offset) {
      if (this.unitCount == other.unitCount) {
        result = 0;
      } else {
        if (this.unitCount < other.unitCount) {
          result = -1;
        }
      }
    } else {
      if (this.offset < other.offset) {
        result = -1;
      }
    }
    return result;
  }
  
  /**
   * Return a snapshot of the current address information as an Address
   * object. Returns null if no address field has been set.
   * @return the address of the range unit.
   */
  public Address getRangeUnitAddress() {
    // Only the place, postal and area setters or setRangeUnitAddress raise the flag, so a unit
    // with just a unit type yields null.
    if (addressSet == false)
      return null;
    
    // A new object is built on each call, so changes to it do not reach this unit.
    AddressImpl address = new AddressImpl();
    address.setPlaceName(getPlaceName());
    address.setPostCode1(getPostalCode1());
    address.setPostCode2(getPostalCode2());
    address.setAreaName1(getAreaName1());
    address.setAreaName2(getAreaName2());
    address.setAreaName3(getAreaName3());
    address.setAreaName4(getAreaName4());
    address.setUnitType(getUnitType());
    return address;
  }
  
  /**
   * Copies every field including nulls, so existing values are overwritten. The address counts as
   * set afterwards even if all its fields were null. A null address throws NullPointerException.
   */
  public void setRangeUnitAddress(final Address address) {
    addressSet = true;
    setPlaceName(address.getPlaceName());
    setPostalCode1(address.getPostCode1());
    setPostalCode2(address.getPostCode2());
    setAreaName1(address.getAreaName1());
    setAreaName2(address.getAreaName2());
    setAreaName3(address.getAreaName3());
    setAreaName4(address.getAreaName4());
    setUnitType(address.getUnitType());
  }
  
  public String toString() {
    // Unit type and unit numbers are always printed, as "null" when unset. The other fields are
    // left out when null.
    String lineSeparator = System.getProperty("line.separator");
    
    StringBuffer strBuf = new StringBuffer();
    strBuf.append("Unit Type: ");
    strBuf.append(getUnitType());
    strBuf.append(" Low Unit: ");
    strBuf.append(getLowUnitNumber());
    strBuf.append(" High Unit: ");
    strBuf.append(getHighUnitNumber());
    strBuf.append(lineSeparator);
    
    if (getPlaceName() != null) {
      strBuf.append("Place name:\t\t\t");
      strBuf.append(getPlaceName());
      strBuf.append(lineSeparator);
    }
    
    if (getPostalCode1() != null) {
      strBuf.append("Postcode1:\t\t\t");
      strBuf.append(getPostalCode1());
      strBuf.append(lineSeparator);
    }
    
    if (getPostalCode2() != null) {
      strBuf.append("Postcode2:\t\t\t");
      strBuf.append(getPostalCode2());
      strBuf.append(lineSeparator);
    }
    
    if (getAreaName1() != null) {
      strBuf.append("Area Name 1:\t\t\t");
      strBuf.append(getAreaName1());
      strBuf.append(lineSeparator);
    }
    
    if (getAreaName2() != null) {
      strBuf.append("Area Name 2:\t\t\t");
      strBuf.append(getAreaName2());
      strBuf.append(lineSeparator);
    }
    
    if (getAreaName3() != null) {
      strBuf.append("Area Name 3:\t\t\t");
      strBuf.append(getAreaName3());
      strBuf.append(lineSeparator);
    }
    
    if (getAreaName4() != null) {
      strBuf.append("Area Name 4:\t\t\t");
      strBuf.append(getAreaName4());
      strBuf.append(lineSeparator);
    }
    
    // Keys are cast to String, so a map given to setAdditionalFields with other key types throws
    // ClassCastException here. Entries come out in HashMap order, which is unspecified.
    if (hasAdditionalFields()) {
      Set keySet = additionalFields.keySet();
      if (keySet != null) {
        Iterator iterator = keySet.iterator();
        String key = null;
        Object value = null;
        
        while (iterator.hasNext()) {
          key = (String)iterator.next();
          value = additionalFields.get(key);
          
          strBuf.append(key);
          strBuf.append(":\t\t\t");
          strBuf.append(value);
          strBuf.append(lineSeparator);
        }
      }
    }
    
    return strBuf.toString();
  }
  
  /**
   * Returns true if this range unit contains one or more additional fields,
   * false otherwise.
   * @return True if this range unit contains additional fields.
   */
  public boolean hasAdditionalFields() {
    // An empty map counts the same as no map.
    if (additionalFields == null)
      return false;
    
    if (additionalFields.size() == 0)
      return false;
    
    return true;
  }
}
