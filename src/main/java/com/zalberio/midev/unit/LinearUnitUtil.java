package com.zalberio.midev.unit;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.Code;
import com.zalberio.midev.util.MapInfoRuntimeException;

import java.util.EnumMap;
import java.util.Locale;

/**
 * Static Utility Class for LinearUnit.
 *
 * User can get information from LinearUnit by passing enum value.
 */
public class LinearUnitUtil {
    /**
     * The table is an EnumMap, so every lookup loop below walks units in LinearUnit declaration
     * order and returns the first match. Reverse lookups compare against lowercased,
     * whitespace-collapsed input, so each string stored here must itself be lowercase with single
     * inner spaces or it can never be found.
     */
    private static final EnumMap<LinearUnit, LinearUnitInfo> m_linearUnitMap = new EnumMap<LinearUnit, LinearUnitInfo>(LinearUnit.class);

    static {
        // Columns follow the LinearUnitInfo constructor: MapInfo code, MapBasic abbreviation, MXJ
        // code, display name, EPSG code, MapInfo Pro index. Every row has exactly one of an MXJ
        // code or an EPSG code, with null for the other. The Pro indexes are all distinct, which
        // keeps getFromMapInfoProIndex unambiguous, and new rows must keep them so.
        m_linearUnitMap.put(LinearUnit.INCH, new LinearUnitInfo("in", "in", "linearunit2", "inch", null, 2));
        m_linearUnitMap.put(LinearUnit.FOOT, new LinearUnitInfo("ft", "ft", null, "foot", "9002", 3));
        m_linearUnitMap.put(LinearUnit.YARD, new LinearUnitInfo("yd", "yd", "linearunit4", "yard", null, 4));
        m_linearUnitMap.put(LinearUnit.MILE, new LinearUnitInfo("mi", "mi", null, "mile", "9093", 0));
        m_linearUnitMap.put(LinearUnit.MILLIMETER, new LinearUnitInfo("mm", "mm", "linearunit5", "millimeter", null, 5));
        m_linearUnitMap.put(LinearUnit.CENTIMETER, new LinearUnitInfo("cm", "cm", "linearunit6", "centimeter", null, 6));
        m_linearUnitMap.put(LinearUnit.METER, new LinearUnitInfo("m", "m", null, "meter", "9001", 7));
        m_linearUnitMap.put(LinearUnit.KILOMETER, new LinearUnitInfo("km", "km", null, "kilometer", "9036", 1));
        m_linearUnitMap.put(LinearUnit.SURVEY_FOOT, new LinearUnitInfo("sft", "survey ft", null, "survey foot", "9003", 8));
        m_linearUnitMap.put(LinearUnit.NAUTICAL_MILE, new LinearUnitInfo("nmi", "nmi", null, "nautical mile", "9030", 9));
        m_linearUnitMap.put(LinearUnit.LINK, new LinearUnitInfo("li", "li", null, "link", "9034", 30));
        m_linearUnitMap.put(LinearUnit.CHAIN, new LinearUnitInfo("ch", "ch", null, "chain", "9033", 31));
        m_linearUnitMap.put(LinearUnit.ROD, new LinearUnitInfo("rd", "rd", "linearunit32", "rod", null, 32));
        m_linearUnitMap.put(LinearUnit.TWIP, new LinearUnitInfo("twip", "twip", "linearunit10", "twip", null, 10));
        m_linearUnitMap.put(LinearUnit.POINT, new LinearUnitInfo("pt", "pt", "linearunit11", "point", null, 11));
        m_linearUnitMap.put(LinearUnit.PICA, new LinearUnitInfo("pica", "pica", "linearunit12", "pica", null, 12));
    }

    /**
     * Immutable row of identifiers for one LinearUnit. The MXJ and EPSG fields may be null.
     */
    private static class LinearUnitInfo {

        private final String m_mapInfoCode;
        private final String m_mapBasicAbbreviation;
        private final String m_mxjCode;
        private final String m_displayName;
        private final String m_epsgCode;
        private final int m_miProIndex;

        public LinearUnitInfo(final String mapInfoCode, final String mapBasicAbbreviation, final String mxjCode,
                final String displayName, final String epsgCode, final int miProIndex) {
            m_mapInfoCode = mapInfoCode;
            m_mapBasicAbbreviation = mapBasicAbbreviation;
            m_mxjCode = mxjCode;
            m_displayName = displayName;
            m_epsgCode = epsgCode;
            m_miProIndex = miProIndex;
        }
    }

    private LinearUnitUtil() {
    }

    /**
     * Gets the LinearUnit that corresponds to the specific display name. Finds
     * the display name that is equal to the given name, taking
     * into account leading and trailing whitespace and convert to lower case
     * and replacing inner whitespace sequences with one space.
     *
     * @param locale display name locale
     * @param name the display name of the unit.
     * @return LinearUnit or null if there is no matching unit.
     */
    public static LinearUnit getFromDisplayName(String name, Locale locale) {
        ArgumentValidator.assertNotNullReference("name", name);

        // Normalization makes the match ignore case and spacing, e.g. "  Survey   FOOT " becomes
        // "survey foot" and finds SURVEY_FOOT.
        String trimmedName = trim(name);

        for (final LinearUnit linearUnit : m_linearUnitMap.keySet()) {
            if (trimmedName.equals(m_linearUnitMap.get(linearUnit).m_displayName)) {
                return linearUnit;
            }
        }

        return null;
    }

    /**
     * Get name that can be used to identify the LinearUnit.
     *
     * @param linearUnit the LinearUnit instance.
     * @param locale the display name locale.
     * @return name to use when identifying the LinearUnit.
     */
    public static String getDisplayName(LinearUnit linearUnit, Locale locale) {
        ArgumentValidator.assertNotNullReference("linearUnit", linearUnit);
        return m_linearUnitMap.get(linearUnit).m_displayName;
    }

    /**
     * Gets the abbreviated name of this unit in mapbasic.
     *
     * @param linearUnit the linear unit
     * @return the MapBasic abbreviation
     */
    public static String getMapBasicAbbreviation(LinearUnit linearUnit) {
        ArgumentValidator.assertNotNullReference("linearUnit", linearUnit);
        return m_linearUnitMap.get(linearUnit).m_mapBasicAbbreviation;
    }

    /**
     * Gets the LinearUnit with the specified mapbasic abbreviation. Searches
     * for the LinearUnit for which getMapBasicAbbreviation() is equal to the
     * specified mapbasic abbreviation using a case-insensitive
     * string compare.
     *
     * @param mapBasicAbbreviation the mapbasic abbreviation of the LinearUnit
     * being searched for
     * @return a linear unit instance or null if there is no matching unit.
     */
    public static LinearUnit getFromMapBasicAbbreviation(String mapBasicAbbreviation) {
        ArgumentValidator.assertNotNullReference("abbreviation", mapBasicAbbreviation);

        // Lowercasing the input is what makes this lookup case-insensitive, e.g. "SURVEY  FT"
        // becomes "survey ft" and finds SURVEY_FOOT.
        String trimmedAbbreviation = trim(mapBasicAbbreviation);

        for (final LinearUnit linearUnit : m_linearUnitMap.keySet()) {
            if (trimmedAbbreviation.equals(m_linearUnitMap.get(linearUnit).m_mapBasicAbbreviation)) {
                return linearUnit;
            }
        }

        return null;
    }

    /**
     * Get the mapinfo code for the given linearunit.
     * Returns null if the is no mapinfo code.
     *
     * @param linearUnit the linearunit.
     * @return the mapinfo code or null if there is no mapinfo code.
     */
    public static String getMapInfoCode(LinearUnit linearUnit) {
        ArgumentValidator.assertNotNullReference("linearUnit", linearUnit);
        return m_linearUnitMap.get(linearUnit).m_mapInfoCode;
    }

    /**
     * Gets the LinearUnit with the specified MapInfo code.
     *
     * @param mapInfoCode the MapInfo code of a LinearUnit.
     * @return The LinearUnit instance of the matching unit or null if there are no matching linear units.
     */
    public static LinearUnit getFromMapInfoCode(String mapInfoCode) {
        ArgumentValidator.assertNotNullReference("code", mapInfoCode);

        // For example, " KM" becomes "km" and finds KILOMETER.
        String trimmedCode = trim(mapInfoCode);

        for (final LinearUnit linearUnit : m_linearUnitMap.keySet()) {
            if (trimmedCode.equals(m_linearUnitMap.get(linearUnit).m_mapInfoCode)) {
                return linearUnit;
            }
        }

        return null;
    }

    /**
     * Get the epsg code for the given linearunit.
     * Returns null if the is no epsg code.
     *
     * @param linearUnit the linearunit.
     * @return the epsg code or null if there is no epsg code.
     */
    public static String getEPSGCode(LinearUnit linearUnit) {
        ArgumentValidator.assertNotNullReference("linearUnit", linearUnit);
        return m_linearUnitMap.get(linearUnit).m_epsgCode;
    }

    /**
     * Get the LinearUnit that has the given epsg code.
     *
     * @param epsgCode epsgCode
     * @return LinearUnit or null if epsg code does not match.
     */
    public static LinearUnit getFromEPSGCode(String epsgCode) {
        ArgumentValidator.assertNotNullReference("code", epsgCode);

        String trimmedCode = trim(epsgCode);

        for (final LinearUnit linearUnit : m_linearUnitMap.keySet()) {
            // Units without an EPSG code store null. Because the trimmed input is never null,
            // equals never matches those rows, so only units with a code can be returned.
            if (trimmedCode.equals(m_linearUnitMap.get(linearUnit).m_epsgCode)) {
                return linearUnit;
            }
        }

        return null;
    }

    /**
     * Get the linear unit for the given code.
     *
     * @param code the code
     * @return the linear unit or null if there is none that matches the code.
     */
    public static LinearUnit getFromCode(Code code) {
        ArgumentValidator.assertNotNullReference("code", code);

        // The codespace is compared case-insensitively, so "EPSG" and "epsg" both work, and the
        // code value is then normalized by the target lookup. An unknown codespace throws instead
        // of returning null, so null from here only means no unit has that code.
        if (code.getCodeSpace().equalsIgnoreCase("epsg")) {
            return getFromEPSGCode(code.getCode());
        } else if (code.getCodeSpace().equalsIgnoreCase("mapinfo")) {
            return getFromMapInfoCode(code.getCode());
        } else {
            throw new MapInfoRuntimeException("ComEx_UnknownCodespace", code.getCodeSpace());
        }
    }

    /**
     * The mxj code for the given linear unit.
     *
     * @param linearUnit the linear unit.
     * @return mxjcode or null
     */
    public static String getMXJCode(LinearUnit linearUnit) {
        ArgumentValidator.assertNotNullReference("linearUnit", linearUnit);
        return m_linearUnitMap.get(linearUnit).m_mxjCode;
    }

    /**
     * Get the LinearUnit that has the given MXJ Code.
     *
     * @param mxjCode MXJCode
     * @return LinearUnit or null if the MXJ Code does not match.
     */
    public static LinearUnit getFromMXJCode(String mxjCode) {
        ArgumentValidator.assertNotNullReference("code", mxjCode);

        String trimmedCode = trim(mxjCode);

        for (final LinearUnit linearUnit : m_linearUnitMap.keySet()) {
            // As with the EPSG lookup, rows with a null MXJ code can never match.
            if (trimmedCode.equals(m_linearUnitMap.get(linearUnit).m_mxjCode)) {
                return linearUnit;
            }
        }

        return null;
    }

    /**
     * The MIPro index for the given linear unit.
     *
     * @param linearUnit the linear unit.
     * @return MIPro index or -1 if linear unit is null.
     */
    public static int getMapInfoProIndex(LinearUnit linearUnit) {
        // Null gives -1 instead of failing an assertion as the other getters do. -1 cannot collide
        // with a real index, because the table's lowest index is 0 (MILE).
        if (linearUnit == null) {
            return -1;
        }

        return m_linearUnitMap.get(linearUnit).m_miProIndex;
    }

    /**
     * Get the LinearUnit that has the given miProIndex.
     *
     * @param miProIndex miProIndex
     * @return LinearUnit or null if the miProIndex does not match.
     */
    public static LinearUnit getFromMapInfoProIndex(int miProIndex) {
        // Any int is accepted. An index absent from the table, e.g. 13, gives null.
        for (final LinearUnit linearUnit : m_linearUnitMap.keySet()) {
            if (m_linearUnitMap.get(linearUnit).m_miProIndex == miProIndex) {
                return linearUnit;
            }
        }

        return null;
    }

    /**
     * Finds the matching LinearUnit, for the specified metersPerUnit value.
     *
     * @param metersPerUnitValue the meters per unit value to find the linear unit for.
     * @return the Linearunit or null if there is no linear unit that matches.
     */
    public static LinearUnit getFromMetersPerUnit(double metersPerUnitValue) {
        // Searches every LinearUnit constant rather than the table, using exact double equality. A
        // factor produced by arithmetic that differs in the last bit finds nothing.
        for (LinearUnit u : LinearUnit.values()) {
            if (u.getMetersPerUnit() == metersPerUnitValue) {
                return u;
            }
        }

        return null;
    }

    /**
     * The OGC standard Well-Known Text representation for this units.
     *
     * @param linearUnit The linear unit.
     * @return the Well-Known Text representation for the units.
     */
    public static String getWellKnownText(LinearUnit linearUnit) {
        ArgumentValidator.assertNotNullReference("linearUnit", linearUnit);

        LinearUnitInfo linearUnitInfo = m_linearUnitMap.get(linearUnit);

        // Produces UNIT["<display name>",<factor>], with the meters-per-unit factor printed by
        // Double.toString, so a factor of 1 appears as 1.0.
        return "UNIT[\"" + linearUnitInfo.m_displayName + "\"," + linearUnit.getMetersPerUnit() + "]";
    }

    /**
     * Creates a linear unit from the WKT representation.
     *
     * @param unit the well known text representation of the linear unit.
     * @return the LinearUnit or null if there is no matching unit.
     */
    public static LinearUnit getFromOGCString(String unit) {
        ArgumentValidator.assertNotNullReference("unit", unit);

        // Strip a leading '#' from the unit name
        if (unit.startsWith("#")) {
            // Only a single leading '#' is removed.
            unit = unit.substring(1);
        }

        // These spellings are matched case-insensitively and rewritten to the table's spelling, so
        // "#Metres" yields METER. Any other name is compared as given, without trimming or
        // lowercasing, against the stored lowercase display names.
        if (unit.equalsIgnoreCase("metre") || unit.equalsIgnoreCase("metres")) {
            unit = "meter";
        } else if (unit.equalsIgnoreCase("kilometre") || unit.equalsIgnoreCase("kilometres")) {
            unit = "kilometer";
        }

        for (final LinearUnit linearUnit : m_linearUnitMap.keySet()) {
            if (unit.equals(m_linearUnitMap.get(linearUnit).m_displayName)) {
                return linearUnit;
            }
        }

        return null;
    }

    /**
     * Trims whitespace from start and end of the given string. Also converts
     * to lowercase and replaces all inner whitespace sequences with one space.
     *
     * @param inputString the string to trim
     * @return the trimmed string
     */
    private static String trim(String inputString) {
        // Example: "\t Survey \n FT " becomes "survey ft".
        return inputString.trim().replaceAll("\\s+", " ").toLowerCase();
    }
}
