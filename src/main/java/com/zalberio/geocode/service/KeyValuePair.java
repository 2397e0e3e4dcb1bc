/*
 * Mutable holder of one string key and its string value, filled either in one constructor call or
 * field by field through the setters.
 */
package com.zalberio.geocode.service;

/**
 * A key and its value, as the service returns them.
 */
public class KeyValuePair {
    private String key;
    private String value;

    /**
     * Leaves both fields null until the setters fill them.
     */
    public KeyValuePair() {
    }

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
