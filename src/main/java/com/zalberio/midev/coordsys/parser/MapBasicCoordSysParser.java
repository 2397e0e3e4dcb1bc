/*
 * Parses a MapBasic "CoordSys ..." clause into LegacyCoordSysParams. The text is first normalised
 * and cut into three pieces: the main clause, an optional Affine Units tail and an optional Bounds
 * tail. The main clause is then matched as either "Earth Projection", whose remainder goes to
 * PRJCoordSysParser, or "NonEarth Units". The affine transform and bounds are applied to the
 * resulting params afterwards, so they replace the defaults the sub-parser left. All keyword
 * matching ignores case.
 */
package com.zalberio.midev.coordsys.parser;

import com.zalberio.midev.coordsys.CoordSysRuntimeException;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.util.DoubleRect;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MapBasicCoordSysParser {

    private MapBasicCoordSysParser() {
    }

    public static LegacyCoordSysParams parse( String s )
    {

        LegacyCoordSysParams params;

        String[] parts = parseCoordSysString( s );
        Matcher prjCoordSysMatcher = Pattern.compile( "CoordSys\\s+Earth\\s+Projection\\s+(.+)",
                Pattern.CASE_INSENSITIVE | Pattern.MULTILINE ).matcher( parts[0] );
        if ( prjCoordSysMatcher.matches() ) {
            params = PRJCoordSysParser.parsePrjString( prjCoordSysMatcher.group( 1 ) );
        } else {
            Matcher nonEarthMatcher = Pattern.compile( "CoordSys\\s+NonEarth\\s+Units\\s+(.+)",
                    Pattern.CASE_INSENSITIVE | Pattern.MULTILINE ).matcher( parts[0] );
            if ( nonEarthMatcher.matches() ) {
                params = parseNonEarthString( nonEarthMatcher.group( 1 ) );
            } else {
                throw new CoordSysRuntimeException( "CsysEx_InvalidMapBasicCoordSysString", s );
            }
        }
        if ( parts[1] != null ) {
            params.setAffineTransform( parseAffineTransform( parts[1] ) );
        }
        if ( parts[2] != null ) {
            params.setBounds( parseBounds( parts[2] ) );
        }
        return params;
    }

    private static String[] parseCoordSysString( String s )
    {

        String coordSysString = null;
        String affineString = null;
        String boundsString = null;

        // trim extra whitespace
        String clause = s.trim().replaceAll( "\\s+", " " );

        // split into bounds and remainder
        String[] parts = Pattern.compile( "\\s+Bounds\\s+", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE ).split( clause );
        if ( parts.length < 1 || parts.length > 2 ) {
            throw new CoordSysRuntimeException( "CsysEx_InvalidMapBasicCoordSysString", s );
        }

        // Bounds is split off first, so an Affine Units clause must come before Bounds to be
        // recognised. More than one Bounds keyword produces over two parts and is rejected.
        if ( parts.length == 2 ) {
            boundsString = parts[1];
        }
        clause = parts[0];

        // split into affine and top level
        parts = Pattern.compile( "\\s+Affine\\s+Units\\s+", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE ).split( clause );
        if ( parts.length < 1 || parts.length > 2 ) {
            throw new CoordSysRuntimeException( "CsysEx_InvalidMapBasicCoordSysString", s );
        }

        if ( parts.length == 2 ) {
            affineString = parts[1];
        }
        coordSysString = parts[0];

        return new String[] {coordSysString, affineString, boundsString};
    }

    private static LegacyCoordSysParams parseNonEarthString( String s )
    {
        LegacyCoordSysParams params = new LegacyCoordSysParams();
        // NonEarth is type 0 with no datum. Before any affine or bounds additions, toMapInfoCode
        // writes only "coordsys 0" followed by the unit index.
        params.setProjectionType( 0 );
        params.setDatumIndex( -1 );
        params.setPrimeMeridian( null );
        params.setLinearUnit( PRJCoordSysParser.parseLinearUnit( s ) );

        return params;
    }

    private static AffineTransform parseAffineTransform( String s )
    {
        String[] fields = s.split( "\\s*,\\s*" );
        // Seven fields is the count toMapInfoCode writes for an affine section: a unit index
        // followed by six coefficients.
        if ( fields.length != 7 ) {
            throw new CoordSysRuntimeException( "CsysEx_InvalidMapBasicAffineTransformString", s );
        }

        return PRJCoordSysParser.parseAffineTransform( fields, 0 );
    }

    private static DoubleRect parseBounds( String s )
    {
        DoubleRect bounds = null;

        // Expects two parenthesised pairs; "(0, 0) (1000, 500)" yields groups 0, 0, 1000 and 500
        // in that order. Each group is read with Double.parseDouble, so non-numeric text throws
        // NumberFormatException.
        Matcher boundsMatcher = Pattern.compile( "\\(\\s*(.+),\\s*(.*)\\s*\\)\\s*\\(\\s*(.+),\\s*(.*)\\s*\\)",
                Pattern.CASE_INSENSITIVE | Pattern.MULTILINE ).matcher( s );
        if ( !boundsMatcher.matches() && boundsMatcher.groupCount() == 4 ) {
            throw new CoordSysRuntimeException( "CsysEx_InvalidMapBasicBoundsString", s );
        }

        bounds = new DoubleRect( Double.parseDouble( boundsMatcher.group( 1 ) ), Double.parseDouble( boundsMatcher.group( 2 ) ),
                Double.parseDouble( boundsMatcher.group( 3 ) ), Double.parseDouble( boundsMatcher.group( 4 ) ) );

        return bounds;

    }
}
