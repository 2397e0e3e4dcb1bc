package com.zalberio.mapmarker.USA;

import static org.junit.Assert.assertEquals;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;

import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * USA custom requests through the engine: the engine-backed ones answer from the US matching
 * engine, which has no data sets and no USPS options; the DPV status reports the missing key.
 */
public class USACustomGeocodeTest {

    @BeforeClass
    public static void oneEngine() throws Exception {
        Properties settings = DataManagerSettingsProvider.getSettingsFileProperties("USA");
        settings.setProperty("GEOSTAN_INSTANCE_COUNT", "1");
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("USA", settings);
    }

    private static ClientGeocodeResponse custom(int type, String main) throws Exception {
        Address address = new AddressImpl();
        address.setCountry("USA");
        address.setMainAddress(main);
        address.setAreaName1("CO");
        return new MMJEngine().geocode(type, address, new GeocodeConstraints());
    }

    @Test
    public void engineBackedRequestsAnswerFromTheEngineAndDpvStaysOff() throws Exception {
        assertEquals("false", custom(USA_CustomGeocoder.GEOCODE_TYPE_DPV_SUPPORTED, null).candidateAt(0).getGenericField1());
        assertEquals("false", custom(USA_CustomGeocoder.GEOCODE_TYPE_LACSLINK_SUPPORTED, null).candidateAt(0).getGenericField1());

        CandidateAddress status = custom(USA_CustomGeocoder.GEOCODE_TYPE_DPV_STATUS, null).candidateAt(0);
        assertEquals("104", status.getGenericField1());
        assertEquals("DPV security key is not present", status.getGenericField2());

        // no airport data in the dictionary folders: no candidate
        assertEquals(0, custom(USA_CustomGeocoder.GEOCODE_TYPE_AIRPORT_BY_CODE, "DEN").candidateCount());
    }
}
