/*
 * Request bean pairing a point with preferences. Both start null, and the setters store values
 * unchecked. toString lists both through Guava's toStringHelper, using each value's own toString
 * and showing null for an unset field.
 */
package com.zalberio.geocode.service;

import com.google.common.base.Objects;
import com.zalberio.geocode.api.Preferences;
import com.zalberio.midev.geometry.IPoint;

public class FindNearestRequest {
    private IPoint point;
    private Preferences preferences;

    public FindNearestRequest() {
    }

    public IPoint getPoint() {
        return point;
    }

    public void setPoint(IPoint point) {
        this.point = point;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("point", point).add("preferences", preferences).toString();
    }
}
