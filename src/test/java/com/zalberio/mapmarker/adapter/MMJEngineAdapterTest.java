/*
 * Calls MMJEngineAdapter.geocode twice. A null address must raise IllegalArgumentException with
 * that exact message. An address in country XZZ, which has no geocoder set up, must raise
 * GeocodableAddressCreationException with error code 2301.
 */
package com.zalberio.mapmarker.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.GeocodeConstraints;

import org.junit.Test;

public class MMJEngineAdapterTest {

    @Test
    public void geocodesThroughTheEngineInstance() throws Exception {
        MMJEngineAdapter adapter = new MMJEngineAdapter();
        try {
            adapter.geocode(0, null, new GeocodeConstraints(), new GeocodeResult());
            fail("null address accepted");
        } catch (IllegalArgumentException e) {
            assertEquals("The input address is null.", e.getMessage());
        }

        AddressImpl address = new AddressImpl();
        address.setCountry("XZZ");
        try {
            adapter.geocode(0, address, new GeocodeConstraints(), new GeocodeResult());
            fail("no error for a country with no geocoder");
        } catch (GeocodableAddressCreationException e) {
            // Only the code is compared, not the message text.
            assertEquals(2301, e.getErrorCode());
        }
    }
}
