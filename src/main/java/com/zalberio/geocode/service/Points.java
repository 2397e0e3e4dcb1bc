/*
 * Mutable pairing of a point with a country string, either of which may stay null; toString lists
 * both fields.
 */
package com.zalberio.geocode.service;

import com.google.common.base.Objects;
import com.zalberio.midev.geometry.IPoint;

/**
 * A point to reverse geocode and, optionally, the country it lies in.
 */
public class Points {
    private IPoint point;
    private String country;

    public Points() {
    }

    public Points(IPoint point, String country) {
        this.point = point;
        this.country = country;
    }

    public IPoint getPoint() {
        return point;
    }

    public void setPoint(IPoint point) {
        this.point = point;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public String toString() {
        // Builds text such as Points{point=..., country=null} with Guava's toStringHelper, which
        // writes a null field as null instead of leaving it out.
        return Objects.toStringHelper(this).add("point", point).add("country", country).toString();
    }
}
