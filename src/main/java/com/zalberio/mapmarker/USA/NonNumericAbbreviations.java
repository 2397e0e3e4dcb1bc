package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
   Maps abbreviations to their expanded words and back. The pairs are
   loaded from a properties file; if it cannot be loaded or is empty,
   all lookups return null.
 */
public class NonNumericAbbreviations {
    /** Name of the properties file. */
    private static final String PROP_FILE = "com.zalberio.mapmarker.USA.NonNumericAbbreviations.properties";

    /** The abbreviations. */
    private static Map m_abbrevs;

    /** The expanded words. */
    private static Map m_expanded;

    /** Initialize the statics. */
    static {
        // An IOException is swallowed and leaves map null, so both lookups then return null.
        Map map = null;
        try
        {
            map = FileUtilities.loadProperties(PROP_FILE);
        }
        catch (IOException ioe)
        {
        }

        // An empty file is treated like a missing one: both maps stay null.
        if (map != null && map.size() > 0)
        {
            m_abbrevs = new HashMap(map.size());
            m_expanded = new HashMap(map.size());
            Set entries = map.entrySet();
            Map.Entry entry;
            for (Iterator iter = entries.iterator(); iter.hasNext();)
            {
                entry = (Map.Entry) iter.next();

                // Property keys are the abbreviations and values are the expanded words.
                m_abbrevs.put(entry.getKey(), entry.getValue());
                // If two abbreviations share an expansion, only one survives in m_expanded. Which
                // one depends on the map's iteration order.
                m_expanded.put(entry.getValue(), entry.getKey());
            }
        }
        else
        {
            m_abbrevs = null;
            m_expanded = null;
        }
    }

    /**
       Private constructor to prevent instantiation. There is no reason to
       instantiate this class. It is just a container for static methods.
     */
    private NonNumericAbbreviations() {
    }

    /**
       Returns the expanded form of an abbreviation.
       @param abbreviation an abbreviation.
       @return The expanded form if known or null.
     */
    public static String getExpanded(String abbreviation) {
        // The lookup key must match exactly as stored in the properties.
        if (m_abbrevs != null) {
            return (String)m_abbrevs.get(abbreviation);
        }
        else {
            return null;
        }
    }

    /**
       Returns the abbreviation of an expanded word.
       @param keyWord the keyword for the expanded form.
       @return The abbreviation if known or null.
     */
    public static String getAbbreviation(String keyWord) {
        if (m_expanded != null) {
            return (String)m_expanded.get(keyWord);
        }
        else {
            return null;
        }
    }
}
