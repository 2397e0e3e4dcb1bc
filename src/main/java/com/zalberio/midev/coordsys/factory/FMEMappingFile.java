/*
 * Loads, once during class initialization, a map from WKT strings to CoordSys objects out of the
 * MIMB_to_FME_WKT.txt resource. After a header line, each line holds three |-separated fields: the
 * second, a MapBasic string, is built into a CoordSys by the default factory and keyed by the
 * third, the WKT. Bad lines are logged and skipped, and getWKT2CoordSysMap returns a read-only
 * view.
 */
package com.zalberio.midev.coordsys.factory;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public final class FMEMappingFile {

    private static final Log LOG = Log.getInstance(FMEMappingFile.class);
    private static final String MIMB_TO_FME_WKT_TXT = "MIMB_to_FME_WKT.txt";
    private static final Map<String, CoordSys> WKT_TO_COORDSYS = new HashMap<String, CoordSys>();

    static {
        try {
            // The resource is found through the thread's context class loader; when absent, an
            // error is logged and the map stays empty.
            final InputStream inputStream = Thread.currentThread()
                    .getContextClassLoader().getResourceAsStream(MIMB_TO_FME_WKT_TXT);
            try {
                if (inputStream == null) {
                    LOG.error("Unable to find " + MIMB_TO_FME_WKT_TXT + " on the CLASSPATH.");
                } else {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                    int lineNumber = 1;

                    // read and ignore first line from file
                    reader.readLine();

                    String line;
                    while ((line = reader.readLine()) != null) {
                        final Map.Entry<String, CoordSys> entry = lineToEntry(line, lineNumber++);
                        if (entry != null) {
                            // A WKT appearing on several lines keeps the CoordSys from the last
                            // such line.
                            WKT_TO_COORDSYS.put(entry.getKey(), entry.getValue());
                        }
                    }

                }
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        } catch (Exception e) {
            // A failure partway through leaves the entries read before it in the map.
            LOG.error("Error loading " + MIMB_TO_FME_WKT_TXT, e);
        }
    }

    private static Map.Entry<String, CoordSys> lineToEntry(final String line, final int lineNumber) {

        if (StringUtils.isEmpty(line)) {
            // A blank line in the text file - ignore and continue
            LOG.warn("No content on line: " + (lineNumber + 1));
            return null;
        }

        // String.split drops trailing empty fields, so a line like a|b| yields 2 values and is
        // rejected.
        final String[] values = line.split("\\|");
        if (values.length != 3) {
            LOG.warn("Expected 3 values but encountered " + values.length + " on line " + (lineNumber + 1));
            return null;
        }

        String mapbasic = values[1];
        final String wkt = values[2];
        final CoordSys cs;

        try {
            // The prefix check ignores case, so a field already starting with coordsys in any case
            // is passed as is, while any other gets CoordSys prepended.
            if (!mapbasic.toLowerCase().startsWith("coordsys")) {
                mapbasic = "CoordSys " + mapbasic;
            }
            cs = CoordSysFactory.getDefaultCoordSysFactory().getCoordSysFromMapBasic(mapbasic);
        } catch (final Exception e) {
            LOG.warn("Error creating CoordSys instance for WKT on line " + (lineNumber + 1), e);
            return null;
        }

        return new AbstractMap.SimpleImmutableEntry<String, CoordSys>(wkt, cs);
    }

    /**
     * This is a utility class only and as such this constructor is private.
     */
    private FMEMappingFile() {
    }

    public static Map<String, CoordSys> getWKT2CoordSysMap() {
        return Collections.unmodifiableMap(WKT_TO_COORDSYS);
    }
}
