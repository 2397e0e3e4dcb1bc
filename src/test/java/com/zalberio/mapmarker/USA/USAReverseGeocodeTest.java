package com.zalberio.mapmarker.USA;

import static org.junit.Assert.assertEquals;

import com.centrus.geostan.GeoStan;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.mapmarker.user.ReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.Properties;

import org.junit.Test;

/**
 * A USA reverse geocode goes from the engine through the USA handler factory and its GeoStan sub
 * handler to the US matching engine, which has no data and finds nothing.
 */
public class USAReverseGeocodeTest {

    @Test
    public void aReverseGeocodeReachesTheEngineAndFindsNoCandidate() throws Exception {
        // the shipped USA settings, with one engine in the pool
        Properties settings = DataManagerSettingsProvider.getSettingsFileProperties("USA");
        settings.setProperty("GEOSTAN_INSTANCE_COUNT", "1");
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("USA", settings);

        ReverseGeocodeLocation location = new ReverseGeocodeLocation(new DirectPosition(-89.65, 39.78),
                CoordSysConstants.longLatWGS84, new Length(100, LinearUnit.METER));
        ReverseGeocodeResponse response = new MMJEngine().reverseGeocode("USA", location, new ReverseGeocodeConstraints());
        assertEquals(0, response.candidateCount());

        // the engine of the pooled holder got the point in millionths of a degree
        IGeoStanPool pool = GeoStanPoolFactory.getPoolInstance(1);
        GeoStanHolder holder = pool.takeGeoStanHolder();
        try {
            GeoStan engine = holder.getGeoStan();
            assertEquals("-89650000", engine.getInputData(15));
            assertEquals("39780000", engine.getInputData(11));
            assertEquals(0, engine.getNumMatches());
        } finally {
            pool.putGeoStanHolder(holder);
        }
    }
}
