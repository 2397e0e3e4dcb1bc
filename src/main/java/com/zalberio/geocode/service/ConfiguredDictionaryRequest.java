/*
 * Request bean holding one country value, null until set; toString renders it with Guava's
 * toStringHelper, e.g. ConfiguredDictionaryRequest{country=USA}.
 */
package com.zalberio.geocode.service;

import com.google.common.base.Objects;

public class ConfiguredDictionaryRequest {
    private String country;

    public ConfiguredDictionaryRequest() {
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("country", country).toString();
    }
}
