package com.zalberio.mapmarker.CHE.ITA.parser;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.util.Enumeration;
import java.util.Properties;

/** This class loads all the provinces from a Properties file.
 * 
 * 
 */
public class ITA_ProvinceAbbreviations {

    /**
     * After loading, this holds each abbreviation from the file mapped to its name, plus each
     * upper-cased name mapped back to its abbreviation.
     */
    private static Properties m_provinces = null;
    /**
     * Upper-cased abbreviation mapped to name, read by getProvinceForAbbreviation and
     * isAbbreviation.
     */
    private static Properties m_abbrProvinces = null;

    static {
        try {
            if(m_provinces == null) {
                m_provinces = null;
                m_abbrProvinces = new Properties();
                // A load failure here makes class initialisation fail, so every later use of the
                // class fails too.
                m_provinces = FileUtilities.loadProperties("com/zalberio/mapmarker/CHE/ITA/parser/ITA_ProvinceAbbreviations.properties");
                
                String province = null;
                String abbr = null;
                Enumeration e = m_provinces.propertyNames();
                while (e.hasMoreElements()) {
                    abbr = (String) e.nextElement();
            
                    // Keys of the file are the abbreviations and values are the names. A blank
                    // name adds no reverse entry.
                    province = m_provinces.getProperty(abbr).trim();
                    if (province != null && province.length() > 0) {
                        // Names are stored upper-cased because getProvinceAbbreviation upper-cases
                        // its argument before the lookup.
                        m_provinces.setProperty(province.toUpperCase(), abbr);
                        if (m_abbrProvinces.getProperty(abbr) == null) m_abbrProvinces.setProperty(abbr.toUpperCase(), province);
                    }
                }
            }
        } catch (Throwable t) {
            // The original cause is not kept in this exception.
            throw new RuntimeException("Unable to load required files for ITA_Parser.");
        }
    }

    /**
     * Returns the province for the given abbreviation.
     * 
     * @param abbr
     *            the abbreviation.
     * @return the associated province/city name, null if not found.
     */
    public static String getProvinceForAbbreviation(String abbr) {

        String province = null;
        if (abbr != null) province = m_abbrProvinces.getProperty(abbr.toUpperCase());

        return province;
    }

    /** Returns the province abbreviation for a given province name
     * @param province new province name
     * @return String Province abbreviation for a match is found else null 
     */
    public static String getProvinceAbbreviation(String province) {
        String ret = null;

        if(province != null) ret = m_provinces.getProperty(province.toUpperCase());

        // no match, or the lookup found a name because the argument was an abbreviation
        if (ret == null || !m_abbrProvinces.containsKey(ret.toUpperCase())) return null;

        // Any result longer than two characters is cut to its first two.
        if (ret.length() > 2) return ret.substring(0, 2);
        return ret;
    }

    /**
     * Removes the dots and spaces from the given String if any. Returns null
     * if the parameter passed was null or empty.
     * 
     * @param value
     *            province value
     * @return the formatted value
     */
    public static String removeDots(String value) {
        // Null and blank input both give null. Input is upper-cased, so "b.s" becomes "BS".
        value = value == null ? "" : value.trim().toUpperCase();
        final int len = value.length();
        if (len == 0) return null;
        StringBuffer buf = new StringBuffer(value.length());
        for (int i = 0; i < len; i++) {
            final char ch = value.charAt(i);
            if (ch != '.' && ch != ' ')
                buf.append(ch);
        }
        return buf.toString();
    }

    /**
     * Takes name parameter, checks if the name is abbreviation. If not,
     * assumes it is a province name and tries to convert to province code.
     * 
     * if name passed is something with dots ("B.S" etc), removes dots before
     * matching with properties file.
     *  
     * @param name
     *          the name of either a province or province code.
     * @return the province code for the passed name called as "name".
     */
    public static String getProperProvinceAbbr(String name) {
        // First the name is tried as a full province name. Failing that, dots are removed, the
        // result is read as an abbreviation, and that province's name is looked up again. For
        // example, "B.S" becomes "BS", then its name, then the abbreviation of that name.
        final String orgStr = (name == null) ? null : name.trim();
        String abbr = ITA_ProvinceAbbreviations.getProvinceAbbreviation(orgStr);
        if (abbr == null) {
            name = ITA_ProvinceAbbreviations.removeDots(orgStr);
            /**
             * special case; check if "name" passed is exceptional branch
             * with dots ("B.S" etc);
             */
            name = ITA_ProvinceAbbreviations.getProvinceForAbbreviation(name);
            if (name != null)
                abbr = ITA_ProvinceAbbreviations.getProvinceAbbreviation(name);
        }
        return abbr;
    }

    /**
     * Checks if the string passed is an abbreviation, with or without dots.
     * @param prov province value
     * @return true if an abbreviation with or wo dots.
     */
    public static boolean isAbbreviation(String prov) {
        prov = removeDots(prov);
        // Both removeDots and the keys here are upper-case, so the check ignores case and dots.
        return ((prov != null) ? m_abbrProvinces.containsKey(prov) : false);
    }
}
