package com.zalberio.midev.coordsys.parser;

import com.zalberio.midev.coordsys.CoordSysRuntimeException;
import com.zalberio.midev.coordsys.PrimeMeridian;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.LinearUnitUtil;
import com.zalberio.midev.util.DoubleRect;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses PRJ lines, for example
 * <pre>"UTM Zone 32, Northern Hemisphere (WGS 84)\p32632", 8, 104, 7, 9, 0, 0.9996, 500000, 0</pre>
 * The quoted name is optional; after "\p" it may carry a code, either "codespace:code" or a bare
 * epsg number. The values are: the projection type (plus 1000 with an affine transform, plus
 * 2000 with bounds), the datum (999 followed by ellipsoid and three shifts, 9999 followed by
 * ellipsoid, three shifts, three rotations, scale adjustment and prime meridian), the unit
 * (except for long/lat), the projection parameters, the affine transform (unit and six
 * coefficients) and the bounds (four values). A unit is a unit index or a quoted unit
 * abbreviation such as "m".
 */
public final class PRJCoordSysParser {

    private PRJCoordSysParser() {
    }

    /**
     * Parses a whole PRJ line, name included.
     */
    public static LegacyCoordSysParams parse( String prj )
    {
        String s = prj.trim();
        String name = null;
        if ( s.startsWith( "\"" ) ) {
            int end = s.indexOf( '"', 1 );
            if ( end < 0 ) {
                throw new CoordSysRuntimeException( "CsysEx_InvalidMapBasicCoordSysString", prj );
            }
            name = s.substring( 1, end );
            s = s.substring( end + 1 ).trim();
            if ( s.startsWith( "," ) ) {
                s = s.substring( 1 );
            }
        }
        LegacyCoordSysParams params = parsePrjString( s );
        if ( name != null ) {
            int p = name.indexOf( "\\p" );
            String code = null;
            if ( p >= 0 ) {
                code = name.substring( p + 2 ).trim();
                name = name.substring( 0, p );
            }
            params.setDisplayName( name );
            if ( code != null && code.length() > 0 ) {
                int colon = code.indexOf( ':' );
                if ( colon > 0 ) {
                    params.setCodeSpace( code.substring( 0, colon ).toLowerCase() );
                    params.setCode( code.substring( colon + 1 ) );
                } else {
                    params.setCodeSpace( "epsg" );
                    params.setCode( code );
                }
            }
        }
        return params;
    }

    /**
     * Parses the values of a PRJ line without its name, as they follow "CoordSys Earth
     * Projection" in a CoordSys clause.
     */
    public static LegacyCoordSysParams parsePrjString( String s )
    {
        String[] fields = split( s );
        try {
            LegacyCoordSysParams params = new LegacyCoordSysParams();
            int i = 0;
            int type = Integer.parseInt( fields[i++] );
            boolean bounds = type >= 2000;
            boolean affine = type % 2000 >= 1000;
            int baseType = type % 1000;
            params.setProjectionType( baseType );
            if ( baseType != 0 ) {
                int datum = Integer.parseInt( fields[i++] );
                params.setDatumIndex( datum );
                if ( datum == 999 || datum == 9999 ) {
                    params.setEllipsoidIndex( Integer.parseInt( fields[i++] ) );
                    params.setDatumShiftX( Double.parseDouble( fields[i++] ) );
                    params.setDatumShiftY( Double.parseDouble( fields[i++] ) );
                    params.setDatumShiftZ( Double.parseDouble( fields[i++] ) );
                    if ( datum == 9999 ) {
                        params.setDatumRotateX( Double.parseDouble( fields[i++] ) );
                        params.setDatumRotateY( Double.parseDouble( fields[i++] ) );
                        params.setDatumRotateZ( Double.parseDouble( fields[i++] ) );
                        params.setDatumScaleAdjust( Double.parseDouble( fields[i++] ) );
                        params.setPrimeMeridian( toPrimeMeridian( Double.parseDouble( fields[i++] ) ) );
                    } else {
                        // a 999 datum has no rotations and no scale adjustment
                        params.setDatumScaleAdjust( 0 );
                    }
                }
            }
            if ( baseType != 1 ) {
                params.setLinearUnit( parseLinearUnit( fields[i++] ) );
            }
            int count = LegacyProjectionParser.getParamCount( baseType );
            if ( count > 0 ) {
                double[] values = new double[count];
                for ( int n = 0; n < count; n++ ) {
                    values[n] = Double.parseDouble( fields[i++] );
                }
                params.setProjectionParams( values );
            }
            if ( affine ) {
                params.setAffineTransform( parseAffineTransform( fields, i ) );
                i += 7;
            }
            if ( bounds ) {
                params.setBounds( new DoubleRect( Double.parseDouble( fields[i] ), Double.parseDouble( fields[i + 1] ),
                        Double.parseDouble( fields[i + 2] ), Double.parseDouble( fields[i + 3] ) ) );
                i += 4;
            }
            if ( i != fields.length ) {
                throw new CoordSysRuntimeException( "CsysEx_InvalidMapBasicCoordSysString", s );
            }
            return params;
        } catch ( NumberFormatException e ) {
            throw new CoordSysRuntimeException( "CsysEx_InvalidMapBasicCoordSysString", e, s );
        } catch ( ArrayIndexOutOfBoundsException e ) {
            throw new CoordSysRuntimeException( "CsysEx_InvalidMapBasicCoordSysString", e, s );
        }
    }

    /**
     * Reads a unit given as a unit index ("7") or a quoted unit abbreviation ("\"m\"").
     */
    public static LinearUnit parseLinearUnit( String s )
    {
        String unit = s.trim();
        LinearUnit result;
        if ( unit.startsWith( "\"" ) ) {
            if ( unit.lastIndexOf( '"' ) < 1 ) {
                throw new CoordSysRuntimeException( "CsysEx_InvalidMapBasicCoordSysString", s );
            }
            result = LinearUnitUtil.getFromMapBasicAbbreviation( unit.substring( 1, unit.lastIndexOf( '"' ) ) );
        } else {
            try {
                result = LinearUnitUtil.getFromMapInfoProIndex( Integer.parseInt( unit ) );
            } catch ( NumberFormatException e ) {
                result = LinearUnitUtil.getFromMapBasicAbbreviation( unit );
            }
        }
        if ( result == null ) {
            throw new CoordSysRuntimeException( "CsysEx_InvalidMapBasicCoordSysString", s );
        }
        return result;
    }

    /**
     * Reads an affine transform from fields[index]: the unit, then the six coefficients in
     * row-first order (scale x, shear x, translate x, shear y, scale y, translate y).
     */
    public static AffineTransform parseAffineTransform( String[] fields, int index )
    {
        double[] c = new double[6];
        for ( int n = 0; n < 6; n++ ) {
            c[n] = Double.parseDouble( fields[index + 1 + n].trim() );
        }
        return AffineTransform.getRowFirstInstance( c[0], c[1], c[2], c[3], c[4], c[5] );
    }

    private static PrimeMeridian toPrimeMeridian( double longitude )
    {
        if ( longitude == PrimeMeridian.GREENWICH.getLongitude() ) {
            return PrimeMeridian.GREENWICH;
        }
        if ( Math.abs( longitude - PrimeMeridian.PARIS.getLongitude() ) < 1e-8 ) {
            return PrimeMeridian.PARIS;
        }
        if ( Math.abs( longitude - PrimeMeridian.FERRO.getLongitude() ) < 1e-8 ) {
            return PrimeMeridian.FERRO;
        }
        return new PrimeMeridian( null, longitude, AngularUnit.DEGREE );
    }

    /** Splits at commas outside quotes and trims each field. */
    private static String[] split( String s )
    {
        List<String> result = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for ( char c : s.toCharArray() ) {
            if ( c == '"' ) {
                quoted = !quoted;
            }
            if ( c == ',' && !quoted ) {
                result.add( field.toString().trim() );
                field.setLength( 0 );
            } else {
                field.append( c );
            }
        }
        result.add( field.toString().trim() );
        return result.toArray( new String[result.size()] );
    }
}
