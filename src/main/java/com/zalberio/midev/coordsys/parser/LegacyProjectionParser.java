/*
 * Turns a legacy projection type and its positional parameter values into a Projection. The int
 * overload returns null for types 0 and 1. For any other type it builds the code
 * "mapinfo"/"projection" plus the type and asks the default CoordSysFactory for the matching
 * projection factory. createParams then maps the values onto named parameters in the order that
 * factory's getParamInfo lists them. The parameter-count table is also read by
 * LegacyCoordSysParams.toMapInfoCode to decide how many values to print.
 */
package com.zalberio.midev.coordsys.parser;

import com.zalberio.midev.coordsys.CoordSysRuntimeException;
import com.zalberio.midev.coordsys.Ellipsoid;
import com.zalberio.midev.coordsys.PrimeMeridian;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.projection.IProjectionFactory;
import com.zalberio.midev.coordsys.projection.Projection;
import com.zalberio.midev.coordsys.projection.ProjectionParamType;
import com.zalberio.midev.coordsys.projection.ProjectionParams;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.Offset;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.Code;

public class LegacyProjectionParser {

    // number of parameters per projection type
    private static final int[] PARAM_COUNT = {0, //0 NonEarth
            0, // 1 Longlat
            2, // 2
            6, // 3
            3, // 4
            3, // 5
            6, // 6
            6, // 7
            5, // 8
            6, // 9
            1, // 10
            1, // 11
            1, // 12
            1, // 13
            1, // 14
            1, // 15
            1, // 16
            1, // 17
            4, // 18
            6, // 19
            5, // 20
            5, // 21
            5, // 22
            5, // 23
            5, // 24
            4, // 25
            2, // 26
            4, // 27
            3, // 28
            3, // 29
            4, // 30
            5, // 31
            6, // 32
            4, // 33
            5};

    private LegacyProjectionParser() {}

    /**
     * Indexes the table directly, so a type outside 0 to 34, including the unset value -1, throws
     * ArrayIndexOutOfBoundsException.
     */
    static int getParamCount( int type ) {

        return PARAM_COUNT[type];
    }

    /**
     * Create a projection from it's code, linear unit, ellipsoid, prime meridian and parameter values
     * @throws CoordSysRuntimeException if the projection code is unknown
     */
    public static Projection create( Code code, LinearUnit linearUnit, Ellipsoid ellipsoid, PrimeMeridian primeMeridian, double[] params )
    {
        // The code must be non-null, because its space and value form the factory lookup key.
        ArgumentValidator.assertNotNullReference( "code", code );
        IProjectionFactory projectionFactory = CoordSysFactory.getDefaultCoordSysFactory().getProjectionFactory( code.getCodeSpace(),
                code.getCode() );
        // An unregistered type fails here; for example, type 40 gives the message argument
        // "mapinfo:projection40".
        if ( projectionFactory == null ) {
            throw new CoordSysRuntimeException( "CsysEx_UnknownProjectionCode", code.getCodeSpace() + ':' + code.getCode() );
        }
        // The meaning of each position comes from the factory, so the same double array is read
        // differently for each projection.
        ProjectionParams projectionParams = createParams( linearUnit, ellipsoid, primeMeridian, params, projectionFactory.getParamInfo() );
        return projectionFactory.createProjection( projectionParams );
    }

    

    /**
     * Creates a new projection params object from parameter values and parameter types. Parameters
     * that are not given take default values. Units of the false easting and false northing values
     * will be specified by linearUnit.
     * @return ProjectionParams with defaults / sensible values for the given set
     */
    public static ProjectionParams createParams( LinearUnit linearUnit, Ellipsoid ellipsoid, PrimeMeridian primeMeridian,
            double[] params, ProjectionParamType[] paramInfo ) {
        // Every parameter starts at a default, so positions the caller omits still yield a
        // complete ProjectionParams. The scale factor is the only default written as a literal, 1.
        Angle originLongitude = ProjectionParams.DEFAULT_ORIGIN_LONGITUDE;
        Angle originLatitude = ProjectionParams.DEFAULT_ORIGIN_LATITUDE;
        Angle standardParallel1 = ProjectionParams.DEFAULT_STANDARD_PARALLEL_1;
        Angle standardParallel2 = ProjectionParams.DEFAULT_STANDARD_PARALLEL_2;
        Angle azimuth = ProjectionParams.DEFAULT_AZIMUTH;
        double scaleFactor = 1d;
        Offset falseEasting = ProjectionParams.DEFAULT_FALSE_EASTING;
        Offset falseNorthing = ProjectionParams.DEFAULT_FALSE_NORTHING;
        Angle range = ProjectionParams.DEFAULT_RANGE;

        // Only positions present in both arrays are read, so extra values are ignored and missing
        // ones keep their defaults. For paramInfo {ORIGIN_LONGITUDE, SCALE_FACTOR, FALSE_EASTING,
        // FALSE_NORTHING} with params {-93, 0.9996, 500000}, false northing stays at its default.
        // A null array throws NullPointerException at the length read.
        int size = Math.min( params.length, paramInfo.length );
        for ( int i = 0; i < size; i++ ) {
            // Angles are taken as degrees, offsets in the given linearUnit, and the scale factor
            // as a plain ratio.
            switch ( paramInfo[i] ) {
                case ORIGIN_LONGITUDE:
                    originLongitude = new Angle( params[i], AngularUnit.DEGREE );
                    break;
                case ORIGIN_LATITUDE:
                    originLatitude = new Angle( params[i], AngularUnit.DEGREE );
                    break;
                case STANDARD_PARALLEL_1:
                    standardParallel1 = new Angle( params[i], AngularUnit.DEGREE );
                    break;
                case STANDARD_PARALLEL_2:
                    standardParallel2 = new Angle( params[i], AngularUnit.DEGREE );
                    break;
                case AZIMUTH:
                    azimuth = new Angle( params[i], AngularUnit.DEGREE );
                    break;
                case SCALE_FACTOR:
                    scaleFactor = params[i];
                    break;
                case FALSE_EASTING:
                    falseEasting = new Offset( params[i], linearUnit );
                    break;
                case FALSE_NORTHING:
                    falseNorthing = new Offset( params[i], linearUnit );
                    break;
                case RANGE:
                    range = new Angle( params[i], AngularUnit.DEGREE );
                    break;

                // Any parameter type without a case above is rejected with an exception rather
                // than silently skipped.
                default:
                    throw new CoordSysRuntimeException( "CsysEx_InvalidProjectionParam", paramInfo[i] );
            }

        }
        return new ProjectionParams( linearUnit, ellipsoid, primeMeridian, originLongitude, originLatitude,
                standardParallel1, standardParallel2, azimuth, scaleFactor, falseEasting, falseNorthing, range );
    }

    /**
     * Types 0 (NonEarth) and 1 (longlat) have no projection, so callers get null for them and must
     * handle it. Every other type goes through the factory lookup and throws if it is
     * unregistered.
     */
    public static Projection create( int type, LinearUnit linearUnit, Ellipsoid ellipsoid, PrimeMeridian primeMeridian, double[] params) {
        Projection projection = null;
        if ( type == 0 ) {
            // no earth - return a null projection
        } else if ( type == 1 ) {
            // longlat - return a null projection
        } else {
            // this a projection that we created
            projection = create( new Code( "mapinfo", "projection" + type ), linearUnit, ellipsoid, primeMeridian, params);
        }
        return projection;
    }

    
}
