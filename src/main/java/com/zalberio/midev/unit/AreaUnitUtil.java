package com.zalberio.midev.unit;

import com.zalberio.midev.util.ArgumentValidator;

import java.util.EnumMap;
import java.util.Locale;

/**
 * A class that provides several utility methods for the <code>AreaUnit</code> class. This
 * class handles the language dependent functionalities of the <code>AreaUnit</code>.
 */
public class AreaUnitUtil {

    /**
     * Every AreaUnit constant has an entry, so the forward getters always find their key. Reverse
     * lookups scan in enum declaration order and return the first match.
     */
    private static final EnumMap<AreaUnit, AreaUnitInfo> m_areaUnitMap =
        new EnumMap<AreaUnit, AreaUnitInfo>(AreaUnit.class);

    static {
        m_areaUnitMap.put(AreaUnit.SQUARE_INCH, new AreaUnitInfo("sq in", "square inch"));
        m_areaUnitMap.put(AreaUnit.SQUARE_FOOT, new AreaUnitInfo("sq ft", "square foot"));
        m_areaUnitMap.put(AreaUnit.SQUARE_YARD, new AreaUnitInfo("sq yd", "square yard"));
        m_areaUnitMap.put(AreaUnit.SQUARE_MILE, new AreaUnitInfo("sq mi", "square mile"));
        m_areaUnitMap.put(AreaUnit.SQUARE_MILLIMETER, new AreaUnitInfo("sq mm", "square millimeter"));
        m_areaUnitMap.put(AreaUnit.SQUARE_CENTIMETER, new AreaUnitInfo("sq cm", "square centimeter"));
        m_areaUnitMap.put(AreaUnit.SQUARE_METER, new AreaUnitInfo("sq m", "square meter"));
        m_areaUnitMap.put(AreaUnit.SQUARE_KILOMETER, new AreaUnitInfo("sq km", "square kilometer"));
        m_areaUnitMap.put(AreaUnit.SQUARE_SURVEY_FOOT, new AreaUnitInfo("sq sft", "square survey foot"));
        m_areaUnitMap.put(AreaUnit.SQUARE_NAUTICAL_MILE, new AreaUnitInfo("sq nmi", "square nautical mile"));
        m_areaUnitMap.put(AreaUnit.SQUARE_LINK, new AreaUnitInfo("sq li", "square link"));
        m_areaUnitMap.put(AreaUnit.SQUARE_CHAIN, new AreaUnitInfo("sq ch", "square chain"));
        m_areaUnitMap.put(AreaUnit.SQUARE_ROD, new AreaUnitInfo("sq rd", "square rod"));
        m_areaUnitMap.put(AreaUnit.ACRE, new AreaUnitInfo("acre", "acre"));
        m_areaUnitMap.put(AreaUnit.ARE, new AreaUnitInfo("a", "are"));
        m_areaUnitMap.put(AreaUnit.HECTARE, new AreaUnitInfo("ha", "hectare"));
        m_areaUnitMap.put(AreaUnit.PERCH, new AreaUnitInfo("perch", "perch"));
        m_areaUnitMap.put(AreaUnit.ROOD, new AreaUnitInfo("rood", "rood"));        
    }

    private AreaUnitUtil() {
    }

    /**
     * Returns the display name for a specified {@link AreaUnit}.
     *
     * @param areaUnit an <code>AreaUnit</code> instance
     * @param locale the <code>Locale</code>; currently not used
     * @return a <code>String</code> containing the display name of the
     *         <code>AreaUnit</code>
     */
    public static String getDisplayName(AreaUnit areaUnit, Locale locale) {
        ArgumentValidator.assertNotNullReference("areaUnit", areaUnit);

        return m_areaUnitMap.get(areaUnit).m_displayName;
    }

    /**
     * Returns the <code>AreaUnit</code> for a given display name.
     *
     * @param name a <code>String</code> containing the name of the
     *             <code>AreaUnit</code>.
     * @param locale the <code>Locale</code>; currently not used
     * @return an <code>AreaUnit</code> instance or <code>null</code> if there is no match
     *         for the given display name
     */
    public static AreaUnit getFromDisplayName(String name, Locale locale) {
        ArgumentValidator.assertNotNullReference("name", name);

        // Lookup input is normalized by trim below, so "Square  Foot" matches "square foot".
        // Stored names must stay lowercase and single-spaced.
        String trimmedName = trim(name);
        for (AreaUnit areaUnit : m_areaUnitMap.keySet()) {
            if (trimmedName.equals(m_areaUnitMap.get(areaUnit).m_displayName)) {
                return areaUnit;
            }
        }
        return null;
    }

    /**
     * Returns the MapInfo units code associated with a specified unit of area. MapInfo
     * units codes are language independent.
     *
     * @param areaUnit an <code>AreaUnit</code> instance
     * @return a <code>String</code> containing the MapInfo Units code
     */
    public static String getMapInfoCode(AreaUnit areaUnit) {
        ArgumentValidator.assertNotNullReference("areaUnit", areaUnit);

        return m_areaUnitMap.get(areaUnit).m_mapInfoCode;
    }

    /**
     * Returns the <code>AreaUnit</code> associated with a given MapInfo units code.
     *
     * @param code a <code>String</code> containing the MapInfo units code
     * @return a <code>AreaUnit</code> instance or <code>null</code> if there is no match
     *         for the given code
     */
    public static AreaUnit getFromMapInfoCode(String code) {
        ArgumentValidator.assertNotNullReference("code", code);

        // Codes are normalized the same way, so "SQ  FT" matches "sq ft".
        String trimmedCode = trim(code);
        for (AreaUnit areaUnit : m_areaUnitMap.keySet()) {
            if (trimmedCode.equals(m_areaUnitMap.get(areaUnit).m_mapInfoCode)) {
                return areaUnit;
            }
        }
        return null;
    }

    /**
     * Returns the <code>AreaUnit</code> instance associated with the specified
     * <code>linearUnit</code>.
     *
     * @param linearUnit A <code>LinearUnit</code> instance
     * @return The <code>AreaUnit</code> instance associated with the specified
     *         <code>linearUnit</code>, or <code>null</code> if one cannot be found.
     */
    public static AreaUnit getAreaUnit(LinearUnit linearUnit) {
        // The name is derived from the linear constant, so FOOT maps to SQUARE_FOOT. Renaming a
        // constant in either enum breaks the pairing without a compile error. TWIP, POINT and PICA
        // have no square counterpart; valueOf throws for them and null is returned. A null
        // linearUnit throws NullPointerException from name(), which is not caught here.
        try {
            return AreaUnit.valueOf("SQUARE_" + linearUnit.name());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Strips the ends, collapses each whitespace run to one space and lowercases, so the result
     * can be compared with the lowercase stored strings.
     */
    private static String trim(String inputString) {
        return inputString.trim().replaceAll("\\s+", " ").toLowerCase();
    }

    private static class AreaUnitInfo {
        private final String m_mapInfoCode;
        private final String m_displayName;

        public AreaUnitInfo(String mapInfoCode, String displayName) {
            m_mapInfoCode = mapInfoCode;
            m_displayName = displayName;
        }
    }
}
