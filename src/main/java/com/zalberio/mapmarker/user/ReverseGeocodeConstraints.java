/*
 * Concrete reverse geocode constraints whose local constraints are a plain GeocodeConstraints. The
 * copy constructor hands its source to the parent class.
 */
package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.IGeocodeConstraints;

/**
 * Reverse geocode constraints with no country-specific settings.
 */
public class ReverseGeocodeConstraints extends AbstractReverseGeocodeConstraints {

    public ReverseGeocodeConstraints() {
        super();
    }

    public ReverseGeocodeConstraints(IReverseGeocodeConstraints source) {
        super(source);
    }

    /**
     * Each call builds a new GeocodeConstraints object.
     */
    protected IGeocodeConstraints getLocalConstraints() {
        return new GeocodeConstraints();
    }
}
