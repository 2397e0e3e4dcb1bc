/*
 * Turns WKT coordinate system text into a CoordSys and caches each result under its exact input
 * string. The public parse hands the text to WKTParser, then branches on the root element type,
 * GEOGCS or PROJCS. For each nested part (coordinate system, datum, spheroid, projection) the code
 * first asks the default CoordSysFactory using AUTHORITY codes or a name, and builds the part from
 * its WKT values only when that lookup finds nothing. A projected system parses its geographic
 * system first, because the projection parameters need its angular unit, ellipsoid and prime
 * meridian. Bad or unknown content is reported as IllegalArgumentException or
 * UnsupportedOperationException, while text WKTParser rejects surfaces as ParseException.
 */
package com.zalberio.midev.coordsys.parser.wkt;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.Ellipsoid;
import com.zalberio.midev.coordsys.GeodeticDatum;
import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.coordsys.PrimeMeridian;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.parser.wkt.WKTParser.WKTElement;
import com.zalberio.midev.coordsys.projection.AlbersEqualAreaConicFactory;
import com.zalberio.midev.coordsys.projection.AzimuthalEquidistantFactory;
import com.zalberio.midev.coordsys.projection.CassiniSoldnerFactory;
import com.zalberio.midev.coordsys.projection.CylindricalEqualAreaFactory;
import com.zalberio.midev.coordsys.projection.EckertIVFactory;
import com.zalberio.midev.coordsys.projection.EckertVIFactory;
import com.zalberio.midev.coordsys.projection.GallFactory;
import com.zalberio.midev.coordsys.projection.HotineObliqueMercatorFactory;
import com.zalberio.midev.coordsys.projection.IProjectionFactory;
import com.zalberio.midev.coordsys.projection.KrovakFactory;
import com.zalberio.midev.coordsys.projection.LambertAzimuthalEqualAreaFactory;
import com.zalberio.midev.coordsys.projection.LambertConformalConicBelgium1972Factory;
import com.zalberio.midev.coordsys.projection.LambertConformalConicFactory;
import com.zalberio.midev.coordsys.projection.MercatorFactory;
import com.zalberio.midev.coordsys.projection.MillerFactory;
import com.zalberio.midev.coordsys.projection.MollweideFactory;
import com.zalberio.midev.coordsys.projection.NewZealandMapGridFactory;
import com.zalberio.midev.coordsys.projection.PolyconicFactory;
import com.zalberio.midev.coordsys.projection.ProjectionParams;
import com.zalberio.midev.coordsys.projection.RobinsonFactory;
import com.zalberio.midev.coordsys.projection.SinusoidalFactory;
import com.zalberio.midev.coordsys.projection.StereographicFactory;
import com.zalberio.midev.coordsys.projection.SwissObliqueMercatorFactory;
import com.zalberio.midev.coordsys.projection.TransverseMercatorDenmarkS34JFactory;
import com.zalberio.midev.coordsys.projection.TransverseMercatorDenmarkS34SFactory;
import com.zalberio.midev.coordsys.projection.TransverseMercatorDenmarkS45BFactory;
import com.zalberio.midev.coordsys.projection.TransverseMercatorFactory;
import com.zalberio.midev.coordsys.projection.TransverseMercatorFinlandFactory;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.Offset;
import com.zalberio.midev.util.Code;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WKTCoordSysParser
{
	/**
	 * Largest absolute difference allowed between a UNIT conversion factor and a known unit's
	 * factor. For example, 0.30480 matches a unit worth 0.3048 meters, but 0.3049 (off by 1e-4)
	 * matches nothing.
	 */
	private static final double UNIT_TOLERANCE = 1.0e-5;

	/**
	 * Keys are the raw WKT strings, so texts that differ only in spacing are parsed and stored
	 * separately. Because ConcurrentHashMap rejects null keys, parse(null) fails at the lookup
	 * with a NullPointerException. This class never removes entries.
	 */
	private static final Map<String, CoordSys> CACHE = new ConcurrentHashMap<String, CoordSys>();
	/**
	 * Looked up by exact, case-sensitive name in parseProjection. A name mapped to null and a name
	 * that is absent both make get return null, so both end in the same
	 * UnsupportedOperationException.
	 */
	private static final Map<String, IProjectionFactory> PROJECTION_MAP;

	/**
	 * Runs once when the class is initialised; after this block the map is only read.
	 */
	static
	{
		// projection names mapped to their factories; null marks a known but unsupported projection
		PROJECTION_MAP = new HashMap<String, IProjectionFactory>();
		PROJECTION_MAP.put("Alaska CS27 zone 1 (EPSG OP 15001)", null);
		PROJECTION_MAP.put("Albers Conical Equal Area", new AlbersEqualAreaConicFactory());
		PROJECTION_MAP.put("American Samoa Lambert (EPSG OP 15300)", null);
		PROJECTION_MAP.put("American Samoa Lambert (EPSG OP 15301)", null);
		PROJECTION_MAP.put("Azimuthal Equidistant", new AzimuthalEquidistantFactory());
		PROJECTION_MAP.put("Brazil Polyconic (EPSG OP 19941)", null);
		PROJECTION_MAP.put("Cassini", new CassiniSoldnerFactory());
		PROJECTION_MAP.put("Cuba Norte (EPSG OP 18061)", null);
		PROJECTION_MAP.put("Cuba Sur (EPSG OP 18062)", null);
		PROJECTION_MAP.put("Cylindrical Equal Area", new CylindricalEqualAreaFactory());
		PROJECTION_MAP.put("Eckert IV", new EckertIVFactory());
		PROJECTION_MAP.put("Eckert VI", new EckertVIFactory());
		PROJECTION_MAP.put("Egyseges Orszagos Vetuleti (EPSG OP 19931)", null);
		PROJECTION_MAP.put("Europe Equal Area 2001 (EPSG OP 19986)", null);
		PROJECTION_MAP.put("France EuroLambert (EPSG OP 18086)", null);
		PROJECTION_MAP.put("Gall", new GallFactory());
		PROJECTION_MAP.put("Greenland zone 1 east (EPSG OP 18421)", null);
		PROJECTION_MAP.put("Greenland zone 2 east (EPSG OP 18422)", null);
		PROJECTION_MAP.put("Greenland zone 2 west (EPSG OP 18432)", null);
		PROJECTION_MAP.put("Greenland zone 3 east (EPSG OP 18423)", null);
		PROJECTION_MAP.put("Greenland zone 3 west (EPSG OP 18433)", null);
		PROJECTION_MAP.put("Greenland zone 4 east (EPSG OP 18424)", null);
		PROJECTION_MAP.put("Greenland zone 4 west (EPSG OP 18434)", null);
		PROJECTION_MAP.put("Greenland zone 5 east (EPSG OP 18425)", null);
		PROJECTION_MAP.put("Greenland zone 5 west (EPSG OP 18435)", null);
		PROJECTION_MAP.put("Greenland zone 6 east (EPSG OP 18426)", null);
		PROJECTION_MAP.put("Greenland zone 6 west (EPSG OP 18436)", null);
		PROJECTION_MAP.put("Greenland zone 7 east (EPSG OP 18427)", null);
		PROJECTION_MAP.put("Greenland zone 7 west (EPSG OP 18437)", null);
		PROJECTION_MAP.put("Greenland zone 8 east (EPSG OP 18428)", null);
		PROJECTION_MAP.put("Guatemala Norte (EPSG OP 18211)", null);
		PROJECTION_MAP.put("Guatemala Sur (EPSG OP 18212)", null);
		PROJECTION_MAP.put("Hotine Oblique Mercator", new HotineObliqueMercatorFactory());
		PROJECTION_MAP.put("Iceland Lambert 1900 (EPSG OP 19987)", null);
		PROJECTION_MAP.put("Iceland Lambert 1955 (EPSG OP 19988)", null);
		PROJECTION_MAP.put("India zone 0 (EPSG OP 18110)", null);
		PROJECTION_MAP.put("India zone I (1962 metres) (EPSG OP 18236)", null);
		PROJECTION_MAP.put("India zone I (1975 metres) (EPSG OP 18231)", null);
		PROJECTION_MAP.put("India zone I (EPSG OP 18111)", null);
		PROJECTION_MAP.put("India zone IIa (1962 metres) (EPSG OP 18237)", null);
		PROJECTION_MAP.put("India zone IIa (1975 metres) (EPSG OP 18232)", null);
		PROJECTION_MAP.put("India zone IIa (EPSG OP 18112)", null);
		PROJECTION_MAP.put("India zone IIb (1937 metres) (EPSG OP 18238)", null);
		PROJECTION_MAP.put("India zone IIb (1975 metres) (EPSG OP 18235)", null);
		PROJECTION_MAP.put("India zone IIb (EPSG OP 18113)", null);
		PROJECTION_MAP.put("India zone IIIa (1975 metres) (EPSG OP 18233)", null);
		PROJECTION_MAP.put("India zone IIIa (EPSG OP 18114)", null);
		PROJECTION_MAP.put("India zone IVa (1975 metres) (EPSG OP 18234)", null);
		PROJECTION_MAP.put("India zone IVa (EPSG OP 18116)", null);
		PROJECTION_MAP.put("Iraq zone (EPSG OP 19906)", null);
		PROJECTION_MAP.put("Jamaica (Old Grid) (EPSG OP 19909)", null);
		PROJECTION_MAP.put("Jamaica National Grid (EPSG OP 19910)", null);
		PROJECTION_MAP.put("Krovak (EPSG OP 19952)", new KrovakFactory());
		PROJECTION_MAP.put("Laborde Grid (EPSG OP 19911)", null);
		PROJECTION_MAP.put("Lambert Azimuthal Equal Area", new LambertAzimuthalEqualAreaFactory());
		PROJECTION_MAP.put("Lambert Centre France (EPSG OP 18092)", null);
		PROJECTION_MAP.put("Lambert Conformal Conic", new LambertConformalConicFactory());
		// Two spellings share the same projection type, each with its own factory instance.
		PROJECTION_MAP.put("Lambert_Conformal_Conic_2SP", new LambertConformalConicFactory());
		PROJECTION_MAP.put("Lambert Conformal Conic (Belgium 1972)", new LambertConformalConicBelgium1972Factory());
		PROJECTION_MAP.put("Lambert Corse (EPSG OP 18094)", null);
		PROJECTION_MAP.put("Lambert Nord France (EPSG OP 18091)", null);
		PROJECTION_MAP.put("Lambert Sud France (EPSG OP 18093)", null);
		PROJECTION_MAP.put("Lambert zone I (EPSG OP 18081)", null);
		PROJECTION_MAP.put("Lambert zone II (EPSG OP 18082)", null);
		PROJECTION_MAP.put("Lambert zone III (EPSG OP 18083)", null);
		PROJECTION_MAP.put("Lambert zone IV (EPSG OP 18084)", null);
		PROJECTION_MAP.put("Landesvermessung 1995 (EPSG OP 19950)", null);
		PROJECTION_MAP.put("Levant Zone (EPSG OP 19940)", null);
		PROJECTION_MAP.put("Maracaibo Grid (EPSG OP 18261)", null);
		PROJECTION_MAP.put("Maracaibo Grid (M1) (EPSG OP 18260)", null);
		PROJECTION_MAP.put("Maracaibo Grid (M3) (EPSG OP 18262)", null);
		PROJECTION_MAP.put("Maracaibo La Rosa Grid (EPSG OP 18263)", null);
		PROJECTION_MAP.put("Mercator", new MercatorFactory());
		PROJECTION_MAP.put("Michigan Oblique Mercator (meters) (EPSG OP 12150)", null);
		PROJECTION_MAP.put("Miller Cylindrical", new MillerFactory());
		PROJECTION_MAP.put("Mollweide", new MollweideFactory());
		PROJECTION_MAP.put("Nakhl e Taqi Oblique Mercator (EPSG OP 19951)", null);
		PROJECTION_MAP.put("Netherlands East Indies Equatorial Zone (EPSG OP 19905)", null);
		// Only this plain name resolves to a factory; the name with the EPSG suffix below maps to
		// null and is rejected.
		PROJECTION_MAP.put("New Zealand Map Grid", new NewZealandMapGridFactory());
		PROJECTION_MAP.put("New Zealand Map Grid (EPSG OP 19917)", null);
		PROJECTION_MAP.put("NNCS", null);
		PROJECTION_MAP.put("Nord Algerie (ancienne) (EPSG OP 18011)", null);
		PROJECTION_MAP.put("Nord Algerie (EPSG OP 18021)", null);
		PROJECTION_MAP.put("Nord de Guerre (EPSG OP 19903)", null);
		PROJECTION_MAP.put("Nord Maroc (EPSG OP 18131)", null);
		PROJECTION_MAP.put("Nord Tunisie (EPSG OP 18181)", null);
		PROJECTION_MAP.put("Oblique Stereographic", null);
		PROJECTION_MAP.put("Plate Carree (EPSG OP 19968)", null);
		PROJECTION_MAP.put("Polar Stereographic", null);
		PROJECTION_MAP.put("Polyconic", new PolyconicFactory());
		PROJECTION_MAP.put("Popular Visualisation Mercator", null);
		PROJECTION_MAP.put("Popular Visualisation Pseudo-Mercator", null);
		PROJECTION_MAP.put("Popular Visualisation Pseudo-Mercator 1026", null);
		PROJECTION_MAP.put("Portugal Bonne (EPSG OP 19979)", null);
		PROJECTION_MAP.put("Rectified Skew Orthomorphic Borneo Grid (chains) (EPSG OP 19956)", null);
		PROJECTION_MAP.put("Rectified Skew Orthomorphic Borneo Grid (feet) (EPSG OP 19957)", null);
		PROJECTION_MAP.put("Rectified Skew Orthomorphic Borneo Grid (metres) (EPSG OP 19958)", null);
		PROJECTION_MAP.put("Rectified Skew Orthomorphic Malaya Grid (EPSG OP 19935)", null);
		PROJECTION_MAP.put("Robinson", new RobinsonFactory());
		PROJECTION_MAP.put("Sahara (EPSG OP 18133)", null);
		PROJECTION_MAP.put("Sahara Nord (EPSG OP 18134)", null);
		PROJECTION_MAP.put("Sahara Sud (EPSG OP 18135)", null);
		PROJECTION_MAP.put("Sinusoidal", new SinusoidalFactory());
		PROJECTION_MAP.put("South African Survey Grid zone 15 (EPSG OP 17515)", null);
		PROJECTION_MAP.put("South African Survey Grid zone 17 (EPSG OP 17517)", null);
		PROJECTION_MAP.put("South African Survey Grid zone 19 (EPSG OP 17519)", null);
		PROJECTION_MAP.put("South African Survey Grid zone 21 (EPSG OP 17521)", null);
		PROJECTION_MAP.put("South African Survey Grid zone 23 (EPSG OP 17523)", null);
		PROJECTION_MAP.put("South African Survey Grid zone 25 (EPSG OP 17525)", null);
		PROJECTION_MAP.put("South African Survey Grid zone 27 (EPSG OP 17527)", null);
		PROJECTION_MAP.put("South African Survey Grid zone 29 (EPSG OP 17529)", null);
		PROJECTION_MAP.put("South African Survey Grid zone 31 (EPSG OP 17531)", null);
		PROJECTION_MAP.put("South African Survey Grid zone 33 (EPSG OP 17533)", null);
		PROJECTION_MAP.put("South West African Survey Grid zone 11 (EPSG OP 17611)", null);
		PROJECTION_MAP.put("South West African Survey Grid zone 13 (EPSG OP 17613)", null);
		PROJECTION_MAP.put("South West African Survey Grid zone 15 (EPSG OP 17615)", null);
		PROJECTION_MAP.put("South West African Survey Grid zone 17 (EPSG OP 17617)", null);
		PROJECTION_MAP.put("South West African Survey Grid zone 19 (EPSG OP 17619)", null);
		PROJECTION_MAP.put("South West African Survey Grid zone 21 (EPSG OP 17621)", null);
		PROJECTION_MAP.put("South West African Survey Grid zone 23 (EPSG OP 17623)", null);
		PROJECTION_MAP.put("South West African Survey Grid zone 25 (EPSG OP 17625)", null);
		PROJECTION_MAP.put("Spain (EPSG OP 19921)", null);
		PROJECTION_MAP.put("SPCS83 Alaska zone 1 (meters) (EPSG OP 15031)", null);
		PROJECTION_MAP.put("Stereographic", new StereographicFactory());
		PROJECTION_MAP.put("Sud Algerie (ancienne) (EPSG OP 18012)", null);
		PROJECTION_MAP.put("Sud Algerie (EPSG OP 18022)", null);
		PROJECTION_MAP.put("Sud Maroc (EPSG OP 18132)", null);
		PROJECTION_MAP.put("Sud Tunisie (EPSG OP 18182)", null);
		PROJECTION_MAP.put("Swiss New Grid (EPSG OP 19922)", null);
		PROJECTION_MAP.put("Swiss Oblique Mercator", new SwissObliqueMercatorFactory());
		PROJECTION_MAP.put("Swiss Old Grid (EPSG OP 19923)", null);
		PROJECTION_MAP.put("Syria Lambert (EPSG OP 19948)", null);
		PROJECTION_MAP.put("Terre Adelie Polar Stereographic (EPSG OP 19983)", null);
		PROJECTION_MAP.put("Transverse Mercator", new TransverseMercatorFactory());
		PROJECTION_MAP.put("Transverse Mercator Danish System 34 Jylland-Fyn", new TransverseMercatorDenmarkS34JFactory());
		PROJECTION_MAP.put("Transverse Mercator Danish System 45 Bornholm", new TransverseMercatorDenmarkS45BFactory());
		PROJECTION_MAP.put("Transverse Mercator Finnish KKJ", new TransverseMercatorFinlandFactory());
		PROJECTION_MAP.put("Transverse Mercator Sjaelland", new TransverseMercatorDenmarkS34SFactory());
		PROJECTION_MAP.put("Tunisia Mining Grid (EPSG OP 19937)", null);
		PROJECTION_MAP.put("Universal Polar Stereographic North (EPSG OP 16061)", null);
		PROJECTION_MAP.put("Universal Polar Stereographic South (EPSG OP 16161)", null);
		PROJECTION_MAP.put("US National Atlas Equal Area (EPSG OP 19965)", null);
		PROJECTION_MAP.put("UTM grid system (northern hemisphere) (EPSG OP 16000)", null);
		PROJECTION_MAP.put("UTM grid system (southern hemisphere) (EPSG OP 16100)", null);
		PROJECTION_MAP.put("Winkel III", null);
		PROJECTION_MAP.put("World Mercator", null);
	}

	/**
	 * A cache hit skips WKTParser entirely. The result is stored only after parsing succeeds, so
	 * text that throws is parsed again on every call.
	 */
	public static CoordSys parse(String wkt) throws ParseException
	{
		CoordSys result = CACHE.get(wkt);
		if (result == null)
		{
			result = parse(WKTParser.parse(wkt));
			CACHE.put(wkt, result);
		}
		return result;
	}

	/**
	 * Only the root element's type decides the branch; any type other than GEOGCS or PROJCS is
	 * rejected.
	 */
	private static CoordSys parse(WKTElement coordsys)
	{
		if ("GEOGCS".equals(coordsys.getType()))
		{
			return parseGeoGCS(coordsys);
		}
		else if ("PROJCS".equals(coordsys.getType()))
		{
			return parseProjGCS(coordsys);
		}
		else
		{
			throw new UnsupportedOperationException("Unsupported coordsys type: " + coordsys.getType());
		}
	}

	/**
	 * Returns a GeographicCoordSys that carries a projection. The steps run in a fixed order:
	 * first a factory lookup, then the nested GEOGCS, the projection factory, the linear unit, and
	 * finally the parameters that depend on all of these.
	 */
	private static CoordSys parseProjGCS(WKTElement elProjGCS)
	{
		assertType(elProjGCS, "PROJCS");

		// try to match using authority information or name lookup
		GeographicCoordSys result = findUsingAuthorityOrName(elProjGCS);
		if (result != null)
		{
			return result;
		}

		// else parse details
		WKTElement elGeoGCS = getChild(elProjGCS, "GEOGCS");
		if (elGeoGCS == null)
		{
			throw new IllegalArgumentException("Missing geographic coordsys for projected coordsys.");
		}

		GeographicCoordSys geographicCsys = parseGeoGCS(elGeoGCS);

		WKTElement elProjection = getChild(elProjGCS, "PROJECTION");
		if (elProjection == null)
		{
			throw new IllegalArgumentException("Missing projection for coordsys.");
		}
		// Resolving the factory before the parameters means an unsupported projection fails before
		// any parameter is checked.
		IProjectionFactory projectionFactory = parseProjection(elProjection);

		// This is the first UNIT in the PROJCS element's own child list. It gives meters per unit
		// for the false easting and northing.
		WKTElement elLinearUnit = getChild(elProjGCS, "UNIT");
		if (elLinearUnit == null)
		{
			throw new IllegalArgumentException("Missing linear unit for coordsys.");
		}
		LinearUnit linearUnit = parseLinearUnit(elLinearUnit);

		// Angular parameters are read in the angular unit of the geographic coordsys.
		ProjectionParams params = parseProjectionParams(getChildren(elProjGCS, "PARAMETER"), linearUnit, geographicCsys
				.getAngularUnit(), geographicCsys
				.getGeodeticDatumOperation().getGeodeticDatum().getEllipsoid(), geographicCsys.getGeodeticDatumOperation()
				.getGeodeticDatum().getPrimeMeridian());

		// The first value in the list is taken as the name and cast to String.
		String name = (String) elProjGCS.getValueList().get(0);

		// The projected system reuses the geographic system's affine transform, datum operation
		// and angular unit. It gets an empty CodeSet, and its projection is built from the parsed
		// parameters.
		return new GeographicCoordSys(name, new CodeSet(), geographicCsys.getAffineTransform(), geographicCsys
				.getGeodeticDatumOperation(), geographicCsys.getAngularUnit(), projectionFactory.createProjection(params));
	}

	/**
	 * The angular unit is parsed before PRIMEM because the prime meridian longitude is given in
	 * that unit.
	 */
	private static GeographicCoordSys parseGeoGCS(WKTElement elGeoGCS)
	{
		assertType(elGeoGCS, "GEOGCS");

		// try to match using authority information or name lookup
		GeographicCoordSys result = findUsingAuthorityOrName(elGeoGCS);
		if (result != null)
		{
			return result;
		}

		// else parse details
		WKTElement elAngularUnit = getChild(elGeoGCS, "UNIT");
		if (elAngularUnit == null)
		{
			throw new IllegalArgumentException("Missing angular unit for coordsys.");
		}
		AngularUnit angularUnit = parseAngularUnit(elAngularUnit);

		WKTElement elPrimeM = getChild(elGeoGCS, "PRIMEM");
		// When PRIMEM is missing, Greenwich is used.
		PrimeMeridian primeMeridian = PrimeMeridian.GREENWICH; // assume greenwich if missing
		if (elPrimeM != null)
		{
			primeMeridian = parsePrimeM(elPrimeM, angularUnit);
		}

		WKTElement elDatum = getChild(elGeoGCS, "DATUM");
		if (elDatum == null)
		{
			throw new IllegalArgumentException("Missing datum for coordsys.");
		}

		// datum and ellipsoid are parsed in meters
		GeodeticDatumOperation datumOperation = parseDatumOperation(elDatum, primeMeridian, LinearUnit.METER);

		// A missing first value or a non-String name throws before any object is built.
		String name = (String) elGeoGCS.getValueList().get(0);

		// The affine transform and the projection are both null here. parseProjGCS supplies them
		// when it wraps this result.
		return new GeographicCoordSys(name, new CodeSet(), null, datumOperation, angularUnit, null);
	}

	/**
	 * Each AUTHORITY code is tried in list order, and the first code the factory resolves wins. If
	 * none resolves, the element's name is mapped to an EPSG code and looked up. The cast to
	 * GeographicCoordSys is unchecked in both paths. In the name path any exception, including a
	 * failed cast, turns into null; in the authority path exceptions propagate.
	 */
	private static GeographicCoordSys findUsingAuthorityOrName(WKTElement elGCS)
	{
		// try first using the authority information
		CodeSet codeSet = parseAuthorities(getChildren(elGCS, "AUTHORITY"));
		if (!codeSet.isEmpty())
		{
			for (Code code : codeSet)
			{
				GeographicCoordSys result = (GeographicCoordSys) CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(code);
				if (result != null)
				{
					return result;
				}
			}
		}

		// else try using the name
		String name = (String) elGCS.getValueList().get(0);
		// A null code means the name is not known to the mapping, and the method falls through to
		// return null.
		String epsgCode = EPSGNameToCodeMapping.getCode(name);
		if (epsgCode != null)
		{
			try
			{
				GeographicCoordSys result = (GeographicCoordSys) CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg",
						epsgCode, false);
				if (result != null)
				{
					return result;
				}
			}
			catch (Exception e)
			{
				return null;
			}
		}
		return null;
	}

	/**
	 * The lookup happens in three stages. An AUTHORITY hit returns the factory's complete datum
	 * operation, and TOWGS84 is then ignored. Otherwise the datum comes from an "(EPSG ID n)"
	 * marker in the name, or else from the spheroid and prime meridian. Only the last two stages
	 * read TOWGS84.
	 */
	private static GeodeticDatumOperation parseDatumOperation(WKTElement elDatum, PrimeMeridian primeMeridian, LinearUnit linearUnit)
	{
		assertType(elDatum, "DATUM");

		// try first using the authority information
		CodeSet codeSet = parseAuthorities(getChildren(elDatum, "AUTHORITY"));
		if (!codeSet.isEmpty())
		{
			for (Code code : codeSet)
			{
				GeodeticDatumOperation result = CoordSysFactory.getDefaultCoordSysFactory().getGeodeticDatumOperation(code);
				if (result != null)
				{
					return result;
				}
			}
		}

		// else lookup datum using an EPSG id embedded in the name
		String name = (String) elDatum.getValueList().get(0);
		GeodeticDatum datum = null;
		// Example: for the name "My Datum (EPSG ID 1234)", startIndex points just past the token,
		// endIndex points at the ')', and the code is "1234". If no ')' follows the token,
		// endIndex is -1 and substring throws StringIndexOutOfBoundsException.
		String token = "(EPSG ID ";
		int index = name.indexOf(token);
		if (index != -1)
		{
			int startIndex = index + token.length();
			int endIndex = name.indexOf(')', startIndex);
			String epsgCode = name.substring(startIndex, endIndex);

			datum = CoordSysFactory.getDefaultCoordSysFactory().getGeodeticDatum("epsg", epsgCode);
		}

		// A null datum here means either the name had no marker or the factory did not know the
		// embedded code.
		if (datum == null)
		{
			// if that failed, parse spheroid
			WKTElement elSpheroid = getChild(elDatum, "SPHEROID");
			if (elSpheroid == null)
			{
				throw new IllegalArgumentException("Missing spheroid for datum.");
			}
			Ellipsoid ellipsoid = parseSpheroid(elSpheroid, linearUnit);

			// check for an equivalent datum
			Set<GeodeticDatum> datumSet = CoordSysFactory.getDefaultCoordSysFactory().getGeodeticDatumSet(ellipsoid,
					primeMeridian);
			// When several known datums share the ellipsoid and prime meridian, the first one the
			// set's iterator returns is used. So the choice depends on the set's iteration order,
			// not on the datum name.
			if (!datumSet.isEmpty())
			{
				datum = datumSet.iterator().next();
			}
			else
			{
				// else create a new one
				datum = new GeodeticDatum(name, new CodeSet(), ellipsoid, primeMeridian);
			}
		}

		// parse to wgs84 transformation parameters
		double params[] =
			{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
		WKTElement elTOWGS84 = getChild(elDatum, "TOWGS84");
		if (elTOWGS84 != null)
		{
			params = parseTOWGS84(elTOWGS84);
		}

		// The operation takes the DATUM element's name and an empty CodeSet, even when a shared
		// datum object was found above.
		return new GeodeticDatumOperation(name, new CodeSet(), datum, params[0], params[1], params[2], params[3], params[4],
				params[5], params[6]);
	}

	/**
	 * Values are copied into the array in their WKT order. With fewer than seven values the
	 * remaining slots stay 0.0. An eighth value throws ArrayIndexOutOfBoundsException, and a value
	 * that is not a Number throws ClassCastException.
	 */
	private static double[] parseTOWGS84(WKTElement elTOWGS84)
	{
		assertType(elTOWGS84, "TOWGS84");

		double[] result = new double[7];
		int index = 0;
		for (Object o : elTOWGS84.getValueList())
		{
			result[index++] = ((Number) o).doubleValue();
		}
		return result;
	}

	/**
	 * First the AUTHORITY codes are tried, then a known ellipsoid with the same semi-major axis
	 * and inverse flattening. A new Ellipsoid in linearUnit is created only when neither matches.
	 */
	private static Ellipsoid parseSpheroid(WKTElement elSpheroid, LinearUnit linearUnit)
	{
		assertType(elSpheroid, "SPHEROID");

		// try first using the authority information
		CodeSet codeSet = parseAuthorities(getChildren(elSpheroid, "AUTHORITY"));
		if (!codeSet.isEmpty())
		{
			for (Code code : codeSet)
			{
				Ellipsoid result = CoordSysFactory.getDefaultCoordSysFactory().getEllipsoid(code);
				if (result != null)
				{
					return result;
				}
			}
		}

		String name = (String) elSpheroid.getValueList().get(0);
		// Value 1 is the semi-major axis and value 2 the inverse flattening. For example,
		// SPHEROID["X",6378000,300] gives a=6378000 and 1/f=300.
		double semiMajorAxis = ((Number) elSpheroid.getValueList().get(1)).doubleValue();
		double inverseFlattening = ((Number) elSpheroid.getValueList().get(2)).doubleValue();

		Set<Ellipsoid> ellipsoidSet = CoordSysFactory.getDefaultCoordSysFactory().getEllipsoidSet(semiMajorAxis, inverseFlattening);
		if (!ellipsoidSet.isEmpty())
		{
			// As with datums, several matches resolve to whichever one the iterator returns first.
			return ellipsoidSet.iterator().next();
		}
		else
		{
			return new Ellipsoid(name, new CodeSet(), semiMajorAxis, inverseFlattening, linearUnit);
		}
	}

	/**
	 * The shared Greenwich, Paris and Ferro constants are reused only when the unit is degrees and
	 * the longitude exactly equals the constant's value. Any other unit, or any other longitude,
	 * produces a new PrimeMeridian.
	 */
	private static PrimeMeridian parsePrimeM(WKTElement elPrimeM, AngularUnit angularUnit)
	{
		assertType(elPrimeM, "PRIMEM");

		String name = (String) elPrimeM.getValueList().get(0);
		double longitude = ((Number) elPrimeM.getValueList().get(1)).doubleValue();

		// This is an identity comparison. It works because parseAngularUnit returns one of the
		// AngularUnit.values() instances.
		if (angularUnit == AngularUnit.DEGREE)
		{
			if (longitude == PrimeMeridian.GREENWICH.getLongitude())
			{
				return PrimeMeridian.GREENWICH;
			}
			else if (longitude == PrimeMeridian.PARIS.getLongitude())
			{
				return PrimeMeridian.PARIS;
			}
			else if (longitude == PrimeMeridian.FERRO.getLongitude())
			{
				return PrimeMeridian.FERRO;
			}
		}

		return new PrimeMeridian(name, longitude, angularUnit);
	}

	/**
	 * The name is read before the AUTHORITY lookup, so a missing or non-String first value fails
	 * even when an authority code would have matched.
	 */
	private static IProjectionFactory parseProjection(WKTElement elProjection)
	{
		assertType(elProjection, "PROJECTION");

		String name = (String) elProjection.getValueList().get(0);

		// try first using the authority information
		CodeSet codeSet = parseAuthorities(getChildren(elProjection, "AUTHORITY"));
		if (!codeSet.isEmpty())
		{
			for (Code code : codeSet)
			{
				IProjectionFactory result = CoordSysFactory.getDefaultCoordSysFactory().getProjectionFactory(code);
				if (result != null)
				{
					return result;
				}
			}
		}

		// else lookup projection using the name
		IProjectionFactory result = PROJECTION_MAP.get(name);
		if (result == null)
		{
			throw new UnsupportedOperationException("Unsupported projection: " + name);
		}
		return result;
	}

	/**
	 * Each setting starts from a ProjectionParams default, and scaleFactor starts at 1.0.
	 * Parameter names are matched without regard to case, and several names write the same field,
	 * for example Latitude_Of_Origin and Latitude_Of_Center. When a name repeats, the later value
	 * wins. Angles use the geographic system's angular unit and offsets use the PROJCS linear
	 * unit. range always keeps its default because no parameter sets it.
	 */
	private static ProjectionParams parseProjectionParams(List<WKTElement> elParameterList, LinearUnit linearUnit,
			AngularUnit angularUnit, Ellipsoid ellipsoid, PrimeMeridian primeMeridian)
	{
		Angle originLongitude = ProjectionParams.DEFAULT_ORIGIN_LONGITUDE;
		Angle originLatitude = ProjectionParams.DEFAULT_ORIGIN_LATITUDE;
		Angle standardParallel1 = ProjectionParams.DEFAULT_STANDARD_PARALLEL_1;
		Angle standardParallel2 = ProjectionParams.DEFAULT_STANDARD_PARALLEL_2;
		Angle azimuth = ProjectionParams.DEFAULT_AZIMUTH;
		double scaleFactor = 1.0;
		Offset falseEasting = ProjectionParams.DEFAULT_FALSE_EASTING;
		Offset falseNorthing = ProjectionParams.DEFAULT_FALSE_NORTHING;
		Angle range = ProjectionParams.DEFAULT_RANGE;

		for (WKTElement param : elParameterList)
		{
			String name = (String) param.getValueList().get(0);
			// The value must be a Number; otherwise the cast throws ClassCastException.
			double value = ((Number) param.getValueList().get(1)).doubleValue();
			if (name.equalsIgnoreCase("Latitude_Of_Origin"))
			{
				originLatitude = new Angle(value, angularUnit);
			}
			else if (name.equalsIgnoreCase("Latitude_Of_Center"))
			{
				originLatitude = new Angle(value, angularUnit);
			}
			else if (name.equalsIgnoreCase("Longitude_Of_Center"))
			{
				originLongitude = new Angle(value, angularUnit);
			}
			else if (name.equalsIgnoreCase("Central_Meridian"))
			{
				originLongitude = new Angle(value, angularUnit);
			}
			else if (name.equalsIgnoreCase("Scale_Factor"))
			{
				scaleFactor = value;
			}
			else if (name.equalsIgnoreCase("False_Easting"))
			{
				falseEasting = new Offset(value, linearUnit);
			}
			else if (name.equalsIgnoreCase("False_Northing"))
			{
				falseNorthing = new Offset(value, linearUnit);
			}
			else if (name.equalsIgnoreCase("Azimuth"))
			{
				azimuth = new Angle(value, angularUnit);
			}
			else if (name.equalsIgnoreCase("Pseudo_Standard_Parallel_1"))
			{
				// treated as the first standard parallel
				standardParallel1 = new Angle(value, angularUnit);
			}
			else if (name.equalsIgnoreCase("Standard_Parallel_1"))
			{
				standardParallel1 = new Angle(value, angularUnit);
			}
			else if (name.equalsIgnoreCase("Standard_Parallel_2"))
			{
				standardParallel2 = new Angle(value, angularUnit);
			}
			else
			{
				// An unknown parameter aborts the whole parse rather than being skipped.
				// Supporting a new name means adding a branch above.
				throw new IllegalArgumentException("Unknown projection parameter: " + name);
			}
		}

		return new ProjectionParams(linearUnit, ellipsoid, primeMeridian, originLongitude, originLatitude, standardParallel1,
				standardParallel2, azimuth, scaleFactor, falseEasting, falseNorthing, range);
	}

	private static LinearUnit parseLinearUnit(WKTElement elUnit)
	{
		assertType(elUnit, "UNIT");

		String name = (String) elUnit.getValueList().get(0);
		double conversionFactor = ((Number) elUnit.getValueList().get(1)).doubleValue();

		LinearUnit bestUnit = null;
		// Starting at the tolerance means a unit is accepted only if it is strictly closer than
		// 1e-5. When nothing gets that close, bestUnit stays null.
		double bestDiff = UNIT_TOLERANCE;
		for (LinearUnit unit : LinearUnit.values())
		{
			double tempVal = LinearUnit.convert(1.0, unit, LinearUnit.METER);
			// The WKT factor is meters per unit, so each known unit is converted to meters and
			// compared within UNIT_TOLERANCE. The closest unit that falls inside wins, so
			// 0.3048006096 and 0.3048, which differ by about 6.1e-7, select different foot units.
			double diff = Math.abs(tempVal - conversionFactor);
			if (diff < bestDiff)
			{
				bestUnit = unit;
				bestDiff = diff;
			}
		}
		if (bestUnit != null)
		{
			return bestUnit;
		}

		// The error message carries the WKT unit name, but matching used only the conversion
		// factor.
		throw new IllegalArgumentException("Unknown linear unit: " + name);
	}

	/**
	 * The factor is read as radians per unit. Unlike parseLinearUnit, this returns the first unit
	 * within tolerance, not the closest. When two units fall within 1e-5, the order of
	 * AngularUnit.values() decides.
	 */
	private static AngularUnit parseAngularUnit(WKTElement elUnit)
	{
		assertType(elUnit, "UNIT");

		String name = (String) elUnit.getValueList().get(0);
		double conversionFactor = ((Number) elUnit.getValueList().get(1)).doubleValue();

		for (AngularUnit unit : AngularUnit.values())
		{
			double tempVal = AngularUnit.convert(1.0, unit, AngularUnit.RADIAN);
			if (Math.abs(tempVal - conversionFactor) < UNIT_TOLERANCE)
			{
				return unit;
			}
		}

		throw new IllegalArgumentException("Unknown angular unit: " + name);
	}

	/**
	 * Codes keep the order of the AUTHORITY elements, and that order sets which code the callers
	 * try first. An empty list gives an empty CodeSet, which sends callers to their fallbacks.
	 */
	private static CodeSet parseAuthorities(List<WKTElement> elAuthorityList)
	{
		List<Code> result = new ArrayList<Code>(elAuthorityList.size());
		for (WKTElement el : elAuthorityList)
		{
			result.add(parseAuthority(el));
		}

		return new CodeSet(result);
	}

	/**
	 * Example: AUTHORITY["EPSG","1234"] becomes Code("EPSG","1234"). Both values are cast to
	 * String, so a code held as a Number throws ClassCastException.
	 */
	private static Code parseAuthority(WKTElement elAuthority)
	{
		assertType(elAuthority, "AUTHORITY");

		String name = (String) elAuthority.getValueList().get(0);
		String code = (String) elAuthority.getValueList().get(1);

		return new Code(name, code);
	}

	/**
	 * The message names the expected type, not the type that was found.
	 */
	private static void assertType(WKTElement el, String type)
	{
		if (!el.getType().equals(type))
		{
			throw new IllegalArgumentException("Wrong type: " + type);
		}
	}

	/**
	 * Returns the first child of the given type, or null when there is none. Callers decide
	 * whether null is an error or calls for a default.
	 */
	private static WKTElement getChild(WKTElement parent, String type)
	{
		for (WKTElement child : parent.getChildList())
		{
			if (type.equals(child.getType()))
			{
				return child;
			}
		}
		return null;
	}

	/**
	 * Keeps the children in the order of getChildList, and returns an empty list when none match,
	 * never null.
	 */
	private static List<WKTElement> getChildren(WKTElement parent, String type)
	{
		List<WKTElement> result = new ArrayList<WKTElement>();
		for (WKTElement child : parent.getChildList())
		{
			if (type.equals(child.getType()))
			{
				result.add(child);
			}
		}
		return result;
	}
}
