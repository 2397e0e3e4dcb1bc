/*
 * Rebuilds a CoordSysFactory's registry of ellipsoids, geodetic datums and datum operations to one
 * fixed built-in set. reset first empties the factory's private code maps through reflection. It
 * then registers the ellipsoids, then the datums, which fetch those ellipsoids back from the
 * factory by code, then the operations, which fetch those datums, so each stage needs the one
 * before it to have run. Every object gets a code under the "mapinfo" authority and many also get
 * an "epsg" code, but every lookup here uses only the MAPINFO code. The coordinate-system map is
 * emptied but nothing is added back into it.
 */
package com.zalberio.midev.coordsys.xmlprot;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.coordsys.Ellipsoid;
import com.zalberio.midev.coordsys.GeodeticDatum;
import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.PrimeMeridian;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.util.CodeMap;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.util.Code;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Holds no state of its own besides two constant strings, so one instance can serve any number of
 * factories. Everything it reads or changes lives in the CoordSysFactory passed to each call, and
 * the registration methods depend on that factory's add, getEllipsoid and getGeodeticDatum calls.
 */
public class CoordSysFactoryResetter {
	/**
	 * Authority paired with the primary code of every ellipsoid, datum and operation registered
	 * below. All getEllipsoid and getGeodeticDatum calls in this class pass this authority, with
	 * codes such as "ellipsoid4" or "geodeticdatum62", so these code strings are the keys that tie
	 * the three tables together.
	 */
	private static final String MAPINFO = "mapinfo";
	/**
	 * Authority for the secondary code that only some entries carry, built with the two-Code
	 * CodeSet form. No lookup in this class uses it; it is only attached to the registered
	 * objects.
	 */
	private static final String EPSG = "epsg";

	/**
	 * Restores the factory to the built-in set in four steps whose order matters. clean runs first
	 * so the standard entries are not added to maps that may still hold earlier ones. Ellipsoids
	 * come before datums and datums before operations, because each later stage looks up objects
	 * from the earlier stage through the factory. If any step throws, the factory is left partly
	 * rebuilt.
	 */
	public void reset(CoordSysFactory factory) {
		clean(factory);
		addStandardEllipsoids(factory);
		// Runs only after every ellipsoid exists, because each datum's ellipsoid comes from
		// factory.getEllipsoid at the moment the datum is built.
		addStandardDatums(factory);
		// Last, because every operation is bound to a datum fetched with getGeodeticDatum. For
		// example, "geodeticdatumoperation1" is built around the datum registered as
		// "geodeticdatum1".
		addStandardDatumOperations(factory);
	}

	/**
	 * Empties four code maps of the factory and touches nothing else in it. It refills nothing, so
	 * after clean alone the factory has no ellipsoids, datums, operations or coordinate systems
	 * until something adds them. Each name must match a field declared on CoordSysFactory exactly;
	 * a renamed field still compiles but fails here at run time with a RuntimeException.
	 */
	public void clean(CoordSysFactory factory) {
		// The coordinate-system map is cleared, but reset adds nothing back into it, so any
		// coordinate systems registered before a reset are gone afterwards.
		clearCodeMap(factory, "m_coordSysMap");
		clearCodeMap(factory, "m_geodeticDatumOperationMap");
		clearCodeMap(factory, "m_geodeticDatumMap");
		clearCodeMap(factory, "m_ellipsoidMap");
	}

	// Empties both internal maps of the factory's CodeMap field via reflection.
	private void clearCodeMap(CoordSysFactory factory, String fieldName) {
		// Reflection reaches the private fields. The field name is looked up on CoordSysFactory,
		// and the two map names are then looked up on CodeMap, so the value held in the factory
		// field must be a CodeMap. If it holds some other type, field.get on the CodeMap fields
		// throws IllegalArgumentException, which the catch below wraps.
		try {
			// getDeclaredField finds only fields declared directly on CoordSysFactory, not
			// inherited ones, so a name that lives on a superclass ends in NoSuchFieldException.
			Field field = CoordSysFactory.class.getDeclaredField(fieldName);
			// Lifts the access check for this Field object only. Without it, reading a private
			// field from another class throws IllegalAccessException.
			field.setAccessible(true);
			// Reads the CodeMap instance held by the factory. If that field holds null, the
			// following field.get call on an instance field throws NullPointerException, which is
			// also wrapped below.
			Object  coordSysMap = field.get(factory);
			// The same local is reused for a Field of CodeMap. The factory's Field is no longer
			// needed once its value has been read into the local that holds the CodeMap.
			field= CodeMap.class.getDeclaredField("m_codeToObjectMap");
			field.setAccessible(true);
			// Raw cast to Map. The key and value types are not checked, which does not matter here
			// because clear is the only call made on the map.
			Map<?, ?> map = (Map) field.get(coordSysMap);
			// Clears the map in place, so the CodeMap that owns it sees it empty without any field
			// being reassigned.
			map.clear();
			// The second internal map is emptied as well, so neither of the CodeMap's two maps
			// keeps entries after the other has been cleared.
			field= CodeMap.class.getDeclaredField("m_hashToObjectSetMap");
			field.setAccessible(true);
			map = (Map) field.get(coordSysMap);
			map.clear();
		} catch (Exception x) {
			throw new RuntimeException(x);
		}
	}

	/**
	 * Registers the ellipsoids under codes "ellipsoid0" through "ellipsoid55". Each gets a name, a
	 * CodeSet, two numbers in the constructor's order and a LinearUnit. Datums reach these objects
	 * only through the MAPINFO code, so changing a code string here breaks every getEllipsoid call
	 * that names it. The numbers are given as literals and nothing here derives them.
	 */
	private void addStandardEllipsoids(CoordSysFactory factory) {
		// The two-Code CodeSet form attaches both a MAPINFO and an EPSG code to one ellipsoid.
		// Entries built with CodeSet(MAPINFO, "...") get no EPSG code from this class.
		factory.add(new Ellipsoid("GRS 1980", new CodeSet(
				new Code(MAPINFO, "ellipsoid0"), new Code(EPSG, "7019")),
				6378137.0, 298.257222101, LinearUnit.METER));

		// Registered as "ellipsoid1"; the "Wgs 72" and "Nwgl 10" datums below both look it up by
		// that code.
		factory.add(new Ellipsoid("WGS 1972", new CodeSet(new Code(MAPINFO,
				"ellipsoid1"), new Code(EPSG, "7043")), 6378135.0, 298.26,
				LinearUnit.METER));
		// Registered as "ellipsoid2". The datums "Anna 1 Astro 1965", both Australian Geodetic
		// Datums and the four "Australia, ..." datums in the later block all look it up, so
		// changing its numbers changes all seven.
		factory.add(new Ellipsoid("Australian National Spheroid", new CodeSet(
				new Code(MAPINFO, "ellipsoid2"), new Code(EPSG, "7003")),
				6378160.0, 298.25, LinearUnit.METER));
		// Registered as "ellipsoid3" and used by the datums "Afgooye", "Beijing 1954", "Dealul
		// Piscului 1970", "Pulkovo 1942" and "Lithuanian Pulkovo 1942".
		factory.add(new Ellipsoid("Krassowsky 1940", new CodeSet(new Code(
				MAPINFO, "ellipsoid3"), new Code(EPSG, "7024")), 6378245.0,
				298.3, LinearUnit.METER));
		// "ellipsoid4" is the code that datums look up most often below. European Datum 1950 and
		// many astro datums are built on it.
		factory.add(new Ellipsoid("International 1924", new CodeSet(new Code(
				MAPINFO, "ellipsoid4"), new Code(EPSG, "7022")), 6378388.0,
				297.0, LinearUnit.METER));
		// Uses the same two numbers and unit as "International 1924" just above, but is registered
		// as its own object under "ellipsoid5" with no EPSG code. No datum in this class looks up
		// "ellipsoid5"; datums needing these values use "ellipsoid4".
		factory.add(new Ellipsoid("Hayford", new CodeSet(MAPINFO, "ellipsoid5"),
				6378388.0, 297.0, LinearUnit.METER));
		// Registered as "ellipsoid6". Adindan, Arc 1960, Cape, Carthage, Minna, the three Nahrwan
		// datums and several others in the later datum block look it up.
		factory.add(new Ellipsoid("Clarke 1880 (RGS)", new CodeSet(new Code(
				MAPINFO, "ellipsoid6"), new Code(EPSG, "7012")),
				6378249.145, 293.465, LinearUnit.METER));
		// Registered as "ellipsoid7". North American Datum 1927, and so the eleven NAD27
		// operations bound to it, depend on it, as do Bermuda 1957, Guam 1963, Puerto Rico and Old
		// Hawaiian.
		factory.add(new Ellipsoid("Clarke 1866", new CodeSet(new Code(MAPINFO,
				"ellipsoid7"), new Code(EPSG, "7008")), 6378206.4,
				294.9786982, LinearUnit.METER));
		// The only ellipsoid registered with LinearUnit.SURVEY_FOOT; every other entry here uses
		// LinearUnit.METER. The first number must therefore be read in that unit, not compared
		// directly with the metre values around it. The datum registered as "geodeticdatum73" is
		// built on it.
		factory.add(new Ellipsoid("Clarke 1866 (Michigan)", new CodeSet(
				new Code(MAPINFO, "ellipsoid8"), new Code(EPSG, "7009")),
				20926631.531, 294.978697164674, LinearUnit.SURVEY_FOOT));
		factory.add(new Ellipsoid("Airy 1830", new CodeSet(new Code(MAPINFO,
				"ellipsoid9"), new Code(EPSG, "7001")), 6377563.396,
				299.3249646, LinearUnit.METER));
		// Registered as "ellipsoid10". Datums such as Djakarta, Tokyo, Tokyo97, Netherlands
		// Bessel, Rt 90, CH1903+, the S-JTSK variants and Deutsches Hauptdreiecksnetz look it up.
		factory.add(new Ellipsoid("Bessel 1841", new CodeSet(new Code(MAPINFO,
				"ellipsoid10"), new Code(EPSG, "7004")), 6377397.155,
				299.1528128, LinearUnit.METER));
		// Registered as "ellipsoid11" and used by the Indian datums (Thailand/Vietnam, Bangladesh,
		// 1954, 1960, 1975), Kandawala and Timbalai 1948.
		factory.add(new Ellipsoid("Everest 1830 (1937 Adjustment)", new CodeSet(
				new Code(MAPINFO, "ellipsoid11"), new Code(EPSG, "7015")),
				6377276.345, 300.8017, LinearUnit.METER));
		// Its second number is 0.0, where the other ellipsoids have values close to 300. "Popular
		// Visualisation Sphere" and "GCS Sphere" are the other entries that pass 0.0 there.
		factory.add(new Ellipsoid("Clarke 1866 Authalic Sphere", new CodeSet(
				new Code(MAPINFO, "ellipsoid12"), new Code(EPSG, "7052")),
				6370997.0, 0.0, LinearUnit.METER));
		// Registered as "ellipsoid13" and looked up only by the "Ireland 1965" datum.
		factory.add(new Ellipsoid("Airy 1930 (Ireland 1965)", new CodeSet(
				new Code(MAPINFO, "ellipsoid13"), new Code(EPSG, "7002")),
				6377340.189, 299.3249646, LinearUnit.METER));
		// Registered as "ellipsoid14"; both "Schwarzeck" and "Updated Schwarzeck" datums are built
		// on it.
		factory.add(new Ellipsoid("Bessel (Schwarzeck)", new CodeSet(new Code(
				MAPINFO, "ellipsoid14"), new Code(EPSG, "7006")), 6377483.865,
				299.1528128, LinearUnit.METER));
		// Registered as "ellipsoid15" and looked up only by the "Arc 1950" datum, which is
		// distinct from Arc 1960 on "ellipsoid6".
		factory.add(new Ellipsoid("Clarke 1880 (Arc 1950)", new CodeSet(
				new Code(MAPINFO, "ellipsoid15"), new Code(EPSG, "7013")),
				6378249.145, 293.4663077, LinearUnit.METER));
		// Registered as "ellipsoid16" and used only by the "Merchich" datum.
		factory.add(new Ellipsoid("Clarke 1880 (SGA 1922)", new CodeSet(
				new Code(MAPINFO, "ellipsoid16"), new Code(EPSG, "7014")),
				6378249.2, 293.46598, LinearUnit.METER));
		// Registered as "ellipsoid17" and used only by the "Kertau 1948" datum.
		factory.add(new Ellipsoid("Everest 1830 Modified", new CodeSet(
				new Code(MAPINFO, "ellipsoid17"), new Code(EPSG, "7018")),
				6377304.063, 300.8017, LinearUnit.METER));
		factory.add(new Ellipsoid("Fischer 1960", new CodeSet(MAPINFO,
				"ellipsoid18"), 6378166.0, 298.3, LinearUnit.METER));
		// Registered as "ellipsoid19" and looked up by the "South Asia" datum. The two Fischer
		// entries around it carry only MAPINFO codes as well.
		factory.add(new Ellipsoid("Fischer 1960 (South Asia)", new CodeSet(
				MAPINFO, "ellipsoid19"), 6378155.0, 298.3, LinearUnit.METER));
		factory.add(new Ellipsoid("Fischer 1968", new CodeSet(MAPINFO,
				"ellipsoid20"), 6378150.0, 298.3, LinearUnit.METER));
		// Registered as "ellipsoid21". "GRS 1967", "Hungarian Datum 1972" and the updated HD72
		// datum are built on it, so those three datums share these numbers.
		factory.add(new Ellipsoid("GRS 1967", new CodeSet(new Code(MAPINFO,
				"ellipsoid21"), new Code(EPSG, "7036")), 6378160.0,
				298.247167427, LinearUnit.METER));
		factory.add(new Ellipsoid("Helmert 1906", new CodeSet(new Code(MAPINFO,
				"ellipsoid22"), new Code(EPSG, "7020")), 6378200.0, 298.3,
				LinearUnit.METER));
		// Registered as "ellipsoid23" and used by the "Wake-Eniwetok 1960" datum.
		factory.add(new Ellipsoid("Hough",
				new CodeSet(MAPINFO, "ellipsoid23"), 6378270.0, 297.0,
				LinearUnit.METER));
		// Same first number as "GRS 1967" but a different second number. Registered as
		// "ellipsoid24" for the "South American Datum 1969" datum.
		factory.add(new Ellipsoid("GRS 1967 (SAD69)", new CodeSet(new Code(
				MAPINFO, "ellipsoid24"), new Code(EPSG, "7050")), 6378160.0,
				298.25, LinearUnit.METER));
		factory.add(new Ellipsoid("War Office", new CodeSet(new Code(MAPINFO,
				"ellipsoid25"), new Code(EPSG, "7029")), 6378300.0, 296.0,
				LinearUnit.METER));
		// "ellipsoid26" and the next entry, "ellipsoid27", back the "Wgs 60" and "Wgs 66" datums
		// respectively.
		factory.add(new Ellipsoid("WGS 1960", new CodeSet(MAPINFO,
				"ellipsoid26"), 6378165.0, 298.3, LinearUnit.METER));
		factory.add(new Ellipsoid("WGS 1966", new CodeSet(MAPINFO,
				"ellipsoid27"), 6378145.0, 298.25, LinearUnit.METER));
		// Registered as "ellipsoid28". The "Wgs 84", "Hartebeesthoek 94" and "Cape (South Africa)"
		// datums look it up.
		factory.add(new Ellipsoid("WGS 1984", new CodeSet(new Code(MAPINFO,
				"ellipsoid28"), new Code(EPSG, "7030")), 6378137.0,
				298.257223563, LinearUnit.METER));
		// Carries exactly the same numbers and unit as "WGS 1984" above, but is registered under
		// its own code "ellipsoid29". The "Ignored Datum" registered as "geodeticdatum0" is built
		// on this entry, not on "ellipsoid28".
		factory.add(new Ellipsoid("IGNORE", new CodeSet(MAPINFO, "ellipsoid29"),
				6378137.0, 298.257223563, LinearUnit.METER));
		// Registered as "ellipsoid30". Both Nouvelle Triangulation Francaise datums, the Greenwich
		// one and the Paris one, look it up, so those two datums differ only in code, name and
		// prime meridian.
		factory.add(new Ellipsoid("Clarke 1880 (IGN)", new CodeSet(new Code(
				MAPINFO, "ellipsoid30"), new Code(EPSG, "7011")),
				6378249.2, 293.4660212936269, LinearUnit.METER));
		// This and the next several entries use the single-code CodeSet(MAPINFO, "...") form, so
		// they are reachable here only by their MAPINFO code.
		factory.add(new Ellipsoid("IAG75", new CodeSet(MAPINFO, "ellipsoid31"),
				6378140.0, 298.257222, LinearUnit.METER));
		factory.add(new Ellipsoid("MERIT 83",
				new CodeSet(MAPINFO, "ellipsoid32"), 6378137.0, 298.257,
				LinearUnit.METER));
		factory.add(new Ellipsoid("New International 1967", new CodeSet(
				MAPINFO, "ellipsoid33"), 6378157.5, 298.25, LinearUnit.METER));
		factory.add(new Ellipsoid("Walbeck",
				new CodeSet(MAPINFO, "ellipsoid34"), 6376896.0, 302.78,
				LinearUnit.METER));
		factory.add(new Ellipsoid("Bessel 1841 (NGO 1948)", new CodeSet(
				MAPINFO, "ellipsoid35"), 6377492.0176, 299.15281,
				LinearUnit.METER));
		// The long literals are kept exactly as written; Java parses each to the nearest double,
		// so shortening them would change the stored values.
		factory.add(new Ellipsoid("Clarke 1858", new CodeSet(new Code(MAPINFO,
				"ellipsoid36"), new Code(EPSG, "7007")), 6378293.645208759,
				294.26067636926064, LinearUnit.METER));
		factory.add(new Ellipsoid("Clarke 1880 (Jamaica)", new CodeSet(MAPINFO,
				"ellipsoid37"), 6378249.136, 293.46631, LinearUnit.METER));
		factory.add(new Ellipsoid("Clarke 1880 (Palestine)", new CodeSet(MAPINFO,
				"ellipsoid38"), 6378300.79, 293.46623, LinearUnit.METER));
		factory.add(new Ellipsoid("Everest 1830 (1967 Definition)", new CodeSet(
				new Code(MAPINFO, "ellipsoid39"), new Code(EPSG, "7016")),
				6377298.556, 300.8017, LinearUnit.METER));
		factory.add(new Ellipsoid("Everest 1830 (1962 Definition)", new CodeSet(
				new Code(MAPINFO, "ellipsoid40"), new Code(EPSG, "7044")),
				6377301.243, 300.8017255, LinearUnit.METER));
		// Registered as "ellipsoid41" and used by the "Indonesian Datum 1974" datum.
		factory.add(new Ellipsoid("Indonesian National Spheroid", new CodeSet(
				new Code(MAPINFO, "ellipsoid41"), new Code(EPSG, "7021")),
				6378160.0, 298.247, LinearUnit.METER));
		factory.add(new Ellipsoid("NWL 9D", new CodeSet(
				new Code(MAPINFO, "ellipsoid42"), new Code(EPSG, "7025")),
				6378145.0, 298.25, LinearUnit.METER));
		factory.add(new Ellipsoid("NWL 10D", new CodeSet(MAPINFO,
				"ellipsoid43"), 6378135.0, 298.26, LinearUnit.METER));
		factory.add(new Ellipsoid("OSU86F", new CodeSet(new Code(MAPINFO,
				"ellipsoid44"), new Code(EPSG, "7032")), 6378136.2,
				298.257223563, LinearUnit.METER));
		factory.add(new Ellipsoid("OSU91A", new CodeSet(new Code(MAPINFO,
				"ellipsoid45"), new Code(EPSG, "7033")), 6378136.3,
				298.257223563, LinearUnit.METER));
		factory.add(new Ellipsoid("Plessis 1817", new CodeSet(new Code(MAPINFO,
				"ellipsoid46"), new Code(EPSG, "7027")), 6376523.0, 308.64,
				LinearUnit.METER));
		factory.add(new Ellipsoid("Struve 1860", new CodeSet(MAPINFO,
				"ellipsoid47"), 6378297.0, 294.73, LinearUnit.METER));
		// Registered as "ellipsoid48" with an EPSG code.
		factory.add(new Ellipsoid("Everest (1830 Definition)", new CodeSet(
				new Code(MAPINFO, "ellipsoid48"), new Code(EPSG, "7042")),
				6377299.365595381, 300.8017, LinearUnit.METER));
		factory.add(new Ellipsoid("Irish (WOFO)",
				new CodeSet(MAPINFO, "ellipsoid49"), 6377542.178, 299.325,
				LinearUnit.METER));
		// Registered as "ellipsoid50". Only the "Indian (Pakistan)" datum looks it up.
		factory.add(new Ellipsoid("Everest (Pakistan)", new CodeSet(MAPINFO,
				"ellipsoid50"), 6377309.613, 300.8017, LinearUnit.METER));
		// Registered as "ellipsoid51" and used by the datum of the same name, registered as
		// "geodeticdatum151".
		factory.add(new Ellipsoid("Average Terrestrial System 1977", new CodeSet(
				new Code(MAPINFO, "ellipsoid51"), new Code(EPSG, "7041")),
				6378135.0, 298.257, LinearUnit.METER));
		// Registered as "ellipsoid52". The three Russia datums (PZ90, SK42 and SK95) all look it
		// up, so they share these numbers.
		factory.add(new Ellipsoid("PZ90",
				new CodeSet(MAPINFO, "ellipsoid52"), 6378136.0,
				298.257839303, LinearUnit.METER));
		// Registered as "ellipsoid53" and used by the "Xian 1980" datum in the later block.
		factory.add(new Ellipsoid("Xian 1980", new CodeSet(new Code(MAPINFO,
				"ellipsoid53"), new Code(EPSG, "7049")), 6378140.0, 298.257,
				LinearUnit.METER));
		// The second number is 0.0, as for the other sphere entries. Registered as "ellipsoid54"
		// and looked up by the "Popular Visualisation" datum.
		factory.add(new Ellipsoid("Popular Visualisation Sphere", new CodeSet(
				new Code(MAPINFO, "ellipsoid54"), new Code(EPSG, "7059")),
				6378137.0, 0.0, LinearUnit.METER));
		// Last ellipsoid, "ellipsoid55", with 0.0 as its second number. The "NOAA Sphere" datum is
		// built on it.
		factory.add(new Ellipsoid("GCS Sphere",
				new CodeSet(MAPINFO, "ellipsoid55"), 6371200.0, 0.0,
				LinearUnit.METER));
	}

	/**
	 * Registers datums, each tying a name and CodeSet to an ellipsoid fetched from the factory and
	 * to a PrimeMeridian constant. Each ellipsoid must already be registered, which is why reset
	 * calls addStandardEllipsoids first; every lookup uses only the MAPINFO code. Every datum uses
	 * PrimeMeridian.GREENWICH except "Nouvelle Triangulation Francaise (Paris)" with PARIS and
	 * "S-JSTK (Ferro meridian)" with FERRO.
	 */
	private void addStandardDatums(CoordSysFactory factory) {
		// getEllipsoid(MAPINFO, "ellipsoid29") returns the "IGNORE" ellipsoid registered above.
		// The matching operation "geodeticdatumoperation0" passes 0.0 for all seven numbers.
		factory.add(new GeodeticDatum("Ignored Datum", new CodeSet(MAPINFO,
				"geodeticdatum0"), factory.getEllipsoid(MAPINFO,
				"ellipsoid29"), PrimeMeridian.GREENWICH));
		// Worked trace: "Adindan" looks up "ellipsoid6", which addStandardEllipsoids registered as
		// "Clarke 1880 (RGS)". The operation "geodeticdatumoperation1" later fetches this datum by
		// "geodeticdatum1", so that operation ends up on the Clarke 1880 (RGS) ellipsoid.
		factory.add(new GeodeticDatum("Adindan", new CodeSet(new Code(MAPINFO,
				"geodeticdatum1"), new Code(EPSG, "6201")), factory.getEllipsoid(
						MAPINFO, "ellipsoid6"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Afgooye", new CodeSet(new Code(MAPINFO,
				"geodeticdatum2"), new Code(EPSG, "6205")), factory.getEllipsoid(
						MAPINFO, "ellipsoid3"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Ain El Abd 1970", new CodeSet(new Code(
				MAPINFO, "geodeticdatum3"), new Code(EPSG, "6204")),
				factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		// Built with the single-code CodeSet form, so this datum gets no EPSG code. Later
		// getGeodeticDatum calls reach it only by "geodeticdatum4".
		factory.add(new GeodeticDatum("Anna 1 Astro 1965", new CodeSet(MAPINFO,
				"geodeticdatum4"), factory.getEllipsoid(MAPINFO,
						"ellipsoid2"), PrimeMeridian.GREENWICH));
		// Uses "ellipsoid15" (Clarke 1880 Arc 1950), while "Arc 1960" just below uses
		// "ellipsoid6", so the two Arc datums sit on different ellipsoids.
		factory.add(new GeodeticDatum("Arc 1950", new CodeSet(new Code(MAPINFO,
				"geodeticdatum5"), new Code(EPSG, "6209")), factory.getEllipsoid(
						MAPINFO, "ellipsoid15"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Arc 1960", new CodeSet(new Code(MAPINFO,
				"geodeticdatum6"), new Code(EPSG, "6210")), factory.getEllipsoid(
						MAPINFO, "ellipsoid6"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Ascension Island 1958", new CodeSet(
				MAPINFO, "geodeticdatum7"), factory.getEllipsoid(MAPINFO,
						"ellipsoid4"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Astro Beacon \"E\"", new CodeSet(MAPINFO,
				"geodeticdatum8"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Astro B4 Sorol Atoll", new CodeSet(
				MAPINFO, "geodeticdatum9"), factory.getEllipsoid(MAPINFO,
						"ellipsoid4"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Astro Dos 71/4", new CodeSet(MAPINFO,
				"geodeticdatum10"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Astronomic Station 1952", new CodeSet(
				MAPINFO, "geodeticdatum11"), factory.getEllipsoid(MAPINFO,
						"ellipsoid4"), PrimeMeridian.GREENWICH));
		// Both Australian Geodetic Datums, 1966 and 1984, look up "ellipsoid2", so they differ
		// only in codes and names.
		factory.add(new GeodeticDatum("Australian Geodetic Datum 1966",
				new CodeSet(new Code(MAPINFO, "geodeticdatum12"), new Code(
						EPSG, "6202")), factory.getEllipsoid(MAPINFO,
								"ellipsoid2"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Australian Geodetic Datum 1984",
				new CodeSet(new Code(MAPINFO, "geodeticdatum13"), new Code(
						EPSG, "6203")), factory.getEllipsoid(MAPINFO,
								"ellipsoid2"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Bellevue (IGN)", new CodeSet(MAPINFO,
				"geodeticdatum14"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Bermuda 1957", new CodeSet(new Code(
				MAPINFO, "geodeticdatum15"), new Code(EPSG, "6216")),
				factory.getEllipsoid(MAPINFO, "ellipsoid7"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Bogota Observatory 1975", new CodeSet(
				new Code(MAPINFO, "geodeticdatum16"), new Code(EPSG, "6218")),
				factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Campo Inchauspe", new CodeSet(
				new Code(MAPINFO, "geodeticdatum17"), new Code(EPSG, "6221")),
				factory.getEllipsoid(MAPINFO, "ellipsoid4"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Canton Astro 1966", new CodeSet(MAPINFO,
				"geodeticdatum18"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Cape", new CodeSet(new Code(MAPINFO,
				"geodeticdatum19"), new Code(EPSG, "6222")), factory.getEllipsoid(
						MAPINFO, "ellipsoid6"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Cape Canaveral", new CodeSet(MAPINFO,
				"geodeticdatum20"), factory.getEllipsoid(MAPINFO, "ellipsoid7"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Carthage", new CodeSet(new Code(MAPINFO,
				"geodeticdatum21"), new Code(EPSG, "6223")), factory.getEllipsoid(
						MAPINFO, "ellipsoid6"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Chatham Islands Datum 1971", new CodeSet(
				new Code(MAPINFO, "geodeticdatum22"), new Code(EPSG, "6672")),
				factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Chua Astro", new CodeSet(new Code(MAPINFO,
				"geodeticdatum23"), new Code(EPSG, "6224")), factory.getEllipsoid(
						MAPINFO, "ellipsoid4"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Corrego Alegre", new CodeSet(new Code(
				MAPINFO, "geodeticdatum24"), new Code(EPSG, "6225")),
				factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Djakarta (Batavia)", new CodeSet(new Code(
				MAPINFO, "geodeticdatum25"), new Code(EPSG, "6211")),
				factory.getEllipsoid(MAPINFO, "ellipsoid10"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Dos 1968", new CodeSet(MAPINFO,
				"geodeticdatum26"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Easter Island 1967", new CodeSet(MAPINFO,
				"geodeticdatum27"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		// Registered as "geodeticdatum28". The operation "ED50 to WGS 84 (1)" and the "European
		// 1979" operation both look it up.
		factory.add(new GeodeticDatum("European Datum 1950", new CodeSet(
				new Code(MAPINFO, "geodeticdatum28"), new Code(EPSG, "6230")),
				factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("European Datum 1979", new CodeSet(MAPINFO,
				"geodeticdatum29"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Gandajika 1970", new CodeSet(
				new Code(MAPINFO, "geodeticdatum30"), new Code(EPSG, "6233")),
				factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Geodetic Datum 1949", new CodeSet(MAPINFO,
				"geodeticdatum31"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("GRS 1967", new CodeSet(new Code(MAPINFO,
				"geodeticdatum32"), new Code(EPSG, "6036")), factory.getEllipsoid(
						MAPINFO, "ellipsoid21"), PrimeMeridian.GREENWICH));
		// "ellipsoid0" (GRS 1980) also backs North American Datum 1983, Euref89, Geocentric Datum
		// of Australia 1994, Nzgd2000, JGD2000, the Greek reference system and SIRGAS2000.
		factory.add(new GeodeticDatum("GRS 1980", new CodeSet(new Code(MAPINFO,
				"geodeticdatum33"), new Code(EPSG, "6019")), factory.getEllipsoid(
						MAPINFO, "ellipsoid0"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Guam 1963", new CodeSet(
				new Code(MAPINFO, "geodeticdatum34"),
				new Code(EPSG, "6675")), factory.getEllipsoid(MAPINFO,
						"ellipsoid7"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Gux 1 Astro", new CodeSet(MAPINFO,
				"geodeticdatum35"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		// Looks up "ellipsoid4" like most astro and island datums in this method. Changing that
		// ellipsoid's numbers changes all of them together.
		factory.add(new GeodeticDatum("Hito XVIII 1963", new CodeSet(
				new Code(MAPINFO, "geodeticdatum36"), new Code(EPSG, "6254")),
				factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Hjorsey 1955", new CodeSet(
				new Code(MAPINFO, "geodeticdatum37"), new Code(EPSG, "6658")),
				factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Hong Kong 1963", new CodeSet(MAPINFO,
				"geodeticdatum38"), factory.getEllipsoid(MAPINFO, "ellipsoid4"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Hu-Tzu-Shan", new CodeSet(new Code(MAPINFO,
				"geodeticdatum39"), new Code(EPSG, "6236")), factory.getEllipsoid(
						MAPINFO, "ellipsoid4"), PrimeMeridian.GREENWICH));
		// The two Indian datums here, for Thailand/Vietnam and Bangladesh, share "ellipsoid11" but
		// get separate codes and separate operations with different numbers.
		factory.add(new GeodeticDatum("Indian (Thailand/Vietnam)", new CodeSet(
				MAPINFO, "geodeticdatum40"), factory.getEllipsoid(MAPINFO,
						"ellipsoid11"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Indian (Bangladesh, Etc.)", new CodeSet(
				MAPINFO, "geodeticdatum41"), factory.getEllipsoid(MAPINFO,
						"ellipsoid11"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Ireland 1965", new CodeSet(MAPINFO,
				"geodeticdatum42"), factory.getEllipsoid(MAPINFO, "ellipsoid13"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Ists 073 Astro 1969", new CodeSet(MAPINFO,
				"geodeticdatum43"), factory.getEllipsoid(MAPINFO, "ellipsoid4"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Johnston Island 1961", new CodeSet(MAPINFO,
				"geodeticdatum44"), factory.getEllipsoid(MAPINFO, "ellipsoid4"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Kandawala", new CodeSet(new Code(MAPINFO,
				"geodeticdatum45"), new Code(EPSG, "6244")), factory.getEllipsoid(
						MAPINFO, "ellipsoid11"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Kerguelen Island", new CodeSet(MAPINFO,
				"geodeticdatum46"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Kertau 1948", new CodeSet(new Code(MAPINFO,
				"geodeticdatum47"), new Code(EPSG, "6245")), factory.getEllipsoid(
						MAPINFO, "ellipsoid17"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("L.C. 5 Astro", new CodeSet(MAPINFO,
				"geodeticdatum48"), factory.getEllipsoid(MAPINFO, "ellipsoid7"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Liberia 1964", new CodeSet(new Code(MAPINFO,
				"geodeticdatum49"), new Code(EPSG, "6251")), factory.getEllipsoid(
						MAPINFO, "ellipsoid6"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Luzon 1911", new CodeSet(new Code(MAPINFO,
				"geodeticdatum50"), new Code(EPSG, "6253")), factory.getEllipsoid(
						MAPINFO, "ellipsoid7"), PrimeMeridian.GREENWICH));
		// Registered as "geodeticdatum52", the code that "Mahe 1971 to WGS 84 (1)" looks up.
		factory.add(new GeodeticDatum("Mahe 1971", new CodeSet(new Code(MAPINFO,
				"geodeticdatum52"), new Code(EPSG, "6256")), factory.getEllipsoid(
						MAPINFO, "ellipsoid6"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Marco Astro", new CodeSet(MAPINFO,
				"geodeticdatum53"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Massawa", new CodeSet(new Code(MAPINFO,
				"geodeticdatum54"), new Code(EPSG, "6262")), factory.getEllipsoid(
						MAPINFO, "ellipsoid10"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Merchich", new CodeSet(new Code(MAPINFO,
				"geodeticdatum55"), new Code(EPSG, "6261")), factory.getEllipsoid(
						MAPINFO, "ellipsoid16"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Midway Astro 1961", new CodeSet(MAPINFO,
				"geodeticdatum56"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Minna", new CodeSet(new Code(MAPINFO,
				"geodeticdatum57"), new Code(EPSG, "6263")), factory.getEllipsoid(
						MAPINFO, "ellipsoid6"), PrimeMeridian.GREENWICH));
		// The three Nahrwan 1967 datums all use "ellipsoid6" and are told apart only by code
		// ("geodeticdatum58", "59" and "60") and name.
		factory.add(new GeodeticDatum("Nahrwan 1967 (Masirah Island)",
				new CodeSet(new Code(MAPINFO, "geodeticdatum58"), new Code(
						EPSG, "6270")), factory.getEllipsoid(MAPINFO,
								"ellipsoid6"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Nahrwan 1967 (United Arab Emirates)",
				new CodeSet(MAPINFO, "geodeticdatum59"), factory.getEllipsoid(
						MAPINFO, "ellipsoid6"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Nahrwan 1967 (Saudi Arabia)", new CodeSet(MAPINFO,
				"geodeticdatum60"), factory.getEllipsoid(
						MAPINFO, "ellipsoid6"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Naparima 1955", new CodeSet(new Code(MAPINFO,
				"geodeticdatum61"), new Code(EPSG, "6158")),
				factory.getEllipsoid(MAPINFO, "ellipsoid4"), PrimeMeridian.GREENWICH));
		// Registered as "geodeticdatum62". Eleven operations, "geodeticdatumoperation62" through
		// "geodeticdatumoperation72", are all bound to this one datum.
		factory.add(new GeodeticDatum("North American Datum 1927", new CodeSet(
				new Code(MAPINFO, "geodeticdatum62"), new Code(EPSG, "6267")),
				factory.getEllipsoid(MAPINFO, "ellipsoid7"),
				PrimeMeridian.GREENWICH));
		// Registered as "geodeticdatum73" on "ellipsoid8", the survey-foot Clarke 1866 (Michigan)
		// entry. The operation "Nad 27 (Michigan)" looks it up by that code.
		factory.add(new GeodeticDatum("Not specified (based on Clarke 1866 ellipsoid)",
				new CodeSet(new Code(MAPINFO, "geodeticdatum73"), new Code(EPSG, "6008")),
				factory.getEllipsoid(MAPINFO, "ellipsoid8"),
				PrimeMeridian.GREENWICH));
		// Looks up "ellipsoid0". Its operation "NAD83 to WGS 84 (1)" passes 0.0 for all seven
		// numbers.
		factory.add(new GeodeticDatum("North American Datum 1983", new CodeSet(
				new Code(MAPINFO, "geodeticdatum74"), new Code(EPSG, "6269")),
				factory.getEllipsoid(MAPINFO, "ellipsoid0"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Observatorio 1966", new CodeSet(MAPINFO,
				"geodeticdatum75"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		// Looks up "ellipsoid22" (Helmert 1906). The operation named "Old Egyptian" is bound to it
		// through "geodeticdatum76".
		factory.add(new GeodeticDatum("Egypt 1907", new CodeSet(new Code(MAPINFO,
				"geodeticdatum76"), new Code(EPSG, "6229")), factory.getEllipsoid(
						MAPINFO, "ellipsoid22"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Old Hawaiian", new CodeSet(MAPINFO,
				"geodeticdatum77"), factory.getEllipsoid(MAPINFO, "ellipsoid7"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Oman", new CodeSet(MAPINFO, "geodeticdatum78"),
				factory.getEllipsoid(MAPINFO, "ellipsoid6"), PrimeMeridian.GREENWICH));
		// Looks up "ellipsoid9" (Airy 1830); no other datum in this class uses that code.
		factory.add(new GeodeticDatum("Ordnance Survey Great Britain 1936",
				new CodeSet(new Code(MAPINFO, "geodeticdatum79"), new Code(
						EPSG, "6277")), factory.getEllipsoid(MAPINFO,
								"ellipsoid9"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Pico De Las Nieves", new CodeSet(MAPINFO,
				"geodeticdatum80"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Pitcairn Astro 1967", new CodeSet(MAPINFO,
				"geodeticdatum81"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Provisional South American Datum 1956",
				new CodeSet(new Code(MAPINFO, "geodeticdatum82"), new Code(
						EPSG, "6248")), factory.getEllipsoid(MAPINFO,
								"ellipsoid4"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Puerto Rico",  new CodeSet(
				new Code(MAPINFO, "geodeticdatum83"), new Code(EPSG, "6139")),
				factory.getEllipsoid(MAPINFO, "ellipsoid7"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Qatar 1974", new CodeSet(new Code(MAPINFO,
				"geodeticdatum84"), new Code(EPSG, "6285")), factory.getEllipsoid(
						MAPINFO, "ellipsoid4"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Qornoq", new CodeSet(new Code(MAPINFO,
				"geodeticdatum85"), new Code(EPSG, "6287")), factory.getEllipsoid(
						MAPINFO, "ellipsoid4"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Reunion 1947", new CodeSet(new Code(MAPINFO,
				"geodeticdatum86"), new Code(EPSG, "6626")), factory.getEllipsoid(
						MAPINFO, "ellipsoid4"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Rome 1940",  new CodeSet(MAPINFO,
				"geodeticdatum87"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Santo (Dos)", new CodeSet(MAPINFO,
				"geodeticdatum88"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Sao Braz", new CodeSet(MAPINFO,
				"geodeticdatum89"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Sapper Hill 1943", new CodeSet(
				new Code(MAPINFO, "geodeticdatum90"), new Code(EPSG, "6292")),
				factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		// Looks up "ellipsoid14", as does "Updated Schwarzeck" further down. The two get separate
		// operations with different numbers.
		factory.add(new GeodeticDatum("Schwarzeck", new CodeSet(MAPINFO,
				"geodeticdatum91"), factory.getEllipsoid(MAPINFO, "ellipsoid14"),
				PrimeMeridian.GREENWICH));
		// Looks up "ellipsoid24", the variant of GRS 1967 registered for this datum.
		factory.add(new GeodeticDatum("South American Datum 1969", new CodeSet(
				new Code(MAPINFO, "geodeticdatum92"), new Code(EPSG, "6618")),
				factory.getEllipsoid(MAPINFO, "ellipsoid24"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("South Asia", new CodeSet(MAPINFO,
				"geodeticdatum93"), factory.getEllipsoid(MAPINFO, "ellipsoid19"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Southeast Base", new CodeSet(MAPINFO,
				"geodeticdatum94"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Southwest Base", new CodeSet(MAPINFO,
				"geodeticdatum95"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Timbalai 1948", new CodeSet(MAPINFO,
				"geodeticdatum96"), factory.getEllipsoid(MAPINFO, "ellipsoid11"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Tokyo", new CodeSet(MAPINFO,
				"geodeticdatum97"), factory.getEllipsoid(MAPINFO, "ellipsoid10"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Tristan Astro 1968", new CodeSet(MAPINFO,
				"geodeticdatum98"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Viti Levu 1916", new CodeSet(MAPINFO,
				"geodeticdatum99"), factory.getEllipsoid(MAPINFO, "ellipsoid6"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Wake-Eniwetok 1960", new CodeSet(MAPINFO,
				"geodeticdatum100"), factory.getEllipsoid(MAPINFO,
						"ellipsoid23"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Wgs 60", new CodeSet(MAPINFO,
				"geodeticdatum101"), factory.getEllipsoid(MAPINFO,
						"ellipsoid26"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Wgs 66", new CodeSet(MAPINFO,
				"geodeticdatum102"), factory.getEllipsoid(MAPINFO,
						"ellipsoid27"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Wgs 72", new CodeSet(MAPINFO,
				"geodeticdatum103"), factory.getEllipsoid(MAPINFO,
						"ellipsoid1"), PrimeMeridian.GREENWICH));
		// Looks up "ellipsoid28". "Wgs 84" is registered only with a MAPINFO code, and its
		// operation "geodeticdatumoperation104" passes all zeros.
		factory.add(new GeodeticDatum("Wgs 84", new CodeSet(MAPINFO,
				"geodeticdatum104"), factory.getEllipsoid(MAPINFO,
						"ellipsoid28"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Yacare", new CodeSet(new Code(MAPINFO,
				"geodeticdatum105"), new Code(EPSG, "6309")), factory.getEllipsoid(
						MAPINFO, "ellipsoid4"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Zanderij", new CodeSet(new Code(MAPINFO,
				"geodeticdatum106"), new Code(EPSG, "6311")), factory.getEllipsoid(
						MAPINFO, "ellipsoid4"), PrimeMeridian.GREENWICH));
		// Same ellipsoid, "ellipsoid30", as the Paris variant registered as "geodeticdatum1002".
		// The two differ in prime meridian and codes, and their operations pass the same first
		// three numbers.
		factory.add(new GeodeticDatum("Nouvelle Triangulation Francaise (Greenwich Meridian)",
				new CodeSet(new Code(MAPINFO, "geodeticdatum107"), new Code(EPSG, "6275")),
				factory.getEllipsoid(MAPINFO, "ellipsoid30"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("European 1987", new CodeSet(MAPINFO,
				"geodeticdatum108"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Netherlands Bessel", new CodeSet(MAPINFO,
				"geodeticdatum109"), factory.getEllipsoid(MAPINFO, "ellipsoid10"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Belgium Hayford",
				new CodeSet(MAPINFO, "geodeticdatum110"),
						factory.getEllipsoid(MAPINFO, "ellipsoid4"),
						PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Nwgl 10", new CodeSet(MAPINFO,
				"geodeticdatum111"), factory.getEllipsoid(MAPINFO, "ellipsoid1"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Rt 90 (Sweden)",
				new CodeSet(MAPINFO, "geodeticdatum112"),
						factory.getEllipsoid(MAPINFO, "ellipsoid10"),
						PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Lisboa (Dlx)",
				new CodeSet(MAPINFO, "geodeticdatum113"),
				factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Melrica 1973 (D73)",
				new CodeSet(MAPINFO, "geodeticdatum114"),
				factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		// "Euref89", GDA 1994 and "Nzgd2000" all use "ellipsoid0", and each of their operations
		// passes zeros.
		factory.add(new GeodeticDatum("Euref89", new CodeSet(MAPINFO,
				"geodeticdatum115"), factory.getEllipsoid(MAPINFO, "ellipsoid0"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Geocentric Datum of Australia 1994",
				new CodeSet(new Code(MAPINFO, "geodeticdatum116"), new Code(EPSG, "6283")),
						factory.getEllipsoid(MAPINFO, "ellipsoid0"),
						PrimeMeridian.GREENWICH));

		factory.add(new GeodeticDatum("Nzgd2000", new CodeSet(MAPINFO, "geodeticdatum117"),
				factory.getEllipsoid(MAPINFO, "ellipsoid0"),
						PrimeMeridian.GREENWICH));
		
		// Starts a run of datums whose CodeSet is placed after extra spaces. The layout has no
		// effect; only the arguments matter.
		factory.add(new GeodeticDatum("American Samoa 1962",  new CodeSet(new Code(MAPINFO,
				"geodeticdatum118"), new Code(EPSG, "6169")),
				factory.getEllipsoid(MAPINFO, "ellipsoid7"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Antigua Island Astro 1943", new CodeSet(MAPINFO,
				"geodeticdatum119"), factory.getEllipsoid(MAPINFO, "ellipsoid6"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Ayabelle Lighthouse", new CodeSet(MAPINFO,
				"geodeticdatum120"), factory.getEllipsoid(MAPINFO, "ellipsoid6"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Bukit Rimpah",  new CodeSet(new Code(MAPINFO,
				"geodeticdatum121"), new Code(EPSG, "6219")),
				factory.getEllipsoid(MAPINFO, "ellipsoid10"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Estonia 1937", new CodeSet(MAPINFO,
				"geodeticdatum122"), factory.getEllipsoid(MAPINFO, "ellipsoid10"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Dabola 1981", new CodeSet(new Code(MAPINFO,
				"geodeticdatum123"), new Code(EPSG, "6155")), factory.getEllipsoid(
						MAPINFO, "ellipsoid6"), PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Deception Island", new CodeSet(MAPINFO,
				"geodeticdatum124"), factory.getEllipsoid(MAPINFO, "ellipsoid6"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Fort Thomas 1955", new CodeSet(MAPINFO,
				"geodeticdatum125"), factory.getEllipsoid(MAPINFO, "ellipsoid6"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Graciosa Base Sw 1948", new CodeSet(MAPINFO,
				"geodeticdatum126"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Herat North", new CodeSet(new Code(MAPINFO,
				"geodeticdatum127"), new Code(EPSG, "6255")),
				factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Hermannskogel", new CodeSet(MAPINFO,
				"geodeticdatum128"), factory.getEllipsoid(MAPINFO, "ellipsoid10"), 
				PrimeMeridian.GREENWICH));
		// The only datum that looks up "ellipsoid50".
		factory.add(new GeodeticDatum("Indian (Pakistan)", new CodeSet(MAPINFO,
				"geodeticdatum129"), factory.getEllipsoid(MAPINFO, "ellipsoid50"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Indian 1954", new CodeSet(new Code(MAPINFO,
				"geodeticdatum130"), new Code(EPSG, "6239")),
				factory.getEllipsoid(MAPINFO, "ellipsoid11"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Indian 1960", new CodeSet(new Code(MAPINFO,
				"geodeticdatum131"), new Code(EPSG, "6131")),
				factory.getEllipsoid(MAPINFO, "ellipsoid11"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Indian 1975", new CodeSet(new Code(MAPINFO,
				"geodeticdatum132"), new Code(EPSG, "6240")),
				factory.getEllipsoid(MAPINFO, "ellipsoid11"), 
				PrimeMeridian.GREENWICH));
		// Looks up "ellipsoid41", the Indonesian National Spheroid; no other datum uses it.
		factory.add(new GeodeticDatum("Indonesian Datum 1974", new CodeSet(new Code(MAPINFO,
				"geodeticdatum133"), new Code(EPSG, "6238")),
				factory.getEllipsoid(MAPINFO, "ellipsoid41"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Ists 061 Astro 1968", new CodeSet(MAPINFO,
				"geodeticdatum134"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Kusaie Astro 1951", new CodeSet(MAPINFO,
				"geodeticdatum135"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Leigon", new CodeSet(new Code(MAPINFO,
				"geodeticdatum136"), new Code(EPSG, "6250")),
				factory.getEllipsoid(MAPINFO, "ellipsoid6"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Montserrat 1958", new CodeSet(new Code(MAPINFO,
				"geodeticdatum137"), new Code(EPSG, "6604")),
				factory.getEllipsoid(MAPINFO, "ellipsoid6"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("M'poraloko", new CodeSet(new Code(MAPINFO,
				"geodeticdatum138"), new Code(EPSG, "6266")),
				factory.getEllipsoid(MAPINFO, "ellipsoid6"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("North Sahara 1959", new CodeSet(new Code(MAPINFO,
				"geodeticdatum139"), new Code(EPSG, "6307")),
				factory.getEllipsoid(MAPINFO, "ellipsoid6"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Observatorio Meteor. 1939", new CodeSet(MAPINFO,
				"geodeticdatum140"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Point 58", new CodeSet(new Code(MAPINFO,
				"geodeticdatum141"), new Code(EPSG, "6620")),
				factory.getEllipsoid(MAPINFO, "ellipsoid6"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Congo 1960 Pointe Noire", new CodeSet(new Code(MAPINFO,
				"geodeticdatum142"), new Code(EPSG, "6282")),
				factory.getEllipsoid(MAPINFO, "ellipsoid6"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Porto Santo 1936", new CodeSet(new Code(MAPINFO,
				"geodeticdatum143"), new Code(EPSG, "6615")),
				factory.getEllipsoid(MAPINFO, "ellipsoid4"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Selvagem Grande 1938", new CodeSet(new Code(MAPINFO,
				"geodeticdatum144"), new Code(EPSG, "6616")),
				factory.getEllipsoid(MAPINFO, "ellipsoid4"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Sierra Leone 1968", new CodeSet(new Code(MAPINFO,
				"geodeticdatum145"), new Code(EPSG, "6175")),
				factory.getEllipsoid(MAPINFO, "ellipsoid6"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("S-Jtsk", new CodeSet(MAPINFO,
				"geodeticdatum146"), factory.getEllipsoid(MAPINFO, "ellipsoid10"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Tananarive Observatory 1925", new CodeSet(new Code(MAPINFO,
				"geodeticdatum147"), new Code(EPSG, "6297")),
				factory.getEllipsoid(MAPINFO, "ellipsoid4"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Voirol 1875", new CodeSet(new Code(MAPINFO,
				"geodeticdatum148"), new Code(EPSG, "6304")),
				factory.getEllipsoid(MAPINFO, "ellipsoid6"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Voirol 1960", new CodeSet(MAPINFO,
				"geodeticdatum149"), factory.getEllipsoid(MAPINFO, "ellipsoid6"),
				PrimeMeridian.GREENWICH));
		// Looks up "ellipsoid28", the same code as "Wgs 84", and its operation passes all zeros.
		factory.add(new GeodeticDatum("Hartebeesthoek 94", new CodeSet(new Code(MAPINFO,
				"geodeticdatum150"), new Code(EPSG, "6148")),
				factory.getEllipsoid(MAPINFO, "ellipsoid28"), 
				PrimeMeridian.GREENWICH));
		// Looks up "ellipsoid51", registered with the same name. The operation "ATS77" binds to
		// this datum by "geodeticdatum151".
		factory.add(new GeodeticDatum("Average Terrestrial System 1977", new CodeSet(new Code(MAPINFO,
				"geodeticdatum151"), new Code(EPSG, "6122")),
				factory.getEllipsoid(MAPINFO, "ellipsoid51"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("JGD2000",  new CodeSet(MAPINFO,
				"geodeticdatum152"), factory.getEllipsoid(MAPINFO, "ellipsoid0"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Greek Geodetic Reference System 1987", new CodeSet(new Code(MAPINFO,
				"geodeticdatum153"), new Code(EPSG, "6121")),
				factory.getEllipsoid(MAPINFO, "ellipsoid0"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Beijing 1954",  new CodeSet(MAPINFO,
				"geodeticdatum154"), factory.getEllipsoid(MAPINFO, "ellipsoid3"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("LGD2006",  new CodeSet(MAPINFO,
				"geodeticdatum155"), factory.getEllipsoid(MAPINFO, "ellipsoid4"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Dealul Piscului 1970",  new CodeSet(MAPINFO,
				"geodeticdatum156"), factory.getEllipsoid(MAPINFO, "ellipsoid3"),
				PrimeMeridian.GREENWICH));
		// Looks up "ellipsoid54", one of the entries with 0.0 as its second number.
		factory.add(new GeodeticDatum("Popular Visualisation",  new CodeSet(new Code(MAPINFO,
				"geodeticdatum157"), new Code(EPSG, "6055")),
				factory.getEllipsoid(MAPINFO, "ellipsoid54"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("CH1903+",  new CodeSet(new Code(MAPINFO,
				"geodeticdatum158"), new Code(EPSG, "6149")),
				factory.getEllipsoid(MAPINFO, "ellipsoid10"), 
				PrimeMeridian.GREENWICH));
		// Uses the varargs CodeSet form with a single Code, unlike the CodeSet(MAPINFO, "...")
		// form used by most single-code datums. The next two entries do the same. No EPSG code is
		// attached.
		factory.add(new GeodeticDatum("Updated Schwarzeck", new CodeSet(new Code(MAPINFO,
				"geodeticdatum159")), factory.getEllipsoid(MAPINFO, "ellipsoid14"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("SIRGAS2000", new CodeSet(new Code(MAPINFO,
				"geodeticdatum160")), factory.getEllipsoid(MAPINFO, "ellipsoid0"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("NOAA Sphere", new CodeSet(new Code(MAPINFO,
				"geodeticdatum161")), factory.getEllipsoid(MAPINFO, "ellipsoid55"), 
				PrimeMeridian.GREENWICH));
		//EPSG datum
		factory.add(new GeodeticDatum("Deutsches Hauptdreiecksnetz",  new CodeSet(new Code(MAPINFO,
				"geodeticdatum1000"), new Code(EPSG, "6314")),
				factory.getEllipsoid(MAPINFO, "ellipsoid10"), 
				PrimeMeridian.GREENWICH));
		// Codes from here on start at "geodeticdatum1000". Operations use the same numbers,
		// "geodeticdatumoperation1000" onward, and look these datums up with them.
		factory.add(new GeodeticDatum("Pulkovo 1942",  new CodeSet(new Code(MAPINFO,
				"geodeticdatum1001"), new Code(EPSG, "6284")),
				factory.getEllipsoid(MAPINFO, "ellipsoid3"), 
				PrimeMeridian.GREENWICH));
		// The only datum registered with PrimeMeridian.PARIS. It looks up "ellipsoid30" like the
		// Greenwich variant, so the two datums differ only in prime meridian, codes and name.
		factory.add(new GeodeticDatum("Nouvelle Triangulation Francaise (Paris)", new CodeSet(new Code(MAPINFO,
				"geodeticdatum1002"), new Code(EPSG, "6807")),
				factory.getEllipsoid(MAPINFO, "ellipsoid30"), 
				PrimeMeridian.PARIS));
		// Carries only a MAPINFO code. Its operation "CH 1903 (Switzerland)" is one of the entries
		// that fill all seven numbers.
		factory.add(new GeodeticDatum("CH 1903 (Switzerland)", new CodeSet(
				MAPINFO, "geodeticdatum1003"), factory.getEllipsoid(MAPINFO,
						"ellipsoid10"), PrimeMeridian.GREENWICH));	
		factory.add(new GeodeticDatum("Hungarian Datum 1972",  new CodeSet(new Code(MAPINFO,
				"geodeticdatum1004"), new Code(EPSG, "6237")),
				factory.getEllipsoid(MAPINFO, "ellipsoid21"), 
				PrimeMeridian.GREENWICH));
		// Looks up "ellipsoid28", whereas the "Cape" datum registered as "geodeticdatum19" uses
		// "ellipsoid6".
		factory.add(new GeodeticDatum("Cape (South Africa)", 
				new CodeSet(MAPINFO, "geodeticdatum1005"),
				factory.getEllipsoid(MAPINFO, "ellipsoid28"), 
				PrimeMeridian.GREENWICH));
		// The four "Australia, ..." datums from here all look up "ellipsoid2" and carry only
		// MAPINFO codes.
		factory.add(new GeodeticDatum("Australia, National (AGD84)", 
				new CodeSet(MAPINFO, "geodeticdatum1006"),
				factory.getEllipsoid(MAPINFO, "ellipsoid2"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Australia, A.C.T. (AGD66)", 
				new CodeSet(MAPINFO, "geodeticdatum1007"),
				factory.getEllipsoid(MAPINFO, "ellipsoid2"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Australia, Tasmania (AGD66)", 
				new CodeSet(MAPINFO, "geodeticdatum1008"),
				factory.getEllipsoid(MAPINFO, "ellipsoid2"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Australia, Victoria/NSW (AGD66)", 
				new CodeSet(MAPINFO, "geodeticdatum1009"),
				factory.getEllipsoid(MAPINFO, "ellipsoid2"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("New Zealand Geodetic Datum 1949",  new CodeSet(new Code(MAPINFO,
				"geodeticdatum1010"), new Code(EPSG, "6272")),
				factory.getEllipsoid(MAPINFO, "ellipsoid4"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Rikets koordinatsystem 1990", new CodeSet(new Code(MAPINFO,
				"geodeticdatum1011"), new Code(EPSG, "6124")),
				factory.getEllipsoid(MAPINFO, "ellipsoid10"), 
				PrimeMeridian.GREENWICH));
		// The three Russia datums all use "ellipsoid52". Each gets its own operation with its own
		// numbers.
		factory.add(new GeodeticDatum("Russia PZ90", new CodeSet(MAPINFO,
				"geodeticdatum1012"), factory.getEllipsoid(MAPINFO, "ellipsoid52"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Russia SK42", new CodeSet(MAPINFO,
				"geodeticdatum1013"), factory.getEllipsoid(MAPINFO, "ellipsoid52"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Russia SK95", new CodeSet(MAPINFO,
				"geodeticdatum1014"), factory.getEllipsoid(MAPINFO, "ellipsoid52"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Tokyo97", new CodeSet(MAPINFO,
				"geodeticdatum1015"), factory.getEllipsoid(MAPINFO, "ellipsoid10"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Finnish KKJ", new CodeSet(MAPINFO,
				"geodeticdatum1016"), factory.getEllipsoid(MAPINFO, "ellipsoid4"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Xian 1980",  new CodeSet(new Code(MAPINFO,
				"geodeticdatum1017"), new Code(EPSG, "6610")),
				factory.getEllipsoid(MAPINFO, "ellipsoid53"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Lithuanian Pulkovo 1942", new CodeSet(MAPINFO,
				"geodeticdatum1018"), factory.getEllipsoid(MAPINFO, "ellipsoid3"), 
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("Reseau National Belge 1972", new CodeSet(new Code(MAPINFO,
				"geodeticdatum1019"), new Code(EPSG, "6313")),
				factory.getEllipsoid(MAPINFO, "ellipsoid4"), 
				PrimeMeridian.GREENWICH));
		// The only datum built with PrimeMeridian.FERRO. It uses "ellipsoid10", the same as the
		// Greenwich "S-Jtsk" datum registered as "geodeticdatum146".
		factory.add(new GeodeticDatum("S-JSTK (Ferro meridian)", new CodeSet(MAPINFO,
				"geodeticdatum1020"), factory.getEllipsoid(MAPINFO, "ellipsoid10"),
				PrimeMeridian.FERRO));
		factory.add(new GeodeticDatum("Serbia datum MGI 1901", new CodeSet(new Code(MAPINFO,
				"geodeticdatum1021"), new Code(EPSG, "1031")),
				factory.getEllipsoid(MAPINFO, "ellipsoid10"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("North Sahara 7-parameter", new CodeSet(MAPINFO,
				"geodeticdatum1022"), factory.getEllipsoid(MAPINFO, "ellipsoid6"),
				PrimeMeridian.GREENWICH));
		// Uses "ellipsoid21", the same as "Hungarian Datum 1972" registered as
		// "geodeticdatum1004"; the two are distinct datums with distinct operations.
		factory.add(new GeodeticDatum("HD72 (Hungarian Datum of 1972) - UPDATED", new CodeSet(MAPINFO,
				"geodeticdatum1023"), factory.getEllipsoid(MAPINFO, "ellipsoid21"),
				PrimeMeridian.GREENWICH));
		factory.add(new GeodeticDatum("S-JSTK (Czech)", new CodeSet(MAPINFO,
				"geodeticdatum1024"), factory.getEllipsoid(MAPINFO, "ellipsoid10"),
				PrimeMeridian.GREENWICH));
		// Last datum registered; its operation "geodeticdatumoperation1025" closes the operations
		// list.
		factory.add(new GeodeticDatum("JTSK03 (Slovak Republic)", new CodeSet(MAPINFO,
				"geodeticdatum1025"), factory.getEllipsoid(MAPINFO, "ellipsoid10"),
				PrimeMeridian.GREENWICH));
	}


	/**
	 * Registers the datum operations. Each gets a name, a CodeSet, a datum fetched by MAPINFO code
	 * and seven numbers in the constructor's order. Every entry before the EPSG block passes 0.0
	 * as its last four numbers, while the later entries mostly fill all seven. Integer literals
	 * such as -150 widen to double, so -150 and -150.0 are the same argument. An operation's name
	 * need not match its datum's; only the datum object links them.
	 */
	private void addStandardDatumOperations(CoordSysFactory factory) {
		// Bound to "geodeticdatum0", the "Ignored Datum" on the "IGNORE" ellipsoid, with 0.0 for
		// all seven numbers.
		factory.add(new GeodeticDatumOperation("Ignored Datum", new CodeSet(
				MAPINFO, "geodeticdatumoperation0"), factory.getGeodeticDatum(
						MAPINFO, "geodeticdatum0"), 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0));
		// Worked trace: getGeodeticDatum(MAPINFO, "geodeticdatum1") returns the Adindan datum,
		// itself built on "ellipsoid6". The numbers -162.0, -12.0 and 206.0 come first, followed
		// by four zeros.
		factory.add(new GeodeticDatumOperation("Adindan", new CodeSet(MAPINFO,
				"geodeticdatumoperation1"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum1"), -162.0,
				-12.0, 206.0, 0.0, 0.0, 0.0, 0.0));
		// Carries both codes, and its name follows the "X to WGS 84 (n)" form used by the entries
		// that have EPSG codes. It is still bound only through the MAPINFO datum code
		// "geodeticdatum2".
		factory.add(new GeodeticDatumOperation("Afgooye to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation2"), new Code(EPSG, "1107")), factory.getGeodeticDatum(
						MAPINFO, "geodeticdatum2"), -43.0, -163.0, 45.0, 0.0, 0.0,
						0.0, 0.0));
		// Mixes int literals (-150, -251) with double literals; Java widens each int to double, so
		// the stored values equal -150.0 and -251.0.
		factory.add(new GeodeticDatumOperation("Ain El Abd 1970", new CodeSet(MAPINFO,
				"geodeticdatumoperation3"), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum3"), -150, -251,
				-2.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Anna 1 Astro 1965", new CodeSet(MAPINFO,
				"geodeticdatumoperation4"), factory.getGeodeticDatum(
						MAPINFO, "geodeticdatum4"), -491, -22, 435, 0.0, 0.0, 0.0,
						0.0));
		factory.add(new GeodeticDatumOperation("Arc 1950 to WGS 84 (1)", new CodeSet(new Code(MAPINFO,
				"geodeticdatumoperation5"), new Code(EPSG, "1113")), factory.getGeodeticDatum(
						MAPINFO, "geodeticdatum5"), -143.0, -90.0, -294, 0.0, 0.0,
						0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Arc 1960", new CodeSet(
				MAPINFO, "geodeticdatumoperation6"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum6"), -160,
				-8.0, -300.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Ascension Island 1958", new CodeSet(MAPINFO,
				"geodeticdatumoperation7"), factory.getGeodeticDatum(
						MAPINFO, "geodeticdatum7"), -207, 107, 52, 0.0, 0.0, 0.0,
						0.0));
		factory.add(new GeodeticDatumOperation("Astro Beacon \"E\"", new CodeSet(
				MAPINFO, "geodeticdatumoperation8"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum8"), 145, 75,
				-272, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Astro B4 Sorol Atoll", new CodeSet(
				MAPINFO, "geodeticdatumoperation9"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum9"), 114,
				-116, -333, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Astro Dos 71/4", new CodeSet(
				MAPINFO, "geodeticdatumoperation10"), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum10"), -320, 550,
				-494, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Astronomic Station 1952", new CodeSet(MAPINFO,
				"geodeticdatumoperation11"), factory.getGeodeticDatum(
						MAPINFO, "geodeticdatum11"), 124, -234, -25, 0.0, 0.0, 0.0,
						0.0));
		// The AGD66 and AGD84 operations bind to "geodeticdatum12" and "geodeticdatum13", both on
		// "ellipsoid2". Their first three numbers differ by one in each position.
		factory.add(new GeodeticDatumOperation("AGD66 to WGS 84 (1)", new CodeSet(new Code(MAPINFO,
				"geodeticdatumoperation12"), new Code(EPSG, "1108")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum12"), -133, -48,
				148, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("AGD84 to WGS 84 (1)", new CodeSet(new Code(MAPINFO,
				"geodeticdatumoperation13"), new Code(EPSG, "1109")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum13"), -134, -48,
				149, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Bellevue (IGN)", new CodeSet(
				MAPINFO, "geodeticdatumoperation14"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum14"), -127,
				-769, 472, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Bermuda 1957 to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation15"), new Code(EPSG, "1124")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum15"), -73, 213, 296,
				0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Bogota 1975 to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation16"), new Code(EPSG, "1125")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum16"), 307, 304,
				-318, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Campo Inchauspe to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation17"), new Code(EPSG, "1127")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum17"), -148, 136,
				90, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Canton Astro 1966", new CodeSet(
				MAPINFO, "geodeticdatumoperation18"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum18"), 298,
				-304, -375, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Cape to WGS 84 (1)", new CodeSet(new Code(MAPINFO,
				"geodeticdatumoperation19"), new Code(EPSG, "1128")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum19"), -136, -108, -292,
				0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Cape Canaveral", new CodeSet(
				MAPINFO, "geodeticdatumoperation20"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum20"), -2,
				150, 181, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Carthage to WGS 84 (1)", new CodeSet(new Code(MAPINFO,
				"geodeticdatumoperation21"), new Code(EPSG, "1130")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum21"), -263.0, 6.0,
				431.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Chatham Islands Datum 1971", new CodeSet(
				MAPINFO, "geodeticdatumoperation22"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum22"), 175.0,
				-38.0, 113.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Chua to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation23"), new Code(EPSG, "1131")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum23"), -134, 229,
				-29, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Corrego Alegre to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation24"), new Code(EPSG, "1132")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum24"), -206, 172,
				-6, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Djakarta (Batavia)", new CodeSet(
				MAPINFO, "geodeticdatumoperation25"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum25"), -377,
				681, -50, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Dos 1968", new CodeSet(
				MAPINFO, "geodeticdatumoperation26"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum26"), 230,
				-199, -752, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Easter Island 1967", new CodeSet(
				MAPINFO, "geodeticdatumoperation27"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum27"), 211,
				147, 111, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("ED50 to WGS 84 (1)", new CodeSet(new Code(MAPINFO,
				"geodeticdatumoperation28"), new Code(EPSG, "1133")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum28"), -87.0, -98.0,
				-121.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("European 1979", new CodeSet(
				MAPINFO, "geodeticdatumoperation29"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum28"), -86.0,
				-98.0, -119.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Gandajika Base", new CodeSet(
				MAPINFO, "geodeticdatumoperation30"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum30"), -133.0,
				-321.0, 50.0, 0.0, 0.0, 0.0, 0.0));
		// Looks up "geodeticdatum1010", a datum registered near the end of addStandardDatums. This
		// works only because every datum is registered before any operation is built.
		factory.add(new GeodeticDatumOperation("Geodetic Datum 1949", new CodeSet(
				MAPINFO, "geodeticdatumoperation31"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum1010"), 84.0,
				-22.0, 209.0, 0.0, 0.0, 0.0, 0.0));
		// This and the next entry pass 0.0 for all seven numbers, as do "Wgs 60", "Wgs 66", "Wgs
		// 84", "NAD83 to WGS 84 (1)" and several later datums on "ellipsoid0".
		factory.add(new GeodeticDatumOperation("Grs 67", new CodeSet(
				MAPINFO, "geodeticdatumoperation32"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum32"), 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Grs 80", new CodeSet(
				MAPINFO, "geodeticdatumoperation33"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum33"), 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Guam 1963", new CodeSet(
				MAPINFO, "geodeticdatumoperation34"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum34"), -100.0,
				-248.0, 259.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Gux 1 Astro", new CodeSet(
				MAPINFO, "geodeticdatumoperation35"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum35"), 252.0,
				-209.0, -751.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Hito Xviii 1963", new CodeSet(
				MAPINFO, "geodeticdatumoperation36"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum36"), 16.0,
				196.0, 93.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Hjorsey 1955", new CodeSet(
				MAPINFO, "geodeticdatumoperation37"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum37"), -73.0,
				46.0, -86.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Hong Kong 1963", new CodeSet(
				MAPINFO, "geodeticdatumoperation38"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum38"), -156.0,
				-271.0, -189.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Hu-Tzu-Shan", new CodeSet(
				MAPINFO, "geodeticdatumoperation39"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum39"), -634.0,
				-549.0, -201.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Indian (Thailand/Vietnam)", new CodeSet(
				MAPINFO, "geodeticdatumoperation40"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum40"), 214.0,
				836.0, 303.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Indian (Bangladesh, Etc.)", new CodeSet(
				MAPINFO, "geodeticdatumoperation41"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum41"), 289.0,
				734.0, 257.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Ireland 1965", new CodeSet(
				MAPINFO, "geodeticdatumoperation42"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum42"), 506.0,
				-122.0, 611.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Ists 073 Astro 1969", new CodeSet(
				MAPINFO, "geodeticdatumoperation43"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum43"), 208.0,
				-435.0, -229.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Johnston Island 1961", new CodeSet(
				MAPINFO, "geodeticdatumoperation44"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum44"), 191.0,
				-77.0, -204.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Kandawala to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation45"), new Code(EPSG, "1157")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum45"), -97, 787, 86,
				0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Kerguelen Island", new CodeSet(
				MAPINFO, "geodeticdatumoperation46"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum46"), 145.0,
				-187.0, 103.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Kertau to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation47"), new Code(EPSG, "1158")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum47"), -11.0, 851, 5,
				0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("L.C. 5 Astro", new CodeSet(
				MAPINFO, "geodeticdatumoperation48"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum48"), 42.0,
				124.0, 147.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Liberia 1964 to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation49"), new Code(EPSG, "1160")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum49"), -90, 40, 88,
				0.0, 0.0, 0.0, 0.0));
		// This operation and the next both bind to "geodeticdatum50", so one Luzon datum has two
		// operations, each with its own EPSG code and numbers.
		factory.add(new GeodeticDatumOperation("Luzon 1911 to WGS 84 (1) (Philippines)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation50"), new Code(EPSG, "1161")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum50"), -133, -77,
				-51, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Luzon 1911 to WGS 84 (2) (Mindanao Island)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation51"), new Code(EPSG, "1162")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum50"), -133, -79,
				-72, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Mahe 1971 to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation52"), new Code(EPSG, "1164")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum52"), 41.0, -220,
				-134, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Marco Astro", new CodeSet(
				MAPINFO, "geodeticdatumoperation53"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum53"), -289,
				-124, 60, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Massawa", new CodeSet(
				MAPINFO, "geodeticdatumoperation54"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum54"), 639,
				405, 60, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Merchich to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation55"), new Code(EPSG, "1166")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum55"), 31.0, 146, 47,
				0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Midway Astro 1961", new CodeSet(
				MAPINFO, "geodeticdatumoperation56"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum56"), 912.0,
				-58.0, 1227.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Minna to WGS 84 (2)", new CodeSet(new Code(MAPINFO,
				"geodeticdatumoperation57"), new Code(EPSG, "1168")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum57"), -92.0, -93.0,
				122.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Nahrwan 1967 to WGS 84 (1) (Masirah Island)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation58"), new Code(EPSG, "1189")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum58"), -247.0,
				-148.0, 369.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Nahrwan 1967 to WGS 84 (3) (Un. Arab Emirates)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation59"), new Code(EPSG, "1191")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum58"), -249.0,
				-156.0, 381.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Nahrwan (Saudi Arabia)", new CodeSet(
				MAPINFO, "geodeticdatumoperation60"), factory.getGeodeticDatum(
						MAPINFO, "geodeticdatum58"), -231, -196, 482, 0.0, 0.0,
						0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Naparima 1955 to WGS 84 (3)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation61"), new Code(EPSG, "1556")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum61"), -2.0, 374.0,
				172.0, 0.0, 0.0, 0.0, 0.0));
		// First of eleven operations, codes 62 to 72, that all look up "geodeticdatum62". Each
		// names its region and carries its own numbers, for example -8, 160, 176 here.
		factory.add(new GeodeticDatumOperation("NAD27 to WGS 84 (4) (Continental US)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation62"), new Code(EPSG, "1173")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum62"), -8.0, 160,
				176, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("NAD27 to WGS 84 (7) (Alaska)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation63"), new Code(EPSG, "1176")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum62"), -5.0, 135,
				172, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("NAD27 to WGS 84 (8) (Bahamas)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation64"), new Code(EPSG, "1177")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum62"), -4.0, 154,
				178, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("NAD27 to WGS 84 (9) (San Salvador)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation65"), new Code(EPSG, "1178")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum62"), 1.0, 140,
				165, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("NAD27 to WGS 84 (3) (Canada)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation66"), new Code(EPSG, "1172")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum62"), -10.0, 158,
				187, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("NAD27 to WGS 84 (15) (Canal Zone)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation67"), new Code(EPSG, "1184")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum62"), 0, 125, 201,
				0.0, 0.0, 0.0, 0.0));
		// Carries only a MAPINFO code, unlike its EPSG-coded neighbours, but binds to the same
		// "geodeticdatum62".
		factory.add(new GeodeticDatumOperation("Nad 27 (Caribbean)", new CodeSet(
				MAPINFO, "geodeticdatumoperation68"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum62"), -7,
				152, 178, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("NAD27 to WGS 84 (2) (Central America)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation69"), new Code(EPSG, "1171")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum62"), 0, 125, 194,
				0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("NAD27 to WGS 84 (16) (Cuba)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation70"), new Code(EPSG, "1185")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum62"), -9, 152, 178,
				0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("NAD27 to WGS 84 (17) (Greenland)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation71"), new Code(EPSG, "1186")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum62"), 11, 114, 195,
				0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("NAD27 to WGS 84 (18) (Mexico)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation72"), new Code(EPSG, "1187")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum62"), -12, 130, 190,
				0.0, 0.0, 0.0, 0.0));
		// Bound to "geodeticdatum73", the datum on the survey-foot Michigan ellipsoid, while
		// repeating the numbers -8, 160, 176 of the continental NAD27 operation.
		factory.add(new GeodeticDatumOperation("Nad 27 (Michigan)", new CodeSet(
				MAPINFO, "geodeticdatumoperation73"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum73"), -8, 160,
				176, 0.0, 0.0, 0.0, 0.0));
		// Binds to "geodeticdatum74" and passes 0.0 for all seven numbers while still carrying its
		// EPSG code "1188".
		factory.add(new GeodeticDatumOperation("NAD83 to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation74"), new Code(EPSG, "1188")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum74"), 0.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Observatorio 1966", new CodeSet(
				MAPINFO, "geodeticdatumoperation75"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum75"), -425.0,
				-169.0, 81.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Old Egyptian", new CodeSet(
				MAPINFO, "geodeticdatumoperation76"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum76"), -130.0,
				110.0, -13.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Old Hawaiian", new CodeSet(
				MAPINFO, "geodeticdatumoperation77"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum77"), 61.0,
				-285.0, -181.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Oman", new CodeSet(
				MAPINFO, "geodeticdatumoperation78"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum78"), -346,
				-1, 224, 0.0, 0.0, 0.0, 0.0));
		// int and double literals again mixed; 375.0, -111 and 431 are all passed as doubles.
		factory.add(new GeodeticDatumOperation("OSGB 1936 to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation79"), new Code(EPSG, "1195")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum79"), 375.0, -111,
				431, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Pico De Las Nieves", new CodeSet(
				MAPINFO, "geodeticdatumoperation80"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum80"), -307,
				-92, 127, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Pitcairn Astro 1967", new CodeSet(
				MAPINFO, "geodeticdatumoperation81"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum81"), 185,
				165, 42, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Provisional South American", new CodeSet(
				MAPINFO, "geodeticdatumoperation82"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum82"), -288.0,
				175.0, -376.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Puerto Rico", new CodeSet(
				MAPINFO, "geodeticdatumoperation83"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum83"), 11,
				72, -101, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Qatar 1974 to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation84"), new Code(EPSG, "1561")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum84"), -128, -283,
				22, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Qornoq to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation85"), new Code(EPSG, "1211")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum85"), 164, 138,
				-189, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Reunion", new CodeSet(
				MAPINFO, "geodeticdatumoperation86"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum86"), 94.0,
				-948.0, -1262.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Rome 1940", new CodeSet(
				MAPINFO, "geodeticdatumoperation87"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum87"), -225.0,
				-65.0, 9.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Santo (Dos)", new CodeSet(
				MAPINFO, "geodeticdatumoperation88"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum88"), 170.0,
				42.0, 84.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Sao Braz", new CodeSet(
				MAPINFO, "geodeticdatumoperation89"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum89"), -203.0,
				141.0, 53.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Sapper Hill 1943", new CodeSet(
				MAPINFO, "geodeticdatumoperation90"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum90"), -355.0,
				16.0, 74.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Schwarzeck", new CodeSet(
				MAPINFO, "geodeticdatumoperation91"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum91"), 616.0,
				97.0, -251.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("SAD69 to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation92"), new Code(EPSG, "1864")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum92"), -57.0, 1.0, -41.0,
				0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("South Asia", new CodeSet(
				MAPINFO, "geodeticdatumoperation93"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum93"), 7.0,
				-10.0, -26.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Southeast Base", new CodeSet(
				MAPINFO, "geodeticdatumoperation94"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum143"), -499.0,
				-249.0, 314.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Southwest Base", new CodeSet(
				MAPINFO, "geodeticdatumoperation95"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum95"), -104.0,
				167.0, -38.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Timbalai 1948", new CodeSet(
				MAPINFO, "geodeticdatumoperation96"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum96"), -689.0,
				691.0, -46.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Tokyo", new CodeSet(
				MAPINFO, "geodeticdatumoperation97"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum97"), -128.0,
				481.0, 664.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Tristan Astro 1968", new CodeSet(
				MAPINFO, "geodeticdatumoperation98"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum98"), -632.0,
				438.0, -609.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Viti Levu 1916", new CodeSet(
				MAPINFO, "geodeticdatumoperation99"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum99"), 51.0,
				391.0, -36.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Wake-Eniwetok 1960", new CodeSet(
				MAPINFO, "geodeticdatumoperation100"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum100"), 101.0,
				52.0, -39.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Wgs 60", new CodeSet(
				MAPINFO, "geodeticdatumoperation101"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum101"), 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Wgs 66", new CodeSet(
				MAPINFO, "geodeticdatumoperation102"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum102"), 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0));
		// Of the zero-padded WGS entries, this is the only one with non-zero values: 0.0, 8.0 and
		// 10.0 first, then four zeros.
		factory.add(new GeodeticDatumOperation("Wgs 72", new CodeSet(
				MAPINFO, "geodeticdatumoperation103"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum103"), 0.0,
				8.0, 10.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Wgs 84", new CodeSet(
				MAPINFO, "geodeticdatumoperation104"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum104"), 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Yacare to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation105"), new Code(EPSG, "1234")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum105"), -155, 171, 37,
				0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Zanderij to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation106"), new Code(EPSG, "1235")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum106"), -265.0, 120,
				-358, 0.0, 0.0, 0.0, 0.0));
		// Same first three numbers as the operation for the Paris datum "geodeticdatum1002"
		// further down. The two operations belong to different datum objects.
		factory.add(new GeodeticDatumOperation("NTF to WGS 84 (1) (Greenwich Meridian)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation107"), new Code(EPSG, "1193")),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum107"), -168.0,
				-60.0, 320.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("European 1987", new CodeSet(
				MAPINFO, "geodeticdatumoperation108"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum108"), -83.0,
				-96.0, -113.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Netherlands Bessel", new CodeSet(
				MAPINFO, "geodeticdatumoperation109"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum109"), 593.0,
				26.0, 478.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Belgium Hayford", new CodeSet(
				MAPINFO, "geodeticdatumoperation110"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum110"), 81.0,
				120.0, 129.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Nwgl 10", new CodeSet(
				MAPINFO, "geodeticdatumoperation111"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum111"), -1.0,
				15.0, 1.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Rt 90 (Sweden)", new CodeSet(
				MAPINFO, "geodeticdatumoperation112"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum112"), 498.0,
				-36.0, 568.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Lisboa (Dlx)", new CodeSet(
				MAPINFO, "geodeticdatumoperation113"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum113"), -303.0,
				-62.0, 105.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Melrica 1973 (D73)", new CodeSet(
				MAPINFO, "geodeticdatumoperation114"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum114"), -223.0,
				110.0, 37.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Euref89", new CodeSet(
				MAPINFO, "geodeticdatumoperation115"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum115"), 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0));
		// Carries EPSG code "1150" but passes all zeros, like the other operations bound to datums
		// on "ellipsoid0".
		factory.add(new GeodeticDatumOperation("GDA94 to WGS 84 (1)", new CodeSet(new Code(MAPINFO,
				"geodeticdatumoperation116"), new Code(EPSG, "1150")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum116"), 0.0, 0.0, 0.0,
				0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Nzgd2000", new CodeSet(
				MAPINFO, "geodeticdatumoperation117"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum117"), 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("American Samoa 1962 to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation118"), new Code(EPSG, "1577")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum118"), -115.0, 118.0,
				426.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Antigua Island Astro 1943", new CodeSet(
				MAPINFO, "geodeticdatumoperation119"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum119"), -270.0,
				13.0, 62.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Ayabelle Lighthouse", new CodeSet(
				MAPINFO, "geodeticdatumoperation120"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum120"), -79.0,
				-129.0, 145.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Bukit Rimpah to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation121"), new Code(EPSG, "1126")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum121"), -384.0, 664.0,
				-48.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Estonia 1937", new CodeSet(
				MAPINFO, "geodeticdatumoperation122"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum122"), 374.0,
				150.0, 588.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Dabola 1981 to WGS 84 (1)", new CodeSet(new Code(MAPINFO,
				"geodeticdatumoperation123"), new Code(EPSG, "1518")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum123"), -83.0, 37.0, 124.0,
				0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Deception Island", new CodeSet(
				MAPINFO, "geodeticdatumoperation124"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum124"), 260.0,
				12.0, -147.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Fort Thomas 1955", new CodeSet(
				MAPINFO, "geodeticdatumoperation125"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum125"), -7.0,
				215.0, 225.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Graciosa Base Sw 1948", new CodeSet(
				MAPINFO, "geodeticdatumoperation126"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum126"), -104.0,
				167.0, -38.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Herat North to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation127"), new Code(EPSG, "1246")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum127"), -333.0, -222.0,
				114.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Hermannskogel", new CodeSet(
				MAPINFO, "geodeticdatumoperation128"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum128"), 682.0,
				-203.0, 480.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Indian (Pakistan)", new CodeSet(
				MAPINFO, "geodeticdatumoperation129"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum129"), 283.0,
				682.0, 231.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Indian 1954 to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation130"), new Code(EPSG, "1153")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum130"), 217.0, 823,
				299, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Indian 1960 to WGS 84 (2)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation131"), new Code(EPSG, "1542")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum131"), 198.0, 881,
				317, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Indian 1975 to WGS 84 (2)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation132"), new Code(EPSG, "1304")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum132"), 210.0, 814,
				289, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Indonesian 1974", new CodeSet(
				MAPINFO, "geodeticdatumoperation133"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum133"), -24.0,
				-15.0, 5.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Ists 061 Astro 1968", new CodeSet(
				MAPINFO, "geodeticdatumoperation134"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum134"), -794.0,
				119.0, -298.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Kusaie Astro 1951", new CodeSet(
				MAPINFO, "geodeticdatumoperation135"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum135"), 647.0,
				1777.0, -1124.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Leigon", new CodeSet(
				MAPINFO, "geodeticdatumoperation136"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum136"), -130.0,
				29.0, 364.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Montserrat Isl. Astro 1958", new CodeSet(
				MAPINFO, "geodeticdatumoperation137"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum137"), 174.0,
				359.0, 365.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("M'poraloko to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation138"), new Code(EPSG, "1163")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum138"), -74.0, -130.0,
				42.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Nord Sahara 1959 to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation139"), new Code(EPSG, "1253")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum139"), -186.0, -93.0,
				310.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Observatorio Meteor. 1939", new CodeSet(
				MAPINFO, "geodeticdatumoperation140"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum140"), -425.0,
				-169.0, 81.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Point 58", new CodeSet(
				MAPINFO, "geodeticdatumoperation141"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum141"), -106.0,
				-129.0, 165.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Pointe Noire to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation142"), new Code(EPSG, "1200")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum142"), -148.0, 51.0,
				-291.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Porto Santo 1936", new CodeSet(
				MAPINFO, "geodeticdatumoperation143"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum143"), -499.0,
				-249.0, 314.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Selvagem Grande 1938", new CodeSet(
				MAPINFO, "geodeticdatumoperation144"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum144"), -289.0,-124.0,
				60.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Sierra Leone 1968 to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation145"), new Code(EPSG, "1614")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum145"), -88.0, 4,
				101, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("S-Jtsk", new CodeSet(
				MAPINFO, "geodeticdatumoperation146"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum146"), 589.0,
				76.0, 480.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Tananarive to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation147"), new Code(EPSG, "1227")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum147"), -189.0, -242,
				-91, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Voirol 1875 to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation148"), new Code(EPSG, "1294")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum148"), -73.0, -247.0,
				227.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Voirol 1960", new CodeSet(
				MAPINFO, "geodeticdatumoperation149"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum149"), -123.0,
				-206.0, 219.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Hartebeesthoek94 to WGS 84 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation150"), new Code(EPSG, "1505")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum150"), 0.0, 0.0, 0.0, 0.0,
				0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("ATS77", new CodeSet(
				MAPINFO, "geodeticdatumoperation151"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum151"), 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("JGD2000", new CodeSet(
				MAPINFO, "geodeticdatumoperation152"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum152"), 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0));
		// First three numbers have two decimal places and the last four are zero, still in the
		// three-number pattern of this block.
		factory.add(new GeodeticDatumOperation("HGRS87", new CodeSet(
				MAPINFO, "geodeticdatumoperation153"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum153"), -199.87,
				74.79, 246.62, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Beijing 1954", new CodeSet(
				MAPINFO, "geodeticdatumoperation154"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum154"), -31.4,
				144.3, 81.2, 0.0, 0.0, 0.0, 0.0));
		// Four-decimal literals are stored as the nearest doubles, as with every literal here.
		factory.add(new GeodeticDatumOperation("LGD2006", new CodeSet(
				MAPINFO, "geodeticdatumoperation155"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum155"), 208.4058,
				109.8777, 2.5764, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Dealul Piscului 1970", new CodeSet(
				MAPINFO, "geodeticdatumoperation156"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum156"), 28.0,
				-121.0, -77.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Popular Visualisation to WGS 84 (1)", new CodeSet(
				MAPINFO, "geodeticdatumoperation157"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum157"), 0.0,
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0));
		// Bound to "geodeticdatum158", the CH1903+ datum on "ellipsoid10"; only the first three
		// numbers are non-zero.
		factory.add(new GeodeticDatumOperation("CH1903+", new CodeSet(
				MAPINFO, "geodeticdatumoperation158"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum158"), 674.374,
				15.056, 405.346, 0.0, 0.0, 0.0, 0.0));
		// "Updated Schwarzeck" binds to "geodeticdatum159", separate from the "Schwarzeck" datum
		// and operation above, though both datums sit on "ellipsoid14".
		factory.add(new GeodeticDatumOperation("Updated Schwarzeck", new CodeSet(
				MAPINFO, "geodeticdatumoperation159"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum159"), 616.8, 
				103.3, -256.9, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("SIRGAS2000", new CodeSet(
				MAPINFO, "geodeticdatumoperation160"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum160"), 0.0, 
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("NOAA Sphere", new CodeSet(
				MAPINFO, "geodeticdatumoperation161"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum161"), 0.0, 
				0.0, 0.0, 0.0, 0.0, 0.0, 0.0));
		//EPSG Datum Operations
		factory.add(new GeodeticDatumOperation("DHDN to ETRS89 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation1000"), new Code(EPSG, "1309")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum1000"), 582.0, 105.0,
				414.0, -1.04, -0.35000000000000003, 3.08, 8.3E0));
		// All seven numbers are non-zero, as in most entries of this block. Lines after the "EPSG
		// Datum Operations" marker use codes from "geodeticdatumoperation1000" upward.
		factory.add(new GeodeticDatumOperation("Pulkovo 1942 to ETRS89 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation1001"), new Code(EPSG, "1310")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum1001"), 24.0, -123.0, -94.0,
				-0.02, 0.25, 0.13, 1.1));	
		// Same seven numbers as "NTF to WGS 84 (1) (Greenwich Meridian)" but bound to
		// "geodeticdatum1002", the PARIS variant, so the prime meridian comes only from the datum.
		factory.add(new GeodeticDatumOperation("Nouvelle Triangulation Francaise (Paris)", new CodeSet(
				MAPINFO, "geodeticdatumoperation1002"), factory.getGeodeticDatum(
						MAPINFO, "geodeticdatum1002"), -168.0, -60.0, 320.0,
						0.0, 0.0, 0.0, 0.0));
		// E0 is an exponent of zero, so 5.66E0 is the same double as 5.66. The other E0 literals
		// below read the same way.
		factory.add(new GeodeticDatumOperation("CH 1903 (Switzerland)", new CodeSet(
				MAPINFO, "geodeticdatumoperation1003"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum1003"), 
				660.077, 13.551, 369.344, 0.804816, 0.577692, 0.952236,
				5.66E0));
		// Bound to "geodeticdatum1004". Every one of its last four numbers is negative.
		factory.add(new GeodeticDatumOperation("HD72 to ETRS89 (1)", new CodeSet(
				new Code(MAPINFO, "geodeticdatumoperation1004"), new Code(EPSG, "1273")), factory
				.getGeodeticDatum(MAPINFO, "geodeticdatum1004"), -56.0, 75.77,
				15.31, -0.37E0, -0.2E0, -0.21E0, -1.01E0));
		
		// Looks up "geodeticdatum19", the "Cape" datum on "ellipsoid6", rather than the "Cape
		// (South Africa)" datum registered as "geodeticdatum1005".
		factory.add(new GeodeticDatumOperation("Cape (South Africa)",
				new CodeSet(MAPINFO, "geodeticdatumoperation1005"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum19"),
				-134.73, -110.92, -292.66, 0.0, 0.0, 0.0, 0.0));   
				// The extra indentation has no effect. The operation binds to "geodeticdatum13",
				// the same datum as "AGD84 to WGS 84 (1)", so that datum has two operations.
				factory.add(new GeodeticDatumOperation("AGD84 to GDA94 (2)",
						new CodeSet(new Code(MAPINFO, "geodeticdatumoperation1006"),
								new Code(EPSG, "1280")),
								factory.getGeodeticDatum(MAPINFO, "geodeticdatum13"),
								-117.763, -51.51, 139.061,
								-0.292E0, -0.443E0, -0.277E0, -0.191E0));
			
		// Binds to "geodeticdatum12", the same datum as "AGD66 to WGS 84 (1)". The Victoria/NSW
		// operation below looks up that code too, so three operations share this datum.
		factory.add(new GeodeticDatumOperation("AGD66 to GDA94 (2) (Australia, A.C.T.)",
				new CodeSet(new Code(MAPINFO, "geodeticdatumoperation1007"),
						new Code(EPSG, "1458")),
						factory.getGeodeticDatum(MAPINFO, "geodeticdatum12"),
						-129.193, -41.212, 130.73,
						-0.246E0, -0.374E0, -0.329E0, -2.955E0));
		// Unlike the two AGD66 to GDA94 entries, this one binds to its own datum
		// "geodeticdatum1008" and carries only a MAPINFO code.
		factory.add(new GeodeticDatumOperation("Australia, Tasmania (AGD66)",
				new CodeSet(MAPINFO, "geodeticdatumoperation1008"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum1008"),
				-120.271, -64.543, 161.632,
				-0.2175E0, 0.0672E0, 0.1291E0, 2.4985E0));
		// -0.41500000000000004 is kept as written. Java parses it to the nearest double, which
		// need not be the double that -0.415 gives, so shortening the literal could change the
		// stored value.
		factory.add(new GeodeticDatumOperation("AGD66 to GDA94 (4) (Australia, Victoria/NSW)",
				new CodeSet(new Code(MAPINFO, "geodeticdatumoperation1009"),
						new Code(EPSG, "1460")),
						factory.getGeodeticDatum(MAPINFO, "geodeticdatum12"),
						-119.353, -48.301, 139.484,
						-0.41500000000000004, -0.260E0, -0.437E0, -0.613E0));

		// Binds to "geodeticdatum1010", the same datum that the "Geodetic Datum 1949" operation
		// looks up. That datum therefore has two operations, one with three numbers and this one
		// with seven.
		factory.add(new GeodeticDatumOperation("New Zealand Geodetic Datum 1949",
				new CodeSet(MAPINFO, "geodeticdatumoperation1010"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum1010"),
				59.47E0, -5.04E0, 187.44E0, -0.47E0, 0.1E0, -1.024E0, -4.5993E0));
		// Carries EPSG code "1437" and binds to "geodeticdatum1011", the Rikets koordinatsystem
		// 1990 datum on "ellipsoid10".
		factory.add(new GeodeticDatumOperation("RT90 to ETRS89 (1)",
				new CodeSet(new Code(MAPINFO, "geodeticdatumoperation1011"),
						new Code(EPSG, "1437")),
						factory.getGeodeticDatum(MAPINFO, "geodeticdatum1011"),
						419.3836E0, 99.3335E0, 591.3451E0, -0.850389E0, -1.817277E0, 7.862238E0, -0.99496E0));
		// The three Russia operations share a fourth number of 0.0 and a last number of -0.12, but
		// each binds to its own datum code (1012, 1013 or 1014).
		factory.add(new GeodeticDatumOperation("Russia PZ90",
				new CodeSet(MAPINFO, "geodeticdatumoperation1012"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum1012"),
				-1.08, -0.27, -0.9, 0.0, 0.0, -0.16, -0.12));
		factory.add(new GeodeticDatumOperation("Russia SK42",
				new CodeSet(MAPINFO, "geodeticdatumoperation1013"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum1013"),
				23.92, -141.27, -80.9, 0.0, -0.35, -0.82, -0.12));
		factory.add(new GeodeticDatumOperation("Russia SK95",
				new CodeSet(MAPINFO, "geodeticdatumoperation1014"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum1014"),
				24.82, -131.21, -82.66, 0.0, 0.0, -0.16, -0.12));
		// Only the first three numbers are non-zero, like the older three-number entries.
		factory.add(new GeodeticDatumOperation("Tokyo97",
				new CodeSet(MAPINFO, "geodeticdatumoperation1015"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum1015"),
				-146.414, 507.337, 680.507, 0.0, 0.0, 0.0, 0.0));
		factory.add(new GeodeticDatumOperation("Finnish KKJ",
				new CodeSet(MAPINFO, "geodeticdatumoperation1016"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum1016"),
				-96.062, -82.428, -121.754, -4.801, -0.345, 1.376, 1.496));
		
		factory.add(new GeodeticDatumOperation("Xian 1980",
				new CodeSet(MAPINFO, "geodeticdatumoperation1017"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum1017"),
				24.0, -123.0, -94.0, -0.02, -0.25, 0.13, 1.1));
		factory.add(new GeodeticDatumOperation("Lithuanian Pulkovo 1942",
				new CodeSet(MAPINFO, "geodeticdatumoperation1018"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum1018"),
				-40.59527, -18.54979, -69.33956, -2.508, -1.8319, 2.6114, -4.2991));
		// The last number here, 0.999999, is close to one, unlike the small last values of the
		// other seven-number entries.
		factory.add(new GeodeticDatumOperation("Belgian 1972",
				new CodeSet(MAPINFO, "geodeticdatumoperation1019"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum1019"),
				-99.059, 53.322, -112.486, -0.419, 0.83, -1.885, 0.999999));
		// Same numbers as the "S-Jtsk" operation bound to "geodeticdatum146". The datum here,
		// "geodeticdatum1020", differs from that one in its FERRO prime meridian.
		factory.add(new GeodeticDatumOperation("S-JSTK (Ferro meridian)", new CodeSet(
				MAPINFO, "geodeticdatumoperation1020"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum1020"), 589.0,
				76.0, 480.0, 0.0, 0.0, 0.0, 0.0));
		// Bound to "geodeticdatum1021" on "ellipsoid10"; all seven numbers are non-zero.
		factory.add(new GeodeticDatumOperation("Serbia datum MGI 1901", new CodeSet(
				MAPINFO, "geodeticdatumoperation1021"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum1021"), 574.027,
				170.175, 401.545, 4.88786E0, -0.66524E0, -13.24673E0, 6.88933E0));
		factory.add(new GeodeticDatumOperation("North Sahara 7-parameter", new CodeSet(
				MAPINFO, "geodeticdatumoperation1022"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum1022"), -38.7086,
				-128.8054, 118.8837, 0.83822E0, 7.38459E0, -1.57989E0, 3.9904E0));
		// Bound to "geodeticdatum1023", which shares "ellipsoid21" with the datum of "HD72 to
		// ETRS89 (1)". The two operations carry different numbers.
		factory.add(new GeodeticDatumOperation("HD72 (Hungarian Datum of 1972) - UPDATED", new CodeSet(
				MAPINFO, "geodeticdatumoperation1023"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum1023"), 52.684,
				-71.194, -13.975, 0.312E0, 0.1063E0, 0.3729E0, 1.0191E0));
		factory.add(new GeodeticDatumOperation("S-JSTK (Czech)", new CodeSet(
				MAPINFO, "geodeticdatumoperation1024"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum1024"), 570.6934,
				85.6936, 462.8393, -4.99825E0, -1.58663E0, -5.26114E0, 3.5430155E0));
		// Last registration in reset. 0.0E0 is plain zero, so this entry's last number is 0.0
		// while its other six are non-zero.
		factory.add(new GeodeticDatumOperation("JTSK03 (Slovak Republic)", new CodeSet(
				MAPINFO, "geodeticdatumoperation1025"),
				factory.getGeodeticDatum(MAPINFO, "geodeticdatum1025"), 485.014055,
				169.473618, 483.842943, -7.78625453E0, -4.39770887E0, -4.10248899E0, 0.0E0));
	}

	
}
