/*
 * Describes a mutable postal address: two formatted address lines, a place name, four area name
 * levels, two postcodes, a country, an address number, a street name, a unit type and value, and a
 * string map of custom fields. Candidate fills one in through the setters and also puts entries
 * straight into the map returned by getCustomFields, so implementations are expected to return a
 * live, mutable map.
 */
package com.zalberio.geocode.api;

import java.util.Map;

public interface Address
{
    String getMainAddressLine();

    String getAddressLastLine();

    String getPlaceName();

    String getAreaName1();

    String getAreaName2();

    String getAreaName3();

    String getAreaName4();

    String getPostCode1();

    String getPostCode2();

    String getCountry();

    String getAddressNumber();

    String getStreetName();

    String getUnitType();

    String getUnitValue();

    Map<String, String> getCustomFields();

    void addCustomField(String key, String value);

    void setMainAddressLine(String mainAddressLine);

    void setAddressLastLine(String addressLastLine);

    void setPlaceName(String placeName);

    void setAreaName1(String areaName1);

    void setAreaName2(String areaName2);

    void setAreaName3(String areaName3);

    void setAreaName4(String areaName4);

    void setPostCode1(String postCode1);

    void setPostCode2(String postCode2);

    void setCountry(String country);

    void setAddressNumber(String addressNumber);

    void setStreetName(String streetName);

    void setUnitType(String unitType);

    void setUnitValue(String unitValue);

    void setCustomFields(Map<String, String> map);

}
