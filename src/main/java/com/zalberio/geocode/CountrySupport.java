/*
 * Bean pairing a set of country codes with a set of data types. Both sets start empty, and each
 * getter returns the stored set itself, so a caller that adds to a getter's result changes this
 * object.
 */
package com.zalberio.geocode;

import com.zalberio.geocode.api.DataType;

import java.util.HashSet;
import java.util.Set;

/**
 * The countries a dictionary covers and the kinds of data it holds for them.
 */
public class CountrySupport
{
    private Set<String> supportedCountries = new HashSet<String>();
    private Set<DataType> supportedDataTypes = new HashSet<DataType>();

    public Set<String> getSupportedCountries()
    {
        return supportedCountries;
    }

    public void setSupportedCountries(Set<String> supportedCountries)
    {
        this.supportedCountries = supportedCountries;
    }

    public Set<DataType> getSupportedDataTypes()
    {
        return supportedDataTypes;
    }

    public void setSupportedDataTypes(Set<DataType> supportedDataTypes)
    {
        this.supportedDataTypes = supportedDataTypes;
    }

    @Override
    public String toString()
    {
        // Each set is printed through its own toString, so an empty set shows as [] and a set
        // replaced by null shows as null.
        return "CountrySupport{supportedCountries=" + supportedCountries + ", supportedDataTypes=" + supportedDataTypes + '}';
    }
}
