/*
 * Holds the whole data configuration: root paths keyed by id, the countries, and general settings.
 * FileListUtils.resolveRoot joins two such models by rewriting root ids and replacing the roots
 * maps of both.
 */
package com.pb.geocoding.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The content of JsonDataConfig.json: the data roots by id, the countries with their data sets and
 * a map of general settings.
 */
public class ConfigurationModel {

    /**
     * Maps root id to root path. Each DataSet refers to a root through its rootId. Fields are
     * package-private and start empty rather than null.
     */
    Map<String, String> roots = new HashMap<>();
    List<ConfigCountry> countries = new ArrayList<>();
    /**
     * Values are typed Object because settings can hold any kind of value.
     */
    Map<String, Object> config = new HashMap<>();

    public Map<String, String> getRoots() {
        return roots;
    }

    public void setRoots(Map<String, String> roots) {
        this.roots = roots;
    }

    public List<ConfigCountry> getCountries() {
        return countries;
    }

    public void setCountries(List<ConfigCountry> countries) {
        this.countries = countries;
    }

    public Map<String, Object> getConfig() {
        return config;
    }

    public void setConfig(Map<String, Object> config) {
        this.config = config;
    }

    /**
     * Equality compares roots, countries and settings by value, with country order significant.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConfigurationModel)) return false;
        ConfigurationModel that = (ConfigurationModel) o;
        return java.util.Objects.equals(roots, that.roots) && java.util.Objects.equals(countries, that.countries)
                && java.util.Objects.equals(config, that.config);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(roots, countries, config);
    }

    @Override
    public String toString() {
        return "ConfigurationModel{roots=" + roots + ", countries=" + countries + ", config=" + config + '}';
    }
}
