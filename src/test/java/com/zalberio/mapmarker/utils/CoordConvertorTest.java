package com.zalberio.mapmarker.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.util.DoublePoint;

import org.junit.Test;

public class CoordConvertorTest {

    /** UTM zone 32 north: transverse Mercator on WGS 84, central meridian 9 east. */
    private static final CoordSys UTM32N =
        CoordSys.createFromMapBasic("CoordSys Earth Projection 8, 104, \"m\", 9, 0, 0.9996, 500000, 0");

    @Test
    public void pointConvertsFromAndToWGS84() {
        // On the central meridian the easting is the false easting and the northing is the
        // scaled meridian arc to 47 degrees north (5207247.01 m * 0.9996).
        DoublePoint utm = CoordConvertor.transformPointFromWGS84(UTM32N, new DoublePoint(9.0, 47.0));
        assertEquals(500000.0, utm.x, 0.01);
        assertEquals(5205164.11, utm.y, 0.01);

        DoublePoint wgs84 = new DoublePoint(10.5, 46.25);
        DoublePoint back = CoordConvertor.transformPointToWGS84(UTM32N,
            CoordConvertor.transformPointFromWGS84(UTM32N, wgs84));
        assertEquals(10.5, back.x, 1e-7);
        assertEquals(46.25, back.y, 1e-7);
    }

    @Test
    public void missingCoordSysGivesNoPoint() {
        assertNull(CoordConvertor.transformPointToWGS84(null, new DoublePoint(1, 2)));
    }
}
