/*
 * Mutable bean for an address, holding free-form lines alongside split fields (place, area names 1
 * to 4, post codes 1 and 2, country, number, street, unit) and a string map of extra fields. Every
 * field starts null except the custom-field map, which starts empty, and the setters store values
 * without checking them. Because setCustomFields may leave the map null, addCustomField is the way
 * to add an extra field that does not depend on the map being present.
 */
package com.zalberio.geocode;

import com.zalberio.geocode.api.Address;

import java.util.HashMap;
import java.util.Map;

/**
 * An address to geocode, or the address of a candidate.
 */
public class GeocodeAddress implements Address
{
    private String mainAddressLine;
    private String addressLastLine;
    private String placeName;
    private String areaName1;
    private String areaName2;
    private String areaName3;
    private String areaName4;
    private String postCode1;
    private String postCode2;
    private String country;
    private String addressNumber;
    private String streetName;
    private String unitType;
    private String unitValue;
    /**
     * Extra fields keyed by name; getCustomFields returns this map itself, so changes a caller
     * makes to it show here.
     */
    private Map<String, String> customFields = new HashMap<String, String>();

    public String getMainAddressLine()
    {
        return mainAddressLine;
    }

    public void setMainAddressLine(String mainAddressLine)
    {
        this.mainAddressLine = mainAddressLine;
    }

    public String getAddressLastLine()
    {
        return addressLastLine;
    }

    public void setAddressLastLine(String addressLastLine)
    {
        this.addressLastLine = addressLastLine;
    }

    public String getPlaceName()
    {
        return placeName;
    }

    public void setPlaceName(String placeName)
    {
        this.placeName = placeName;
    }

    public String getAreaName1()
    {
        return areaName1;
    }

    public void setAreaName1(String areaName1)
    {
        this.areaName1 = areaName1;
    }

    public String getAreaName2()
    {
        return areaName2;
    }

    public void setAreaName2(String areaName2)
    {
        this.areaName2 = areaName2;
    }

    public String getAreaName3()
    {
        return areaName3;
    }

    public void setAreaName3(String areaName3)
    {
        this.areaName3 = areaName3;
    }

    public String getAreaName4()
    {
        return areaName4;
    }

    public void setAreaName4(String areaName4)
    {
        this.areaName4 = areaName4;
    }

    public String getPostCode1()
    {
        return postCode1;
    }

    public void setPostCode1(String postCode1)
    {
        this.postCode1 = postCode1;
    }

    public String getPostCode2()
    {
        return postCode2;
    }

    public void setPostCode2(String postCode2)
    {
        this.postCode2 = postCode2;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public String getAddressNumber()
    {
        return addressNumber;
    }

    public void setAddressNumber(String addressNumber)
    {
        this.addressNumber = addressNumber;
    }

    public String getStreetName()
    {
        return streetName;
    }

    public void setStreetName(String streetName)
    {
        this.streetName = streetName;
    }

    public String getUnitType()
    {
        return unitType;
    }

    public void setUnitType(String unitType)
    {
        this.unitType = unitType;
    }

    public String getUnitValue()
    {
        return unitValue;
    }

    public void setUnitValue(String unitValue)
    {
        this.unitValue = unitValue;
    }

    public Map<String, String> getCustomFields()
    {
        return customFields;
    }

    /**
     * Stores the given map as is, null included; after a null, getCustomFields returns null until
     * addCustomField rebuilds the map.
     */
    public void setCustomFields(Map<String, String> customFields)
    {
        this.customFields = customFields;
    }

    public void addCustomField(String key, String value)
    {
        // Rebuilds the map when null was set through setCustomFields, so adding never touches a
        // null map.
        if (customFields == null)
        {
            customFields = new HashMap<String, String>();
        }
        // A key already present has its value replaced, e.g. adding ("X", "a") then ("X", "b")
        // leaves the single entry X mapped to b.
        customFields.put(key, value);
    }
}
