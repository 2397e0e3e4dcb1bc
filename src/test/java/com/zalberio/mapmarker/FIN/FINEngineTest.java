package com.zalberio.mapmarker.FIN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.mapmarker.user.MapMarkerException;

import org.junit.Test;

/**
 * The engine loads the Finnish factory and handler for a FIN address; with no dictionary set up,
 * the Finnish data manager cannot start and the engine answers with its error.
 */
public class FINEngineTest {

    @Test
    public void finnishGeocodeWithoutDictionaryReportsTheDataManager() throws Exception {
        Address address = new AddressImpl();
        address.setCountry("FIN");
        address.setMainAddress("Koivutie 3");
        address.setPostCode1("00100");
        address.setAreaName3("Helsinki");
        try {
            new MMJEngine().geocode(0, address, new GeocodeConstraints());
            fail("a Finnish geocode without a dictionary must not return candidates");
        } catch (MapMarkerException e) {
            assertEquals(2306, e.getCode());
            // raised by the Finnish handler, not the engine's "no geocoder" answer
            assertEquals(FIN_Handler.class.getName(), e.getCause().getStackTrace()[0].getClassName());
        }
    }
}
