/*
 * Exercises the default CoordSysFactory in several ways: lookups by authority code or mapinfo
 * code, systems built from MapBasic clauses, WKT and PRJ lines, error messages for unknown input,
 * and equivalence of projection parameters. A registered system comes back as the same instance
 * whatever form asked for it, and the assertSame checks rely on that. Definitions that are not
 * registered are parsed instead and carry a canonical mapinfo code string, which several
 * assertions compare as text.
 */
package com.zalberio.midev.coordsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.projection.ProjectionParams;
import com.zalberio.midev.coordsys.util.MapBasicUtilities;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.LinearUnit;
import org.junit.Test;

/**
 * Getting coordinate systems from the default factory (loaded from /coordsys.xml) by code, by
 * CoordSys clause, by WKT and by PRJ line.
 */
public class CoordSysFactoryTest {

    private final CoordSysFactory m_factory = CoordSysFactory.getDefaultCoordSysFactory();

    /**
     * Projected systems here also report GEOGRAPHIC and differ only by having a projection. So
     * this check and cast serve the UTM, Lambert and transverse Mercator cases as well as plain
     * longitude and latitude.
     */
    private static GeographicCoordSys geographic(CoordSys csys) {
        assertEquals(CoordSysType.GEOGRAPHIC, csys.getType());
        return (GeographicCoordSys) csys;
    }

    @Test
    public void getsByEpsgAndMapInfoCode() {
        GeographicCoordSys wgs84 = geographic(m_factory.getCoordSys("EPSG", "4326"));
        assertSame(CoordSysConstants.longLatWGS84, wgs84);
        // Plain longitude/latitude has no projection.
        assertNull(wgs84.getProjection());
        assertTrue(wgs84.getGeodeticDatumOperation().getCodes().contains("mapinfo", "geodeticdatumoperation104"));
        // The mapinfo: prefix with a code string finds the same registered instance as the EPSG
        // code.
        assertSame(wgs84, m_factory.getCoordSys("mapinfo:coordsys 1, 104"));

        // a mapinfo code that is not registered in this spelling is parsed and resolves to the
        // registered system
        CoordSys utm = m_factory.getCoordSys("mapinfo:coordsys 8,104,7,9,0,0.9996,500000,0");
        assertSame(m_factory.getCoordSys("epsg", "32632"), utm);
        // The canonical form puts a space after each comma and writes every value after the
        // projection, datum and unit codes as a double, so 9 becomes 9.0 and 500000 becomes
        // 500000.0.
        assertEquals("coordsys 8, 104, 7, 9.0, 0.0, 0.9996, 500000.0, 0.0", utm.getCodes().getFirstCode("mapinfo").getCode());
    }

    @Test
    public void unknownCodeGivesTheCodesError() {
        try {
            m_factory.getCoordSys("epsg", "99999");
            fail();
        } catch (CoordSysRuntimeException e) {
            // The message repeats the authority and code as they were passed, joined by a colon.
            assertEquals("Unknown coordinate system code: epsg:99999", e.getMessage());
        }
        try {
            // Moon is neither Earth nor NonEarth, so the whole clause is refused.
            m_factory.getCoordSysFromMapBasic("CoordSys Moon Projection 1, 104");
            fail();
        } catch (CoordSysRuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Invalid coordinate system string"));
        }
    }

    @Test
    public void buildsFromMapBasicClause() {
        GeographicCoordSys lcc = geographic(m_factory.getCoordSysFromMapBasic(
            "CoordSys Earth Projection 3, 74, \"m\", -96, 23, 33, 45, 0, 0"));
        // The unit "m" is stored as code 7 and the values follow in clause order, so the third
        // value after the unit, 33, is read back as standard parallel 1.
        assertEquals("coordsys 3, 74, 7, -96.0, 23.0, 33.0, 45.0, 0.0, 0.0", lcc.getCodes().getFirstCode("mapinfo").getCode());
        assertEquals(33.0, lcc.getProjection().getProjectionParams().getStandardParallel1().getValue(AngularUnit.DEGREE), 0.0);
        // Writing the system back as MapBasic gives the same clause with the numbers as doubles
        // and the unit again as "m".
        assertEquals("CoordSys Earth Projection 3, 74, \"m\", -96.0, 23.0, 33.0, 45.0, 0.0, 0.0", MapBasicUtilities.toMapBasic(lcc));

        // a user datum (999) on a catalogue ellipsoid
        GeographicCoordSys custom = geographic(m_factory.getCoordSysFromMapBasic(
            "CoordSys Earth Projection 1, 999, 10, 674.374, 15.056, 405.346"));
        assertEquals(674.374, custom.getGeodeticDatumOperation().getShiftX(), 0.0);
        // The ellipsoid comes from catalogue entry 10, and the three numbers after it are the
        // datum shifts, the first being 674.374 on X.
        assertEquals(6377397.155, custom.getGeodeticDatumOperation().getGeodeticDatum().getEllipsoid().getSemiMajorAxis(), 0.0);

        CoordSys nonEarth = m_factory.getCoordSysFromMapBasic("CoordSys NonEarth Units \"ft\" Bounds (0, 0) (100, 50)");
        assertEquals(CoordSysType.ENGINEERING, nonEarth.getType());
        assertEquals(LinearUnit.FOOT, ((EngineeringCoordSys) nonEarth).getLinearUnit());
        // A NonEarth system is ENGINEERING; its mapinfo code is 2000, then unit code 3 for feet,
        // then the two corners of the bounds.
        assertEquals("coordsys 2000, 3, 0.0, 0.0, 100.0, 50.0", nonEarth.getCodes().getFirstCode("mapinfo").getCode());
    }

    @Test
    public void getsFromWKT() throws Exception {
        // an authority resolves to the registered system
        assertSame(m_factory.getCoordSys("epsg", "27700"), m_factory.getCoordSysFromWKT(
            "PROJCS[\"OSGB 1936 / British National Grid\",GEOGCS[\"OSGB 1936\",DATUM[\"OSGB_1936\",SPHEROID[\"Airy 1830\",6377563.396,299.3249646]],"
            + "PRIMEM[\"Greenwich\",0],UNIT[\"degree\",0.0174532925199433]],PROJECTION[\"Transverse Mercator\"],"
            + "UNIT[\"metre\",1],AUTHORITY[\"EPSG\",\"27700\"]]"));

        // without an authority the text is parsed; the datum is found by its ellipsoid
        GeographicCoordSys tm = geographic(m_factory.getCoordSysFromWKT(
            "PROJCS[\"Custom TM\",GEOGCS[\"GCS_Bessel\",DATUM[\"D_Bessel\",SPHEROID[\"Bessel 1841\",6377397.155,299.1528128],TOWGS84[598.1,73.7,418.2,0.202,0.045,-2.455,6.7]],"
            + "PRIMEM[\"Greenwich\",0],UNIT[\"degree\",0.0174532925199433]],PROJECTION[\"Transverse Mercator\"],"
            + "PARAMETER[\"False_Easting\",3500000],PARAMETER[\"False_Northing\",0],PARAMETER[\"Central_Meridian\",9],"
            + "PARAMETER[\"Scale_Factor\",1],PARAMETER[\"Latitude_Of_Origin\",0],UNIT[\"metre\",1]]"));
        // Transverse Mercator maps to mapinfo projection 8, the false easting is kept in metres
        // and the first TOWGS84 value becomes the X shift.
        assertTrue(tm.getProjection().getCodes().contains("mapinfo", "projection8"));
        assertEquals(3500000.0, tm.getProjection().getProjectionParams().getFalseEasting().getValue(LinearUnit.METER), 0.0);
        assertEquals(598.1, tm.getGeodeticDatumOperation().getShiftX(), 0.0);

        // US survey feet are told from international feet
        assertEquals(LinearUnit.SURVEY_FOOT, geographic(m_factory.getCoordSysFromWKT(
            "PROJCS[\"Custom TM ftUS\",GEOGCS[\"GCS_Bessel\",DATUM[\"D_Bessel\",SPHEROID[\"Bessel 1841\",6377397.155,299.1528128]],"
            + "PRIMEM[\"Greenwich\",0],UNIT[\"degree\",0.0174532925199433]],PROJECTION[\"Transverse Mercator\"],"
            + "PARAMETER[\"Central_Meridian\",9],UNIT[\"US survey foot\",0.3048006096012192]]"))
            .getProjection().getProjectionParams().getLinearUnit());
    }

    @Test
    public void getsFromPRJ() {
        CoordSys utm33 = m_factory.getCoordSysFromPRJ("\"My UTM zone 33\\p32633\", 8, 104, 7, 15, 0, 0.9996, 500000, 0");
        // The PRJ line resolves to the registered EPSG 32633 instance, the same one a lookup by
        // code returns.
        assertSame(m_factory.getCoordSys("epsg", "32633"), utm33);

        // an affine transform (type + 1000) and bounds (type + 2000) on a projected system
        CoordSys affine = m_factory.getCoordSysFromPRJ("\"Scaled\", 3008, 104, 7, 9, 0, 0.9996, 500000, 0, 7, 2, 0, 10, 0, 2, 20, 0, 0, 1000000, 9000000");
        // 3008 is projection 8 plus 1000 and 2000. After the transverse Mercator values come unit
        // code 7 and six affine coefficients, then the bounds 0, 0, 1000000, 9000000, and all of
        // them are kept in the canonical code.
        assertEquals("coordsys 3008, 104, 7, 9.0, 0.0, 0.9996, 500000.0, 0.0, 7, 2.0, 0.0, 10.0, 0.0, 2.0, 20.0, 0.0, 0.0, 1000000.0, 9000000.0",
            affine.getCodes().getFirstCode("mapinfo").getCode());
        assertTrue(!affine.getAffineTransform().isIdentity());
    }

    @Test
    public void projectionParamsOnAnotherPrimeMeridianAreNotEquivalent() {
        ProjectionParams p = geographic(m_factory.getCoordSys("epsg", "32632")).getProjection().getProjectionParams();
        // Every value is copied from the EPSG 32632 parameters except the prime meridian, which
        // becomes Paris.
        ProjectionParams paris = new ProjectionParams(p.getLinearUnit(), p.getEllipsoid(), PrimeMeridian.PARIS, p.getOriginLongitude(),
            p.getOriginLatitude(), p.getStandardParallel1(), p.getStandardParallel2(), p.getAzimuth(), p.getScaleFactor(),
            p.getFalseEasting(), p.getFalseNorthing(), p.getRange());
        // A different prime meridian alone is enough to make the parameters not equivalent.
        assertFalse(p.equivalent(paris));
    }
}
