/*
 * Resolves a legacy datum index to a GeodeticDatumOperation by looking up "geodeticdatumoperation"
 * plus the index in the mapinfo code space of the default factory; index 104 becomes
 * "geodeticdatumoperation104". A missing entry throws CoordSysRuntimeException.
 */
package com.zalberio.midev.coordsys.parser;

import com.zalberio.midev.coordsys.CoordSysRuntimeException;
import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;

public class LegacyGeodeticDatumParser {

    private static final String MAPINFO = "mapinfo";

    private LegacyGeodeticDatumParser() {

    };

    public static GeodeticDatumOperation parse( int index )
    {
        GeodeticDatumOperation result = CoordSysFactory.getDefaultCoordSysFactory().getGeodeticDatumOperation( MAPINFO,
                "geodeticdatumoperation" + index );
        if ( result == null ) {
            throw new CoordSysRuntimeException( "CsysEx_InvalidIndex", String.valueOf( index ) );
        }
        return result;
    }
}
