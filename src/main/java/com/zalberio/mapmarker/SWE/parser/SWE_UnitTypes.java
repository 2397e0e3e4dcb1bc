package com.zalberio.mapmarker.SWE.parser;

import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Helper class for determining the validity of address unit types
 */
public class SWE_UnitTypes {
    private static final String UNIT_TYPES_FILE = "SWE_UnitTypes.properties";

    /**
     * Each type is stored upper-cased both bare and with a trailing period, so an abbreviation
     * matches with or without its dot.
     */
    private static final Set<String> UNIT_TYPES; static {
        Properties properties = new Properties();
        try {
            InputStream in = SWE_UnitTypes.class.getResourceAsStream(UNIT_TYPES_FILE);
            try {
                properties.load(in);
            }
            finally {
                if (in != null) {
                    in.close();
                }
            }

            Set<String> unitTypes = new HashSet<String>();
            Enumeration e = properties.propertyNames();
            while (e.hasMoreElements()) {
                String type = ((String) e.nextElement()).toUpperCase();
                unitTypes.add(type);
                unitTypes.add(type + '.');
            }

            UNIT_TYPES = Collections.unmodifiableSet(unitTypes);
        }
        catch (Throwable T) {
            // A missing or unreadable resource makes class initialization fail.
            throw new RuntimeException("Unable to load required files for SWE_Parser." );
        }
    }

    /**
     * Tests for whether the given string is a known unit type
     *
     * @param str the string to test for being a unit type
     * @return true if and only if the string is a known unit type
     */
    public static boolean isUnitType(String str){
        if(StringUtilities.isEmpty(str)){
            return false;
        }

        // The lookup is case-insensitive because both stored and tested forms are upper-cased.
        return UNIT_TYPES.contains(str.toUpperCase());
    }

    private SWE_UnitTypes(){}
}
