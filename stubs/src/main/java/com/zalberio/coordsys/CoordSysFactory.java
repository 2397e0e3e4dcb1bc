/*
 * Stand-in for com.zalberio.coordsys.CoordSysFactory of the older geometry library (not
 * available). Systems by name, found by the project's own
 * com.zalberio.midev.coordsys.factory.CoordSysFactory.
 */
package com.zalberio.coordsys;

public final class CoordSysFactory {

    private CoordSysFactory() {
    }

    /**
     * @param srsName a name such as "epsg:4326" or "mapinfo:coordsys 1, 104"
     */
    public static CoordSys createCoordSys(String srsName) {
        return new CoordSys(com.zalberio.midev.coordsys.factory.CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(srsName));
    }
}
