/*
 * Sends one fixed Boulder address through MMJEngine as a geocode (type 0), a browse (type 6) and a
 * standardize (type 5). It also checks a GeoStan holder taken from the pool. The engine has no
 * data, so only standardizing yields a candidate, carrying the parsed parts and no location. A
 * separate test calls the exact-main-address filter rule directly on two candidates.
 */
package com.zalberio.mapmarker.USA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.centrus.geostan.GeoStan;
import com.zalberio.mapmarker.USA.filters.MainExactOnlyDiffCloseMatchFilterRule;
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
 * A US address geocoded, standardized and browsed through the engine goes through the USA
 * factory, handler and GeoStan geocoder to the US matching engine, which has no data sets and
 * matches nothing; standardizing then gives the address as the USA parser reads it.
 */
public class USAGeocodeTest {

    /**
     * Limits the country settings to one GeoStan instance before any request.
     */
    @BeforeClass
    public static void oneEngine() throws Exception {
        Properties settings = DataManagerSettingsProvider.getSettingsFileProperties("USA");
        settings.setProperty("GEOSTAN_INSTANCE_COUNT", "1");
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("USA", settings);
    }

    /**
     * Each request is built fresh with the same street, town, state and post code. Only the
     * request type changes.
     */
    private static ClientGeocodeResponse request(int type) throws Exception {
        Address address = new AddressImpl();
        address.setCountry("USA");
        address.setMainAddress("4750 Walnut St");
        address.setAreaName3("Boulder");
        address.setAreaName1("CO");
        address.setPostCode1("80301");
        return new MMJEngine().geocode(type, address, new GeocodeConstraints());
    }

    @Test
    public void geocodeAndBrowseFindNothingAndStandardizeGivesTheParsedAddress() throws Exception {
        // Geocode and browse find no candidates without data.
        assertEquals(0, request(0).candidateCount());
        assertEquals(0, request(6).candidateCount());

        ClientGeocodeResponse standardized = request(5);
        assertEquals(1, standardized.candidateCount());
        CandidateAddress cand = standardized.candidateAt(0);
        assertEquals("4750", cand.getAddressNumber());
        assertEquals("WALNUT", cand.getMainAddress());
        assertEquals("ST", cand.getPostThoroughfareType());
        assertEquals("80301", cand.getPostCode1());
        // Precision 0 marks a candidate that was parsed but not located.
        assertEquals(0, cand.getLocationPrecision());

        // The holder is taken from the pool and always returned in finally. Otherwise the
        // one-instance pool would be left empty for later requests.
        IGeoStanPool pool = GeoStanPoolFactory.getPoolInstance(1);
        GeoStanHolder holder = pool.takeGeoStanHolder();
        try {
            GeoStan engine = holder.getGeoStan();
            assertEquals(0, engine.getNumMatches());
        } finally {
            pool.putGeoStanHolder(holder);
        }
    }

    @Test
    public void anExactStreetMatchIsNotDemotedForAnInexactOne() {
        Address[] input = {new AddressImpl()};
        USA_InternalCandidateAddress exact = new USA_InternalCandidateAddress();
        exact.setMainAddressScore(1.0);
        USA_InternalCandidateAddress inexact = new USA_InternalCandidateAddress();
        inexact.setMainAddressScore(0.8);
        MainExactOnlyDiffCloseMatchFilterRule rule = new MainExactOnlyDiffCloseMatchFilterRule();
        // A main-address score of 1.0 counts as exact, so the rule demotes the 0.8 candidate. With
        // the arguments swapped, it demotes nothing.
        assertTrue(rule.demoteOther(input, exact, inexact));
        assertFalse(rule.demoteOther(input, inexact, exact));
    }
}
