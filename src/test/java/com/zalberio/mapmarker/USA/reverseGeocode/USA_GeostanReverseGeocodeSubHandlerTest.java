package com.zalberio.mapmarker.USA.reverseGeocode;

import com.centrus.geostan.GeoStanException;
import com.zalberio.mapmarker.USA.GeoStanHolder;

import org.junit.Test;

/**
 * The fields of each match are read from the engine; an engine error ends the reverse geocode.
 */
public class USA_GeostanReverseGeocodeSubHandlerTest {

    @Test(expected = GeoStanException.class)
    public void anEngineErrorReadingAFieldIsPassedOn() throws Exception {
        GeoStanHolder holder = new GeoStanHolder();
        try {
            // the engine has no match 0 to read
            new USA_GeostanReverseGeocodeSubHandler(null).getSingleOrMultipleData(20, (short) 0, holder);
        } finally {
            holder.terminateGeoStan();
        }
    }
}
