package com.zalberio.mapmarker.SWE.parser;

import java.io.InputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Static term lists for the Swedish parser, filled once from SWE_AddressTerm.properties:
 * common words, provinces (lan), directionals and abbreviations.
 */
public class SWE_AddressTerm {

    private static final String COMMON_TERMS_KEY = "common_words";

    private static final String PROVINCES_KEY = "provinces";

    private static final String DIRECTIONALS_KEY = "directionals";

    private static final String ABBREVIATIONS_KEY = "abbreviations";

    private static List<String> m_commonTerms = new ArrayList<String>();

    /** Provinces, longest first so that a search finds the fullest name. */
    private static List<String> m_provinces = new ArrayList<String>();

    /** Abbreviation or full directional -> full directional. */
    private static HashMap<String, String> m_directionals = new HashMap<String, String>();

    private static HashMap<String, String> m_abbreviations = new HashMap<String, String>();

    static {
        try {
            Properties properties = new Properties();
            try (InputStream in = SWE_AddressTerm.class.getResourceAsStream("SWE_AddressTerm.properties")) {
                properties.load(in);
            }
            loadList(properties.getProperty(COMMON_TERMS_KEY), m_commonTerms);
            loadList(properties.getProperty(PROVINCES_KEY), m_provinces);
            m_provinces.sort((a, b) -> b.length() - a.length());
            loadMap(properties.getProperty(DIRECTIONALS_KEY), m_directionals);
            for (String full : new ArrayList<String>(m_directionals.values())) {
                m_directionals.put(full, full);
            }
            loadMap(properties.getProperty(ABBREVIATIONS_KEY), m_abbreviations);
        }
        catch (Throwable T) {
            throw new RuntimeException("Unable to load required files for SWE_Parser." );
        }
    }

    private static void loadList(String raw, List<String> list) {
        if (raw == null) {
            return;
        }
        StringTokenizer st = new StringTokenizer(raw, ",");
        while (st.hasMoreTokens()) {
            list.add(st.nextToken().trim().toUpperCase());
        }
    }

    /** Entries "SHORT:FULL" separated by commas. */
    private static void loadMap(String raw, HashMap<String, String> map) {
        if (raw == null) {
            return;
        }
        StringTokenizer st = new StringTokenizer(raw, ",");
        while (st.hasMoreTokens()) {
            String entry = st.nextToken();
            int idx = entry.indexOf(':');
            map.put(entry.substring(0, idx).trim().toUpperCase(), entry.substring(idx + 1).trim().toUpperCase());
        }
    }

    public static boolean isCommonTerm(String term) {
        return term != null && m_commonTerms.contains(term.toUpperCase());
    }

    /**
     * Returns the string without its common words, or null when it is null, empty or
     * holds no common word.
     */
    public static String removeCommonTerms(String s) {
        if (s == null || s.length() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        boolean removed = false;
        StringTokenizer tokens = new StringTokenizer(s, " ");
        while (tokens.hasMoreTokens()) {
            String term = tokens.nextToken();
            if (isCommonTerm(term)) {
                removed = true;
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(term);
        }
        return removed ? sb.toString() : null;
    }

    /**
     * Replaces each accented letter by its base letter (A for the A with ring, O for the O with
     * umlaut ...). Null or blank gives null.
     */
    public static String removeDiacritics(String s) {
        if (s == null) {
            return null;
        }
        String result = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").trim();
        return result.length() > 0 ? result : null;
    }

    public static boolean isProvince(String name) {
        return name != null && m_provinces.contains(name.trim().toUpperCase());
    }

    public static Iterator<String> getProvinceIterator() {
        return m_provinces.iterator();
    }

    /** Full form of a directional (abbreviated or full), or null. */
    public static String lookupDirectional(String term) {
        return term == null ? null : m_directionals.get(term.toUpperCase());
    }

    /** Full form of an abbreviation, or null. */
    public static String lookupAbbreviation(String term) {
        return term == null ? null : m_abbreviations.get(term.toUpperCase());
    }

    private SWE_AddressTerm() {}
}
