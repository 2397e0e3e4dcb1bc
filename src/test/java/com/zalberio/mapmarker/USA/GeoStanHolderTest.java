package com.zalberio.mapmarker.USA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.centrus.geostan.GeoStan;

import org.junit.Test;

/**
 * A holder starts the engine on the USA settings; with no data set the engine matches nothing.
 */
public class GeoStanHolderTest {

    @Test
    public void theEngineStartsWithNoDataAndFindsNothing() throws Exception {
        GeoStanHolder holder = new GeoStanHolder();
        assertTrue(holder.getInitInfoMessages().toString(), holder.getInitInfoMessages().get(0).contains("no data set"));
        assertTrue(holder.getInitErrorMessages().isEmpty());
        assertTrue(holder.getCountryGeographyInfo().getDictionaryInfos().isEmpty());
        // no DPV key is configured and no licence file allows it
        assertFalse(holder.isSecurityKeyPresent());
        assertFalse(holder.getStatusProps().getBool(2023));

        GeoStan gs = holder.getGeoStan();
        gs.clear();
        gs.setData("123 MAIN ST", 1);
        gs.setData("SPRINGFIELD IL 62704", 10);
        assertEquals(1, gs.find(holder.getFindProps()));
        assertEquals(0, gs.getNumMatches());
        assertEquals("", gs.getData(17));
        // the search order of no database is empty; an unknown dictionary keeps its number
        assertEquals("", holder.getDefaultDictionaryOrderingString(null));
        assertEquals(Integer.valueOf(3), holder.convertFromInternalToExternalDictionaryIndex(3));

        holder.terminateGeoStan();
        assertEquals(0, gs.getGsId());
    }
}
