package com.zalberio.midev.coordsys;

import static org.junit.Assert.assertEquals;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.DirectPosition;
import org.junit.Test;

/**
 * Transforms between geographic and projected systems and between datums, forward and back.
 * Reference values: the worked examples of the EPSG guidance note on coordinate conversions and
 * transformations (IOGP publication 373-7-2) and of Snyder, Map Projections - A Working Manual
 * (USGS PP 1395, 1987), as noted at each case.
 */
public class CoordTransformTest {

    private final CoordSysFactory m_factory = CoordSysFactory.getDefaultCoordSysFactory();

    private static void assertTransform(CoordSys src, CoordSys dest, double x, double y, double ex, double ey,
            double tolerance, double backTolerance) {
        DirectPosition p = new DirectPosition(x, y);
        src.createCoordTransform(dest).transform(p, p);
        assertEquals("x", ex, p.getX(), tolerance);
        assertEquals("y", ey, p.getY(), tolerance);
        dest.createCoordTransform(src).transform(p, p);
        assertEquals("x back", x, p.getX(), backTolerance);
        assertEquals("y back", y, p.getY(), backTolerance);
    }

    private CoordSys mapBasic(String clause) {
        return m_factory.getCoordSysFromMapBasic("CoordSys Earth Projection " + clause);
    }

    @Test
    public void geographicToProjectedAndBack() {
        // EPSG example, transverse Mercator: OSGB 1936 50°30'N 0°30'E -> British National Grid
        // E 577274.99, N 69740.50
        assertTransform(m_factory.getCoordSys("epsg", "4277"), m_factory.getCoordSys("epsg", "27700"),
            0.5, 50.5, 577274.99, 69740.50, 0.02, 1e-9);
        // EPSG example, Lambert conformal conic 2SP: NAD27 28°30'N 96°W -> Texas South Central
        // E 2963503.91, N 254759.80 US survey feet
        assertTransform(mapBasic("1, 62"),
            mapBasic("3, 62, \"survey ft\", -99, 27.833333333333, 28.383333333333, 30.283333333333, 2000000, 0"),
            -96, 28.5, 2963503.91, 254759.80, 0.02, 1e-9);
    }

    @Test
    public void affineAppliesToProjectedCoordinates() {
        // the British National Grid example above, given in kilometres by an affine clause
        assertTransform(m_factory.getCoordSys("epsg", "4277"),
            mapBasic("8, 79, \"m\", -2, 49, 0.9996012717, 400000, -100000 Affine Units \"m\", 0.001, 0, 0, 0, 0.001, 0"),
            0.5, 50.5, 577.27499, 69.74050, 0.00002, 1e-9);
    }

    @Test
    public void projectionMath() {
        // Snyder p. 292, Albers on Clarke 1866: 35°N 75°W -> x 1885472.7, y 1535925.0
        assertTransform(mapBasic("1, 62"), mapBasic("9, 62, \"m\", -96, 23, 29.5, 45.5, 0, 0"),
            -75, 35, 1885472.7, 1535925.0, 0.1, 1e-9);
        // EPSG example, Mercator 2SP on Krassowsky (Pulkovo 1942 Caspian Sea): 53°N 53°E ->
        // E 165704.29, N 5171848.07
        assertTransform(mapBasic("1, 999, 3, 0, 0, 0"), mapBasic("26, 999, 3, 0, 0, 0, \"m\", 51, 42"),
            53, 53, 165704.29, 5171848.07, 0.02, 1e-9);
        // EPSG example, oblique stereographic (Amersfoort / RD New): 53°N 6°E -> E 196105.283,
        // N 557057.739
        assertTransform(mapBasic("1, 999, 10, 0, 0, 0"),
            mapBasic("31, 999, 10, 0, 0, 0, \"m\", 5.3876388888889, 52.156160555556, 0.9999079, 155000, 463000"),
            6, 53, 196105.283, 557057.739, 0.005, 1e-9);
        // EPSG example, polar stereographic variant A (WGS 84 / UPS North): 73°N 44°E ->
        // E 3320416.75, N 632668.43
        assertTransform(CoordSysConstants.longLatWGS84, mapBasic("20, 104, \"m\", 0, 90, 0.994, 2000000, 2000000"),
            44, 73, 3320416.75, 632668.43, 0.02, 1e-9);
        // EPSG example, Lambert azimuthal equal-area (ETRS89-LAEA): 50°N 5°E -> E 3962799.45,
        // N 2999718.85 with false origin 4321000, 3210000 (this projection has none here)
        assertTransform(mapBasic("1, 33"), mapBasic("29, 33, \"m\", 10, 52, 90"),
            5, 50, 3962799.45 - 4321000, 2999718.85 - 3210000, 0.02, 1e-9);
        // EPSG example, Krovak on Bessel: 50°12'32.442"N 16°50'59.179"E -> southing 1050538.63,
        // westing 568990.997, given here as east and north
        assertTransform(mapBasic("1, 999, 10, 0, 0, 0"),
            mapBasic("32, 999, 10, 0, 0, 0, \"m\", 24.833333333333, 49.5, 78.5, 0.9999, 0, 0"),
            16.849771944, 50.209011667, -568990.997, -1050538.63, 0.02, 1e-9);
    }

    @Test
    public void betweenTwoDatums() {
        // EPSG example, seven-parameter transformation WGS 72 -> WGS 84 (tZ 4.5 m, rZ 0.554",
        // dS 0.219 ppm, given in the position vector convention; the coordinate frame rotation used
        // by the datum parameters is its negative). 55°N 4°E gives geocentric X 3657660.78,
        // Y 255778.43, Z 5201387.75 on WGS 84, which converts back to the geographic values below.
        assertTransform(mapBasic("1, 9999, 1, 0, 0, 4.5, 0, 0, -0.554, 0.219, 0"), CoordSysConstants.longLatWGS84,
            4, 55, 4.000153889, 55.000024885, 2e-7, 1e-9);
        // Three shifts (OSGB 1936 -> WGS 84: 375, -111, 431 m): reference worked out through
        // geocentric coordinates (Airy 1830 geodetic -> XYZ, add the shifts, XYZ -> WGS 84
        // geodetic); the Molodensky formulas agree within two centimeters, both ways.
        assertTransform(m_factory.getCoordSys("epsg", "4277"), CoordSysConstants.longLatWGS84,
            -1.5, 52.5, -1.5014894021, 52.5003438546, 3e-7, 5e-7);
    }
}
