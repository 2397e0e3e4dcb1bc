/*
 * Supplies default geocode constraints for the generic locale. The constructor applies them, and
 * calling setDefaultValues applies them again: geocode type 0, no mandatory field matches, at most
 * 3 candidates, 7.0 metre corner and street offsets, EPSG:4326 client coordinates and the JVM's
 * default locale.
 */
package com.zalberio.mapmarker.generic;

import com.zalberio.mapmarker.user.GeocodeConstraints;

import java.util.Locale;

/**
 * The GenericGeocodeConstraints subclass of GeocodeConstraints for the generic locale.
 */
public class GenericGeocodeConstraints extends GeocodeConstraints {
    public GenericGeocodeConstraints() {
        setDefaultValues();
    }

    public void setDefaultValues() {
        setGeocodeType(0);
        setMustMatchPostalCode(false);
        setMustMatchAddressNumber(false);
        setReturnCloseCandidatesOnly(false);
        setMaxCandidates(3);
        setMaxRanges(0);
        setMustMatchArea3(false);
        setMustMatchArea4(false);
        setMustMatchMainAddress(false);
        setCornerOffset(7.0);
        setStreetOffset(7.0);
        setCornerOffsetUnits("m");
        setStreetOffsetUnits("m");
        setClientCoordinateSystem("epsg:4326");
        setClientLocale(Locale.getDefault());
    }
}
