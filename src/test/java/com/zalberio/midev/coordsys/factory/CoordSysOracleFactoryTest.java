package com.zalberio.midev.coordsys.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.util.Code;
import org.junit.Test;

/**
 * Database SRIDs mapped to coordinate systems through /srid.xml.
 */
public class CoordSysOracleFactoryTest {

    @Test
    public void mapsSridsToCoordSysAndBack() {
        CoordSysOracleFactory oracle = CoordSysOracleFactory.getOracleCoordSysFactory();
        assertSame(CoordSysConstants.longLatWGS84, oracle.getCoordSys(8307));
        assertSame(CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg", "27700"), oracle.getCoordSys(81989));
        assertNull(oracle.getCoordSys(1));

        // the epsg code is preferred; a system without one gets its srid from srid.xml
        assertEquals(new Code("epsg", "4326"), CoordSysOracleFactory.getSRIDCode(CoordSysConstants.longLatWGS84));
        assertEquals(new Code("srid", "262148"), CoordSysOracleFactory.getSRIDCode(
            CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("mapinfo", "coordsys 0, 7")));
    }
}
