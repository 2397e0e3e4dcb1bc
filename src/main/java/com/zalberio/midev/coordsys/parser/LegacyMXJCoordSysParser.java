package com.zalberio.midev.coordsys.parser;

import com.zalberio.midev.util.Code;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the mapinfo codes of the older MXJ library, which name a system by its CoordSys clause
 * written after "coordsys" without the usual single space, for example "coordsys earth
 * projection 8, 104, "m", 9, 0, 0.9996, 500000, 0" run together or separated by a tab or a
 * colon.
 */
public final class LegacyMXJCoordSysParser {

    private static final Pattern MXJ_CODE = Pattern.compile(
            "coordsys[\\s:=_]*(?:earth[\\s_]*projection[\\s_]*)?(-?\\d.*)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL );

    private LegacyMXJCoordSysParser() {
    }

    /**
     * @return the PRJ values of the clause ("8, 104, ..."), or null if the code is not in the
     *         MXJ form
     */
    public static String getMapBasic( Code code )
    {
        Matcher m = MXJ_CODE.matcher( code.getCode().trim() );
        if ( !m.matches() ) {
            return null;
        }
        return m.group( 1 ).trim();
    }
}
