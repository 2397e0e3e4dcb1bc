package com.zalberio.mapmarker.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.USA.jni.USA_JNIHelperImpl;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.user.MMJGeocoderInstance;

import org.junit.Test;

public class StandardJNIHelperImplTest {

    /**
     * What the native host does for a street request: it takes the country helper's constraints,
     * applies its own engine configuration, builds the input address with the helper and hands
     * both to the engine. The country "ZZZ" has no geocoder, so the engine answers with its own
     * error for that country.
     */
    @Test
    public void hostRequestReachesTheEngine() throws Exception {
        USA_JNIHelperImpl helper = new USA_JNIHelperImpl();
        IGeocodeConstraints constraints = helper.getDefaultConstraints(null);
        JNI_Geo_Eng_Cfg_Parms hostConfiguration = new JNI_Geo_Eng_Cfg_Parms();
        helper.translateConstraints(constraints, hostConfiguration);
        hostConfiguration.setMaxCandidates(3);
        helper.updateConstraints(constraints, hostConfiguration);
        assertEquals(3, constraints.getMaxCandidates());

        Address address = helper.createStreetInputAddress("ZZZ", "NY", "Troy", "12180", null, null, null, null);
        address.setMainAddress("1 Main St");
        try {
            new MMJGeocoderInstance().geocode(0, address, Constraints.convertFromConstraints(constraints, null));
            fail("a country without a geocoder was geocoded");
        } catch (GeocodableAddressCreationException e) {
            assertEquals(2301, e.getErrorCode());
            assertTrue(e.getMessage(), e.getMessage().contains("ZZZ"));
        }
    }
}
