/*
 * Swiss reverse-geocode constraints that rely on the abstract base for everything except local
 * constraints, which are supplied as a new CHE_GeocodeConstraints on every call.
 */
package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.user.AbstractReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;

public class CHE_ReverseGeocodeConstraints extends AbstractReverseGeocodeConstraints {

    public CHE_ReverseGeocodeConstraints() {
        super();
    }

    public CHE_ReverseGeocodeConstraints(IReverseGeocodeConstraints source) {
        super(source);
    }

    protected IGeocodeConstraints getLocalConstraints() {
        return new CHE_GeocodeConstraints();
    }
}
