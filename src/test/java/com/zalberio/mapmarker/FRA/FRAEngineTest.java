package com.zalberio.mapmarker.FRA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.mapmarker.user.MapMarkerException;

import org.junit.Test;

/**
 * The engine loads the French factory and handler for a FRA address; with no dictionary set up,
 * the French data manager cannot start and the engine answers with its error.
 */
public class FRAEngineTest {

    @Test
    public void frenchGeocodeWithoutDictionaryReportsTheDataManager() throws Exception {
        Address address = new AddressImpl();
        address.setCountry("FRA");
        address.setMainAddress("12 rue des Tilleuls");
        address.setPostCode1("91999");
        address.setAreaName3("Valbrune-sur-Orge");
        try {
            new MMJEngine().geocode(0, address, new GeocodeConstraints());
            fail("a French geocode without a dictionary must not return candidates");
        } catch (MapMarkerException e) {
            assertEquals(2306, e.getCode());
            // raised by the French handler, not the engine's "no geocoder" answer
            assertEquals(FRA_Handler.class.getName(), e.getCause().getStackTrace()[0].getClassName());
        }
    }
}
