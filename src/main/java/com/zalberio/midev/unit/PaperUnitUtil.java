package com.zalberio.midev.unit;

import com.zalberio.midev.util.ArgumentValidator;

import java.util.EnumMap;

/**
 * Exposes PaperUnit information and lookup methods.
 */
public class PaperUnitUtil {

    /**
     * Holds an entry for every PaperUnit constant. A new constant needs a row here too, or
     * getMapInfoCode throws on the missing entry.
     */
    private static final EnumMap<PaperUnit, PaperUnitInfo> m_paperUnitMap =
            new EnumMap<PaperUnit, PaperUnitInfo>(PaperUnit.class);

    static {
        // Codes are stored lowercase because lookups lowercase their input before comparing.
        m_paperUnitMap.put(PaperUnit.INCH, new PaperUnitInfo("in"));
        m_paperUnitMap.put(PaperUnit.MILLIMETER, new PaperUnitInfo("mm"));
        m_paperUnitMap.put(PaperUnit.CENTIMETER, new PaperUnitInfo("cm"));
        m_paperUnitMap.put(PaperUnit.METER, new PaperUnitInfo("m"));
        m_paperUnitMap.put(PaperUnit.TWIP, new PaperUnitInfo("twip"));
        m_paperUnitMap.put(PaperUnit.POINT, new PaperUnitInfo("pt"));
        m_paperUnitMap.put(PaperUnit.PICA, new PaperUnitInfo("pica"));
        m_paperUnitMap.put(PaperUnit.PIXEL, new PaperUnitInfo("pixel"));
    }

    /**
     * Private constructor so we can't instantiate this class.
     */
    private PaperUnitUtil() {
    }

    /**
     * Get the mapinfo code for the given paperunit.
     * Returns null if the is no mapinfo code.
     *
     * @param paperUnit the paperunit.
     * @return the mapinfo code or null if there is no mapinfo code.
     */
    public static String getMapInfoCode(PaperUnit paperUnit) {
        ArgumentValidator.assertNotNullReference("paperUnit", paperUnit);
        return m_paperUnitMap.get(paperUnit).m_mapInfoCode;
    }

    /**
     * Gets the PaperUnit with the specified MapInfo code.
     *
     * @param mapInfoCode the MapInfo code of a PaperUnit.
     * @return The PaperUnit instance of the matching unit or null if there are no matching paper units.
     */
    public static PaperUnit getFromMapInfoCode(String mapInfoCode) {
        ArgumentValidator.assertNotNullReference("code", mapInfoCode);

        // For example, " PT " becomes "pt" and finds POINT.
        String trimmedCode = trim(mapInfoCode);

        for (final PaperUnit paperUnit : m_paperUnitMap.keySet()) {
            if (trimmedCode.equals(m_paperUnitMap.get(paperUnit).m_mapInfoCode)) {
                return paperUnit;
            }
        }

        return null;
    }

    /**
     * Finds the matching PaperUnit, for the specified pointsPerUnit value.
     *
     * @param pointsPerUnitValue the points per unit value to find the paper unit for.
     * @return the PaperUnit or null if there is no paper unit that matches.
     */
    public static PaperUnit getFromPointsPerUnit(double pointsPerUnitValue) {
        // Compares exactly against the stored factors. 0.75 yields PIXEL and 72.0 yields INCH, but
        // a rounded 2.8346 finds nothing.
        for (final PaperUnit paperUnit : PaperUnit.values()) {
            if (paperUnit.getPointsPerUnit() == pointsPerUnitValue) {
                return paperUnit;
            }
        }

        return null;
    }

    /**
     * Trims whitespace from start and end of the given string. Also converts to lowercase and replaces all inner
     * whitespace sequences with one space.
     *
     * @param inputString the string to trim
     * @return the trimmed string
     */
    private static String trim(final String inputString) {
        return inputString.trim().replaceAll("\\s+", " ").toLowerCase();
    }

    /**
     * PaperUnit information structure.
     */
    private static class PaperUnitInfo {

        /**
         * Stores unit abbreviation name. Example: in
         */
        private final String m_mapInfoCode;

        /**
         * Constructor.
         *
         * @param mapInfoCode PaperUnit MapInfo code.
         */
        public PaperUnitInfo(final String mapInfoCode) {
            m_mapInfoCode = mapInfoCode;
        }
    }
}
