package com.zalberio.midev.coordsys.parser;

import com.zalberio.midev.coordsys.CodeSet;
import com.zalberio.midev.coordsys.Ellipsoid;
import com.zalberio.midev.coordsys.GeodeticDatum;
import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.util.Code;

import java.util.Set;

/**
 * Utility methods for converting parsed legacy coordinate system string components 
 * to formats usable by the com.zalberio.midev.coordsys package.
 */
public class LegacyCoordSysParser {

    /**
     * A datumless longlat code is reported as the WGS84 longlat code, but only when no
     * codespace/code pair was supplied.
     */
    private static String LONGLAT_DATUMLESS = "coordsys 1, 0";

    private static String LONGLAT_WGS84 = "coordsys 1, 104";

    // prevent instantiation
    private LegacyCoordSysParser() {
    }

    /**
     * Builds a code set for a parsed legacy coordinate system string. The codeset 
     * will be in the mapinfo codespace and will include any codespace and code as 
     * part of a composite codeset. 
     * 
     * @param params the parsed parameters
     * @return the codeset
     */
    public static CodeSet buildCodeSet( LegacyCoordSysParams params )
    {
        CodeSet codeSet;
        // The code reflects the current datum index, which buildDatumOperation may replace.
        // Calling it first changes this result.
        String mapInfoCode = params.toMapInfoCode();

        // Both codespace and code must be non-null. If either is missing, only the generated code
        // is used.
        if ( params.getCodeSpace() != null && params.getCode() != null ) {
            // got a composite codeset
            if ( "mapinfo".equals( params.getCodeSpace() ) ) {
                // same code space as mapinfo
                codeSet = new CodeSet( "mapinfo", mapInfoCode );
            } else {
                // The generated mapinfo code is listed before the supplied code.
                codeSet = new CodeSet( new Code[] {new Code( "mapinfo", mapInfoCode ),
                        new Code( params.getCodeSpace(), params.getCode() )} );
            }
        } else if ( mapInfoCode.equalsIgnoreCase( LONGLAT_DATUMLESS ) ) {
            // this has a special case
            codeSet = new CodeSet( "mapinfo", LONGLAT_WGS84 );
        } else {
            // just the code space and code
            codeSet = new CodeSet( "mapinfo", mapInfoCode );
        }
        return codeSet;
    }

    /**
     * Builds a GeodeticDatumOperation by either using a datum from the provided 
     * in legacy CoordSysParams or creating a custom datum from the parameters
     * 
     * @param params the parsed parameters
     * @return the datum
     */
    public static GeodeticDatumOperation buildDatumOperation( LegacyCoordSysParams params )
    {
        GeodeticDatumOperation datum;
        int datumIndex = params.getDatumIndex();

        // Any index other than 999/9999 is looked up in the factory. An unknown index raises
        // CoordSysRuntimeException from the lookup.
        if ( datumIndex != 999 && datumIndex != 9999 ) {
            // known datum or error
            datum = LegacyGeodeticDatumParser.parse( datumIndex );
            if ( datum == null ) {
                throw new UnsupportedOperationException( "Unknown datum index: " + datumIndex );
            }
        } else {
            // user datum
            Ellipsoid ellipsoid = LegacyEllipsoidParser.parse( params.getEllipsoidIndex() );
            // get the datum associated with the ellipsoid
            Set<GeodeticDatum> geodeticDatumSet = CoordSysFactory.getDefaultCoordSysFactory().getGeodeticDatumSet(
                    ellipsoid, params.getPrimeMeridian() );
            GeodeticDatum geodeticDatum;
            // If no registered datum uses this ellipsoid and prime meridian, an unnamed datum with
            // null name and code is built.
            if ( geodeticDatumSet.isEmpty() ) {
                // try to create a new datum
                geodeticDatum = new GeodeticDatum( null, null, ellipsoid, params.getPrimeMeridian() );
            } else {
                // When several datums match, set iteration order decides which one is used.
                geodeticDatum = geodeticDatumSet.iterator().next();
            }

            // get the transformation set associated with the datum
            Set<GeodeticDatumOperation> datumTransformationSet = CoordSysFactory.getDefaultCoordSysFactory().getGeodeticDatumOperationSet(
                    geodeticDatum, params.getDatumShiftX(), params.getDatumShiftY(), params.getDatumShiftZ(),
                    params.getDatumRotateX(), params.getDatumRotateY(), params.getDatumRotateZ(),
                    params.getDatumScaleAdjust() );
            // If no registered operation has these exact shift, rotation and scale values, an
            // unnamed operation is created.
            if ( datumTransformationSet.isEmpty() ) {
                // no conversion exists, we will create a new one
                datum = new GeodeticDatumOperation( null, null, geodeticDatum, params.getDatumShiftX(), params.getDatumShiftY(),
                        params.getDatumShiftZ(), params.getDatumRotateX(), params.getDatumRotateY(), params.getDatumRotateZ(),
                        params.getDatumScaleAdjust() );

            } else {
                // use the first known operation
                datum = datumTransformationSet.iterator().next();
                
                // replace old datum code with new one if it has one
                Code newDatumCode = datum.getCodes().getFirstCode( "mapinfo" );
                // Side effect: the params switch from 999/9999 to the registered index. For
                // example, "geodeticdatumoperation104" gives 104. parseInt throws
                // NumberFormatException if the suffix is not an integer.
                if ( newDatumCode != null ) {
                    int newDatumIndex = Integer.parseInt( newDatumCode.getCode().substring(
                            "geodeticdatumoperation".length() ) );
                    params.setDatumIndex( newDatumIndex );
                }
            }
        }
        return datum;
    }
}
