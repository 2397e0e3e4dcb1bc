/*
 * Request bean pairing an address with preferences. Both start null and are stored unchecked by
 * the setters. toString prints both through Guava's toStringHelper, showing null for a field that
 * was never set.
 */
package com.zalberio.geocode.service;

import com.google.common.base.Objects;
import com.zalberio.geocode.api.Address;
import com.zalberio.geocode.api.Preferences;

public class InteractiveRequest {
    private Address address;
    private Preferences preferences;

    public InteractiveRequest() {
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("address", address).add("preferences", preferences).toString();
    }
}
