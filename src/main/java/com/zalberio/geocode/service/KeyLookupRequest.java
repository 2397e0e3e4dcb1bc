/*
 * Request bean holding a key type, a list of keys and preferences. Only the key list guards
 * against null: getKeys creates an empty list on its first call, and again after setKeys(null).
 * The type and preferences stay null until set.
 */
package com.zalberio.geocode.service;

import com.google.common.base.Objects;
import com.zalberio.geocode.api.Key;
import com.zalberio.geocode.api.KeyType;
import com.zalberio.geocode.api.Preferences;

import java.util.ArrayList;
import java.util.List;

public class KeyLookupRequest {
    private KeyType type;
    private List<Key> keys;
    private Preferences preferences;

    public KeyLookupRequest() {
    }

    public KeyType getType() {
        return type;
    }

    public void setType(KeyType type) {
        this.type = type;
    }

    /**
     * Creates an empty mutable list on first access, so this never returns null.
     */
    public List<Key> getKeys() {
        // After setKeys(null), the next getKeys call yields a fresh empty list, not the list held
        // before.
        if (keys == null) {
            keys = new ArrayList<>();
        }
        return keys;
    }

    public void setKeys(List<Key> keys) {
        this.keys = keys;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public String toString() {
        // Reads the field rather than calling getKeys, so a request whose keys were never touched
        // prints keys=null instead of keys=[].
        return Objects.toStringHelper(this).add("type", type).add("keys", keys).add("preferences", preferences).toString();
    }
}
