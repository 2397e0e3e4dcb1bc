package com.zalberio.geocode.api;

/**
 * A key to look up (for instance a PB_KEY or a GNAF PID) and the ISO3 country it belongs to.
 */
public class Key
{
    private String value;
    private String country;

    public Key() {}

    public Key(String value, String country)
    {
        this.value = value;
        this.country = country;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }
}
