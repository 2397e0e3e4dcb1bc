/*
 * Holds one country entry of the data configuration, meaning its code, its list of data sets and a
 * settings map. It is compared by value over all three fields.
 */
package com.pb.geocoding.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One country of the data configuration: its ISO3 code, its data sets and its own settings.
 */
public class ConfigCountry {

    private String country;
    /**
     * Starts as an empty list, so callers such as FileListUtils can iterate it without a null
     * check. The setter can still replace it with null.
     */
    private List<DataSet> dataSets = new ArrayList<>();
    private Map<String, String> properties;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }

    public void setDataSets(List<DataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    /**
     * Equality covers all three fields, and list order counts, so the same data sets in a
     * different order make two entries unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConfigCountry)) return false;
        ConfigCountry that = (ConfigCountry) o;
        return java.util.Objects.equals(country, that.country) && java.util.Objects.equals(dataSets, that.dataSets)
                && java.util.Objects.equals(properties, that.properties);
    }

    /**
     * The hash uses the same three fields as equals, which keeps instances usable in hash-based
     * sets.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(country, dataSets, properties);
    }

    @Override
    public String toString() {
        return "ConfigCountry{country='" + country + "', dataSets=" + dataSets + ", properties=" + properties + '}';
    }
}
