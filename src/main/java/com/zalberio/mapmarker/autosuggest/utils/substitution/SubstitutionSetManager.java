package com.zalberio.mapmarker.autosuggest.utils.substitution;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Sets of words that stand for each other (ST, STR, STREET). Each set has a type bit; a search
 * for substitutions takes a mask of the types wanted. In the data properties a set is written as
 * {@code SUBSTITUTION_SET_<n>=<type>:<word>,<word>,...} with n counting from 1.
 */
public class SubstitutionSetManager {

    public static final String SUBSTITUTION_SET_KEY = "SUBSTITUTION_SET_";

    private final List<Integer> m_types = new ArrayList<Integer>();
    private final List<Set<String>> m_sets = new ArrayList<Set<String>>();
    private final Map<String, List<Integer>> m_setsOfToken = new HashMap<String, List<Integer>>();

    public void loadSubstitutionSet(Properties props) throws IOException {
        for (int n = 1; props.getProperty(SUBSTITUTION_SET_KEY + n) != null; n++) {
            String def = props.getProperty(SUBSTITUTION_SET_KEY + n);
            int colon = def.indexOf(':');
            if (colon < 1) {
                throw new IOException("Bad substitution set " + n + ": " + def);
            }
            int type;
            try {
                type = Integer.parseInt(def.substring(0, colon).trim());
            }
            catch (NumberFormatException e) {
                throw new IOException("Bad substitution set type " + n + ": " + def);
            }
            Set<String> words = new LinkedHashSet<String>();
            StringTokenizer st = new StringTokenizer(def.substring(colon + 1), ",");
            while (st.hasMoreTokens()) {
                String w = st.nextToken().trim().toUpperCase();
                if (w.length() > 0) {
                    words.add(w);
                }
            }
            addSet(type, words);
        }
    }

    public void addSet(int type, Set<String> words) {
        int index = m_sets.size();
        m_types.add(type);
        m_sets.add(words);
        for (String w : words) {
            List<Integer> l = m_setsOfToken.get(w);
            if (l == null) {
                l = new ArrayList<Integer>();
                m_setsOfToken.put(w, l);
            }
            l.add(index);
        }
    }

    /**
     * @return the words of every set holding the token whose type is in the mask (the token
     * itself included), or null when there is none
     */
    public Set<String> getSubstitutionsForToken(String token, int typeMask) {
        List<Integer> sets = m_setsOfToken.get(token.toUpperCase());
        if (sets == null) {
            return null;
        }
        Set<String> result = null;
        for (int index : sets) {
            if ((m_types.get(index) & typeMask) != 0) {
                if (result == null) {
                    result = new LinkedHashSet<String>();
                }
                result.addAll(m_sets.get(index));
            }
        }
        return result;
    }

    /**
     * Drops the words that belong to a set of the given types, unless that would leave nothing.
     */
    public String getShortestVersion(String text, int typesToRemove) {
        StringBuilder sb = new StringBuilder();
        StringTokenizer st = new StringTokenizer(text);
        while (st.hasMoreTokens()) {
            String tok = st.nextToken();
            if (getSubstitutionsForToken(tok, typesToRemove) == null) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(tok);
            }
        }
        return sb.length() == 0 ? text : sb.toString();
    }

    public void write(String fullName) throws IOException {
        Properties props = new Properties();
        for (int i = 0; i < m_sets.size(); i++) {
            props.setProperty(SUBSTITUTION_SET_KEY + (i + 1), m_types.get(i) + ":" + String.join(",", m_sets.get(i)));
        }
        OutputStream out = new FileOutputStream(fullName);
        try {
            props.store(out, "substitution sets");
        }
        finally {
            out.close();
        }
    }
}
