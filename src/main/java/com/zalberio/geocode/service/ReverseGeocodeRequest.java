/*
 * Mutable request holding the points to reverse geocode and the preferences for them. The point
 * list is created lazily, so callers can add to getPoints() directly, while the preferences stay
 * null until set.
 */
package com.zalberio.geocode.service;

import com.google.common.base.Objects;
import com.zalberio.geocode.api.Preferences;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeocodeRequest {
    private List<Points> points;
    private Preferences preferences;

    public ReverseGeocodeRequest() {
    }

    /**
     * Creates an empty mutable list on first access, so this never returns null.
     */
    public List<Points> getPoints() {
        if (points == null) {
            points = new ArrayList<>();
        }
        return points;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this request.
     */
    public void setPoints(List<Points> points) {
        this.points = points;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public String toString() {
        // Reads the field directly, so it shows points=null when getPoints has never been called.
        return Objects.toStringHelper(this).add("points", points).add("preferences", preferences).toString();
    }
}
