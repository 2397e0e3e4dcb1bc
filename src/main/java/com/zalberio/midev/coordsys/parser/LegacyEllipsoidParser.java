/*
 * Resolves a legacy ellipsoid index to an Ellipsoid by looking up "ellipsoid" plus the index in
 * the mapinfo code space of the default CoordSysFactory. When no entry exists it throws
 * CoordSysRuntimeException instead of returning null.
 */
package com.zalberio.midev.coordsys.parser;

import com.zalberio.midev.coordsys.CoordSysRuntimeException;
import com.zalberio.midev.coordsys.Ellipsoid;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;

public class LegacyEllipsoidParser {

    private static final String MAPINFO = "mapinfo";

    private LegacyEllipsoidParser() {

    };

    public static Ellipsoid parse( int index )
    {
        Ellipsoid result = CoordSysFactory.getDefaultCoordSysFactory().getEllipsoid( MAPINFO, "ellipsoid" + index );
        if ( result == null ) {
            throw new CoordSysRuntimeException( "CsysEx_InvalidIndex", String.valueOf( index ) );
        }
        return result;
    }
}
