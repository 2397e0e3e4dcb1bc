/*
 * Holds one unit type read from a property: the key is the type, the value's text before the first
 * comma is its abbreviation, and the flag is whether the text after that comma equals true
 * ignoring case.
 */
package com.zalberio.mapmarker.USA.parser;

public class USA_UnitType {
  private final String m_unitType;
  private final String m_abbreviation;
  private final boolean m_mustHaveUnitValue;

  public USA_UnitType(String unitType, String propertyValue) {
    m_unitType = unitType;
    // A value with no comma makes the substring call throw.
    int index = propertyValue.indexOf(",");
    m_abbreviation = propertyValue.substring(0, index);
    m_mustHaveUnitValue = "true".equalsIgnoreCase(propertyValue.substring(index + 1));
  }

  public String getUnitTypeString() {
    return m_unitType;
  }

  public String getAbbreviation() {
    return m_abbreviation;
  }

  public boolean mustHaveUnitValue() {
    return m_mustHaveUnitValue;
  }
}
