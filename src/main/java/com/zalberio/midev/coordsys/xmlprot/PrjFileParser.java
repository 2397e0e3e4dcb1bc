/*
 * Reads coordinate system definitions one line at a time and builds a CoordSys for each distinct
 * trimmed line with the shared default CoordSysFactory. That factory is passed to
 * CoordSysFactoryResetter.reset before any line is read. Blank lines, lines matching the quoted
 * "---" pattern and the exact non-earth line are skipped. Systems without an epsg code are then
 * dropped when another system with an epsg code has the same mapinfo code. The survivors are added
 * to the same default factory, which is returned.
 */
package com.zalberio.midev.coordsys.xmlprot;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class PrjFileParser {

    /**
     * This is compared case-insensitively against the untrimmed line, so a padded copy of it is
     * not skipped and gets parsed.
     */
    private static final String NONEARTHPROJECTIONSTRING = "\"Longitude / Latitude\", 1, 0";

    private final CoordSysFactoryResetter resetter = new CoordSysFactoryResetter();

    /**
     * Matches a whole line that opens with a quote followed by three dashes.
     */
    private final Pattern ignorePattern = Pattern.compile("\"---.*\".*");

    public CoordSysFactory parse(Reader reader) throws IOException {
        CoordSysFactory factory = CoordSysFactory.getDefaultCoordSysFactory();
        resetter.reset(factory);
        BufferedReader bufferedReader = new BufferedReader(reader);
        String line = null;
        Map<String, CoordSys> coordSystems = new HashMap<String, CoordSys>();
        while ((line = bufferedReader.readLine()) != null) {
            if (shouldIgnore(line)) {
                continue;
            } else if (line.equalsIgnoreCase(NONEARTHPROJECTIONSTRING)) {
                continue;
            } else {
                line = line.trim();
                // The map is keyed by the trimmed text, so a repeated definition is parsed only
                // once.
                if (!coordSystems.containsKey(line)) {
                    CoordSys coordSys = factory.getCoordSysFromPRJ(line);
                    coordSystems.put(line, coordSys);
                }
            }
        }
        removeDuplicatesWithoutEpsgCode(coordSystems);
        for (CoordSys coordSys : coordSystems.values()) {
            factory.add(coordSys);
        }
        return factory;
    }

    private boolean shouldIgnore(String line) {
        return StringUtils.isBlank(line) || ignorePattern.matcher(line).matches();
    }

    /**
     * The first pass collects the mapinfo codes of systems that have an epsg code, and the second
     * pass removes systems that lack epsg but share one of those codes. Every system must have a
     * mapinfo code, or getCode() is called on null.
     */
    private void removeDuplicatesWithoutEpsgCode(Map<String, CoordSys> coordSystems) {
        Set<String> miCodes = new HashSet<String>();
        for (CoordSys coordSys : coordSystems.values()) {
            if (coordSys.getCodes().getFirstCode("epsg") != null) {
                miCodes.add(coordSys.getCodes().getFirstCode("mapinfo").getCode());
            }
        }
        Iterator<CoordSys> it = coordSystems.values().iterator();
        while (it.hasNext()) {
            CoordSys coordSys = it.next();
            if (miCodes.contains(coordSys.getCodes().getFirstCode("mapinfo").getCode())
                    && coordSys.getCodes().getFirstCode("epsg") == null) {
                it.remove();
            }
        }
    }
}
