package com.zalberio.mapmarker.DEU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.mapmarker.user.MapMarkerException;

import org.junit.Test;

/**
 * A German geocode through the engine reaches the data manager's licence check, which the
 * licence service refuses: the engine answers with the not-licensed error.
 */
public class DEUEngineLicenceTest {

    @Test
    public void germanGeocodeStopsAtTheLicenceCheck() throws Exception {
        Address address = new AddressImpl();
        address.setCountry("DEU");
        address.setMainAddress("Lindenweg 3");
        address.setPostCode1("12345");
        address.setAreaName3("Musterhausen");
        try {
            new MMJEngine().geocode(0, address, new GeocodeConstraints());
            fail("an unlicensed German geocode must not return candidates");
        } catch (MapMarkerException e) {
            assertEquals(2200, e.getCode());
        }
    }
}
