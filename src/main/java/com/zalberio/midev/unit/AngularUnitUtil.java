package com.zalberio.midev.unit;

import com.zalberio.midev.util.ArgumentValidator;

import java.util.EnumMap;
import java.util.Locale;

/**
 * A class that provides several utility method for the <code>AngularUnit</code> class.
 * This class handles the language dependent functionalities of the
 * <code>AngularUnit</code>.
 */
public class AngularUnitUtil {

    /**
     * An EnumMap iterates in enum declaration order, whatever order the entries were put in. The
     * reverse lookups below therefore return the first match in DEGREE, MINUTE, SECOND, RADIAN,
     * GRADIAN order. Only units put here can be returned by those lookups.
     */
    private static final EnumMap<AngularUnit, AngularUnitInfo> m_angularUnitMap =
        new EnumMap<AngularUnit, AngularUnitInfo>(AngularUnit.class);

    static {
        m_angularUnitMap.put(AngularUnit.RADIAN, new AngularUnitInfo("rad", "rad", "radian", "9101"));
        m_angularUnitMap.put(AngularUnit.DEGREE, new AngularUnitInfo("deg", "deg", "degree", "9102"));
        // MINUTE and SECOND have a null m_mapInfoCode, so getMapInfoCode returns null for them.
        // getFromMapInfoCode can never return them, because equals against a null field is false.
        m_angularUnitMap.put(AngularUnit.MINUTE, new AngularUnitInfo(null, "min", "arc-minute", "9103"));
        m_angularUnitMap.put(AngularUnit.SECOND, new AngularUnitInfo(null, "sec", "arc-second", "9104"));
        // GRADIAN has a display name only; its codes and MapBasic abbreviation are null.
        m_angularUnitMap.put(AngularUnit.GRADIAN, new AngularUnitInfo(null, null, "gradian", null));
    }

    private AngularUnitUtil() {
    }

    /**
     * Returns the <code>AngularUnit</code> for a given display name.
     *
     * @param name a <code>String</code> containing the name of the
     *             <code>AngularUnit</code>.
     * @param locale the <code>Locale</code>; currently not used
     * @return an <code>AngularUnit</code> instance or <code>null</code> if there is no
     *         match for the given display name
     */
    public static AngularUnit getFromDisplayName(String name, Locale locale) {
        ArgumentValidator.assertNotNullReference("name", name);

        // The input is trimmed, has its whitespace runs collapsed and is lowercased. " Arc-Minute
        // " matches "arc-minute". Stored display names must therefore be lowercase with single
        // spaces.
        String trimmedName = trim(name);
        for (AngularUnit angularUnit : m_angularUnitMap.keySet()) {
            // equals is called on the input, so a stored null field never throws.
            if (trimmedName.equals(m_angularUnitMap.get(angularUnit).m_displayName)) {
                return angularUnit;
            }
        }
        return null;
    }

    /**
     * Returns the display name for a specified {@link AngularUnit}.
     *
     * @param angularUnit an <code>AngularUnit</code> instance
     * @param locale the <code>Locale</code>; currently not used
     * @return a <code>String</code> containing the display name of the
     *         <code>AngularUnit</code>
     */
    public static String getDisplayName(AngularUnit angularUnit, Locale locale) {
        ArgumentValidator.assertNotNullReference("angularUnit", angularUnit);

        return m_angularUnitMap.get(angularUnit).m_displayName;
    }

    /**
     * Returns the MapInfo units code associated with a specified unit of angular measure.
     * MapInfo units codes are language independent.
     *
     * @param angularUnit an <code>AngularUnit</code> instance
     * @return a <code>String</code> containing the MapInfo Units code
     */
    public static String getMapInfoCode(AngularUnit angularUnit) {
        ArgumentValidator.assertNotNullReference("angularUnit", angularUnit);

        return m_angularUnitMap.get(angularUnit).m_mapInfoCode;
    }

    /**
     * Returns the <code>AngularUnit</code> associated with a given MapInfo units code.
     *
     * @param code a <code>String</code> containing the MapInfo units code
     * @return a <code>AngularUnit</code> instance or <code>null</code> if there is no
     *         match for the given code
     */
    public static AngularUnit getFromMapInfoCode(String code) {
        ArgumentValidator.assertNotNullReference("code", code);

        String trimmedCode = trim(code);
        for (AngularUnit angularUnit : m_angularUnitMap.keySet()) {
            if (trimmedCode.equals(m_angularUnitMap.get(angularUnit).m_mapInfoCode)) {
                return angularUnit;
            }
        }
        return null;
    }

    /**
     * Returns the abbreviation used by a specified unit of angular measure in MapBasic.
     *
     * @param angularUnit A <code>AngularUnit</code> instance
     * @return A <code>String</code> containing a MapBasic abbreviation
     */
    public static String getMapBasicAbbreviation(AngularUnit angularUnit) {
        ArgumentValidator.assertNotNullReference("angularUnit", angularUnit);

        return m_angularUnitMap.get(angularUnit).m_mapBasicAbbreviation;
    }

    /**
     * Returns the <code>AngularUnit</code> that corresponds to a specific abbreviation
     * used in MapBasic.
     *
     * @param abbreviation A <code>String</code> containing a MapBasic abbreviation
     * @return The <code>AngularUnit</code> associated with the given MapBasic
     *         abbreviation, or <code>null</code> if no match can be found
     */
    public static AngularUnit getFromMapBasicAbbreviation(String abbreviation) {
        ArgumentValidator.assertNotNullReference("abbreviation", abbreviation);

        // Only the ends are stripped here. Case is not folded and inner whitespace is not
        // collapsed, so "DEG" finds nothing.
        String trimmedAbbreviation = abbreviation.trim();
        for (AngularUnit angularUnit : m_angularUnitMap.keySet()) {
            if (trimmedAbbreviation.equals(m_angularUnitMap.get(angularUnit).m_mapBasicAbbreviation)) {
                return angularUnit;
            }
        }
        return null;
    }

    /**
     * Returns the EPSG code associated with a specified unit of angular measure. EPSG
     * unit codes are language independent.
     *
     * @param angularUnit an <code>AngularUnit</code> instance
     * @return a <code>String</code> containing the EPSG code
     */
    public static String getEPSGCode(AngularUnit angularUnit) {
        ArgumentValidator.assertNotNullReference("angularUnit", angularUnit);

        return m_angularUnitMap.get(angularUnit).m_epsgCode;
    }

    /**
     * Returns the <code>AngularUnit</code> associated with a given EPSG unit code.
     *
     * @param code a <code>String</code> containing the EPSG unit code
     * @return a <code>AngularUnit</code> instance or <code>null</code> if there is no
     *         match for the given code
     */
    public static AngularUnit getFromEPSGCode(String code) {
        ArgumentValidator.assertNotNullReference("code", code);

        // As with abbreviations, only leading and trailing whitespace is removed before the exact
        // comparison.
        String trimmedCode = code.trim();
        for (AngularUnit angularUnit : m_angularUnitMap.keySet()) {
            if (trimmedCode.equals(m_angularUnitMap.get(angularUnit).m_epsgCode)) {
                return angularUnit;
            }
        }
        return null;
    }

    /**
     * Returns a string containing the well-known text representation associated with a
     * specified <code>AngularUnit</code>.
     *
     * @param angularUnit An <code>AngularUnit</code> instance
     * @return A <code>String</code> containing the well-known text ID representation
     */
    public static String getWellKnownText(AngularUnit angularUnit) {
        ArgumentValidator.assertNotNullReference("angularUnit", angularUnit);

        AngularUnitInfo info = m_angularUnitMap.get(angularUnit);
        // The factor is the size of one unit in radians, printed with Double.toString. DEGREE
        // gives about 0.0174533. RADIAN takes the same-unit path in convert and gives
        // UNIT["radian",1.0].
        return "UNIT[\"" + info.m_displayName + "\"," + AngularUnit.convert(1.0, angularUnit, AngularUnit.RADIAN) + "]";
    }

    /**
     * Normalizes lookup input by stripping the ends, turning each whitespace run into one space
     * and lowercasing. "  Arc   Second" becomes "arc second".
     */
    private static String trim(String inputString) {
        return inputString.trim().replaceAll("\\s+", " ").toLowerCase();
    }

    /**
     * Per-unit strings. Any field may be null when the unit has no such value.
     */
    private static class AngularUnitInfo {
        private final String m_mapInfoCode;
        private final String m_mapBasicAbbreviation;
        private final String m_displayName;
        private final String m_epsgCode;

        public AngularUnitInfo(String mapInfoCode, String mapBasicAbbreviation, String displayName, String epsgCode) {
            m_mapInfoCode = mapInfoCode;
            m_mapBasicAbbreviation = mapBasicAbbreviation;
            m_displayName = displayName;
            m_epsgCode = epsgCode;
        }
    }
}
