package com.zalberio.midev.coordsys;

import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

/**
 * Shared coordinate systems, looked up once when the class loads through the default factory, by
 * EPSG codespace and code.
 */
@PublicAPI
public class CoordSysConstants {
	private CoordSysConstants() {
	}

	/** (Geographic)  Datum = NAD27, East Longitudes +ve West Longitudes -ve */
	public static final CoordSys longLatNAD27 = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg", "4267");
	/** (Geographic)  Datum = NAD83, East Longitudes +ve West Longitudes -ve */
	public static final CoordSys longLatNAD83 = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg", "4269");
	/** (Geographic)  Datum = WGS1984, East Longitudes +ve West Longitudes -ve */
	public static final CoordSys longLatWGS84 = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg", "4326");

    /** (Projected) Google Projection (Pseudo Mercator) */
    public static final CoordSys projected3857 = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg", "3857");

	/**
	 * The factory calls above use the same literal as this constant.
	 */
	@PrivateAPI public static final String MAPINFO_CODESPACE = "mapinfo";
	@PrivateAPI public static final String EPSG_CODESPACE	= "epsg";
}
