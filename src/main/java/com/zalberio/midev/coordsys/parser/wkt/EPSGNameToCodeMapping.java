package com.zalberio.midev.coordsys.parser.wkt;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.util.Code;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Finds the epsg code of a geographic coordinate system from the name a WKT text gives it: the
 * usual EPSG and ESRI names of the common systems, then the display names of the systems the
 * default factory holds (unprojected ones only).
 */
final class EPSGNameToCodeMapping
{
	private static final Map<String, String> NAMES = new HashMap<String, String>();

	static
	{
		put("4326", "WGS 84", "WGS84", "GCS_WGS_1984", "WGS 1984");
		put("4269", "NAD83", "NAD 83", "GCS_North_American_1983");
		put("4267", "NAD27", "NAD 27", "GCS_North_American_1927");
		put("4258", "ETRS89", "GCS_ETRS_1989");
		put("4283", "GDA94", "GCS_GDA_1994");
		put("4277", "OSGB 1936", "OSGB36", "GCS_OSGB_1936");
		put("4230", "ED50", "GCS_European_1950");
		put("4314", "DHDN", "GCS_Deutsches_Hauptdreiecksnetz");
	}

	private EPSGNameToCodeMapping()
	{
	}

	private static void put(String code, String... names)
	{
		for (String name : names)
		{
			NAMES.put(normalize(name), code);
		}
	}

	private static String normalize(String name)
	{
		return name.trim().replace('_', ' ').replaceAll("\\s+", " ").toLowerCase(Locale.ENGLISH);
	}

	/**
	 * @return the epsg code, or null if the name is not known
	 */
	static String getCode(String name)
	{
		if (name == null)
		{
			return null;
		}
		String key = normalize(name);
		String result = NAMES.get(key);
		if (result != null)
		{
			return result;
		}
		for (CoordSys csys : CoordSysFactory.getDefaultCoordSysFactory().getCoordSysSet())
		{
			String displayName = csys.getDisplayName(null);
			Code epsg = csys.getCodes().getFirstCode("epsg");
			if (epsg != null && displayName != null && normalize(displayName).equals(key)
				&& csys instanceof GeographicCoordSys && ((GeographicCoordSys) csys).getProjection() == null)
			{
				return epsg.getCode();
			}
		}
		return null;
	}
}
