package com.zalberio.geocode.api;

import java.io.Serializable;
import java.util.List;

/**
 * GeocodeEngine information.
 */
public interface GeocodeEngine extends Serializable
{
    /**
     * Set the GeocodeEngine name
     * @param name - engine name
     */
    public void setName(String name);
    /**
     * Get the GeocodeEngine name
     * @return name - engine name
     */
    public String getName();
    /**
     * Set the GeocodeEngine version
     * @param version - engine version
     */
    public void setVersion(String version);
    /**
     * Get the GeocodeEngine version
     * @return version - engine version
     */
    public String getVersion();
    /**
     * Set the GeocodeEngine vintage
     * @param vintage - engine vintage
     */
    public void setVintage(String vintage);
    /**
     * Get the GeocodeEngine vintage
     * @return vintage - engine vintage
     */
    public String getVintage();
    /**
     * Set the GeocodeEngine primary country
     * @param country - engine primary country name
     */
    public void setPrimaryCountry(String country);
    /**
     * Get the GeocodeEngine primary country
     * @return engine primary country name
     */
    public String getPrimaryCountry();
    /**
     * Set the supported countries
     * @param countries - the list of countries supported by the Geocoder engine
     */
    public void setSupportedCountries(List<String> countries);
    /**
     * Get the supported countries
     * @return the list of countries supported by the Geocoder engine
     */
    public List<String> getSupportedCountries();
    /**
     * Set the dictionary ordering for the geocode engine
     * @param dictionaryNames - the ordered list of dictionary names used by the Geocoder engine
     */
    public void setDictionaryOrdering(List<String> dictionaryNames);
    /**
     * Get the dictionary names
     * @return the ordered list of dictionary names for this geocode engine
     */
    public List<String> getDictionaryOrdering();
}
