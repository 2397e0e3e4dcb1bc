/*
 * Builds the MapBasic "CoordSys" clause text for a coordinate system. The public toMapBasic picks
 * one of two private builders by runtime type. Each builder appends to one StringBuilder in a
 * fixed order. For an earth system that order is projection number, datum, quoted units with
 * projection parameters, then the affine transform; for a non-earth system it is units, affine
 * transform, then bounds. Numeric MapBasic identifiers come from codes in the "mapinfo" code space
 * by cutting off a known text prefix. The helpers share no state beyond the builder passed to
 * them.
 */
package com.zalberio.midev.coordsys.util;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysRuntimeException;
import com.zalberio.midev.coordsys.EngineeringCoordSys;
import com.zalberio.midev.coordsys.GeodeticDatum;
import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.GeographicCoordSys;
import com.zalberio.midev.coordsys.PrimeMeridian;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.projection.Projection;
import com.zalberio.midev.coordsys.projection.ProjectionParamType;
import com.zalberio.midev.coordsys.projection.ProjectionParams;
import com.zalberio.midev.coordsys.xmlprot.Constants;
import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.LinearUnitUtil;
import com.zalberio.midev.util.Code;
import com.zalberio.midev.util.DoubleRect;

/**
 * This class provides utility methods for working with CoordSys
 * objects and the MapBasic text format.
 *
 */
public class MapBasicUtilities {

    /**
     * Returns a MapBasic clause that represents the given CoordSys object.
     *
     * @param coordSys the CoordSys object to convert to a MapBasic CoordSys clause.
     * @return the MapBasic CoordSys clause.
     */
    public static String toMapBasic(CoordSys coordSys) {
        // GeographicCoordSys is tested first. A null argument fails both instanceof tests, so it
        // reaches the exception below rather than a NullPointerException.
        if (coordSys instanceof GeographicCoordSys) {
            return toMapBasic((GeographicCoordSys) coordSys);
        } else if (coordSys instanceof EngineeringCoordSys) {
            return toMapBasic((EngineeringCoordSys) coordSys);
        }

        // Any CoordSys that is neither geographic nor engineering, and null, ends here.
        throw new UnsupportedOperationException();
    }

    private static String toMapBasic(GeographicCoordSys coordSys) {
        // The projection number, datum and any further parts are appended after this prefix, each
        // beginning with its own separator.
        StringBuilder result = new StringBuilder("CoordSys Earth Projection ");

        // Assume m unit if no projection exists
        LinearUnit linearUnit = LinearUnit.METER;

        Projection projection = coordSys.getProjection();
        if (projection == null) {
            // Without a projection, the literal 1 stands in the projection slot and no unit or
            // parameter list is written later. The meter default then only affects the affine
            // transform's units.
            result.append('1');
        } else {
            // The first code in the mapinfo code space has the form "projection<number>", for
            // example "projection3", and cutting the prefix leaves "3".
            String projectionString = projection.getCodes().getFirstCode(Constants.MAPINFO_CODE_SPACE)
                    .getCode();

            // Strip off the "projection" prefix, leaving the projection number.
            projectionString = projectionString.substring("projection".length());
            result.append(projectionString);

            // Extract the default linear units
            linearUnit = projection.getProjectionParams().getLinearUnit();
        }

        // The datum must follow the projection number directly, because it starts with its own ",
        // " separator.
        appendDatum(result, coordSys.getGeodeticDatumOperation());

        if (projection != null) {
            // Units and projection parameters are written only when a projection exists, matching
            // the bare 1 written above.
            appendProjectionParams(result, projection, linearUnit);
        }

        // The affine units are the projection's linear unit, or meter when there is no projection.
        // The transform is skipped when it is null or the identity.
        appendAffineTransform(result, coordSys.getAffineTransform(), linearUnit);

        return result.toString();
    }

    private static String toMapBasic(EngineeringCoordSys coordSys) {
        // Non-earth systems carry no projection or datum, only a quoted unit abbreviation.
        StringBuilder result = new StringBuilder("CoordSys Nonearth Units ");

        result.append('"');
        result.append(LinearUnitUtil.getMapBasicAbbreviation(coordSys.getLinearUnit()));
        result.append('"');

        // The affine transform, when present, must sit between the units and the Bounds part.
        appendAffineTransform(result, coordSys.getAffineTransform(),
                coordSys.getLinearUnit());
        // The bounds are written as the minimum corner, then the maximum corner, in default double
        // formatting. For example, an MBR from (0, 0) to (100, 50) gives " Bounds (0.0, 0.0)
        // (100.0, 50.0)".
        DoubleRect bounds = coordSys.getMBR();
        result.append(" Bounds (");
        result.append(bounds.getMinX());
        result.append(", ");
        result.append(bounds.getMinY());
        result.append(") (");
        result.append(bounds.getMaxX());
        result.append(", ");
        result.append(bounds.getMaxY());
        result.append(')');

        return result.toString();
    }

    /**
     * Appends ", " plus either a known datum number or an explicit custom datum definition. The
     * caller relies on this leading separator.
     */
    private static void appendDatum(StringBuilder sb,
            GeodeticDatumOperation datumOperation) {
        // The datum is read only to reach its ellipsoid and prime meridian in the custom branches.
        GeodeticDatum datum = datumOperation.getGeodeticDatum();
        Code datumOperationCode =
                datumOperation.getCodes().getFirstCode(Constants.MAPINFO_CODE_SPACE);

        // No mapinfo code means the operation is written as a custom datum. The tests below use
        // exact equality, so any nonzero rotation or a scale other than exactly 1.0 selects the
        // longer 9999 form.
        if (datumOperationCode == null) {
            ///////////////////////////////////////////////////////////
            //
            // Custom GeodeticDatum
            //
            // Provide the ellipsoid and parameters explicitly.
            //
            // The MapBasic format for a custom datum is different
            // depending on whether a scale adjustment and rotation
            // parameters exist.

            if ((datumOperation.getRotateX() == 0.0) &&
                    (datumOperation.getRotateY() == 0.0) &&
                    (datumOperation.getRotateZ() == 0.0) &&
                    (datumOperation.getScaleAdjust() == 1.0)) {
                // Shift-only form uses datum number 999.
                sb.append(", 999, ");
                // An ellipsoid code such as "ellipsoid7" becomes "7" after the prefix is removed.
                String ellipsoidString = datum.getEllipsoid().getCodes().
                        getFirstCode(Constants.MAPINFO_CODE_SPACE).getCode();

                // remove ellipsoid prefix
                ellipsoidString = ellipsoidString.substring("ellipsoid".length());

                sb.append(ellipsoidString);
                // The shifts are appended as raw doubles, in the same units as the datum operation
                // stores them.
                sb.append(", ").append(datumOperation.getShiftX());
                sb.append(", ").append(datumOperation.getShiftY());
                sb.append(", ").append(datumOperation.getShiftZ());
            } else {
                // Scale adjust and rotation parameters exist.
                // Use datum number 9999, followed by the ellipsoid identifier.
                sb.append(", 9999, ");
                String ellipsoidString = datum.getEllipsoid().getCodes().
                        getFirstCode(Constants.MAPINFO_CODE_SPACE).getCode();

                // remove ellipsoid prefix
                ellipsoidString = ellipsoidString.substring("ellipsoid".length());

                // The 9999 form writes the ellipsoid, three shifts, three rotations, the scale
                // adjustment and the prime meridian, in that order.
                sb.append(ellipsoidString);

                // Write the three shift parameters.
                sb.append(", ").append(datumOperation.getShiftX());
                sb.append(", ").append(datumOperation.getShiftY());
                sb.append(", ").append(datumOperation.getShiftZ());

                // Append the three rotate parameters.
                sb.append(", ").append(datumOperation.getRotateX());
                sb.append(", ").append(datumOperation.getRotateY());
                sb.append(", ").append(datumOperation.getRotateZ());

                // Append the scale adjust parameter.
                sb.append(", ").append(datumOperation.getScaleAdjust());


                // Finally, append the Greenwich longitude of the Prime
                // Meridian given in units of degrees.
                PrimeMeridian primeMeridian = datum.getPrimeMeridian();
                // The prime meridian longitude is converted from its own angular unit to degrees
                // before writing.
                sb.append(", ").append(AngularUnit.convert(primeMeridian.getLongitude(),
                        primeMeridian.getAngularUnit(),
                        AngularUnit.DEGREE));
            }
        } else {
            ///////////////////////////////////////////////////////////
            //
            // Common GeodeticDatum
            //
            // Value is stored as geodeticdatumoperation<number>.
            // We just want the number, so strip off the prefix.
            sb.append(", ");
            // For example, the code "geodeticdatumoperation104" yields ", 104". No ellipsoid or
            // shift values follow in this branch.
            sb.append(datumOperationCode.getCode().substring(
                    "geodeticdatumoperation".length()));
        }

    }

    /**
     * Writes the quoted unit abbreviation, then one value for each parameter the projection's
     * factory declares.
     */
    private static void appendProjectionParams(StringBuilder sb,
            Projection projection, LinearUnit linearUnit) {
        sb.append(", ");
        sb.append('"');
        sb.append(LinearUnitUtil.getMapBasicAbbreviation(linearUnit));
        sb.append('"');

        // The default factory is looked up by the projection's mapinfo code. Its parameter list,
        // not the values set on the projection, fixes how many values are written and in what
        // order.
        ProjectionParamType[] paramInfo = CoordSysFactory.getDefaultCoordSysFactory().
                getProjectionFactory(projection.getCodes().getFirstCode(
                        Constants.MAPINFO_CODE_SPACE)).getParamInfo();
        ProjectionParams projectionParams = projection.getProjectionParams();

        // Each parameter is preceded by ", ", so the output holds exactly one value per declared
        // parameter type.
        for (ProjectionParamType paramType : paramInfo) {
            sb.append(", ");
            switch (paramType) {
                case ORIGIN_LONGITUDE:
                    // All angular parameters are converted to degrees regardless of how they are
                    // stored.
                    sb.append(projectionParams.getOriginLongitude().getValue(AngularUnit.DEGREE));
                    break;

                case ORIGIN_LATITUDE:
                    sb.append(projectionParams.getOriginLatitude().getValue(AngularUnit.DEGREE));
                    break;

                case STANDARD_PARALLEL_1:
                    sb.append(projectionParams.getStandardParallel1().getValue(AngularUnit.DEGREE));
                    break;

                case STANDARD_PARALLEL_2:
                    sb.append(projectionParams.getStandardParallel2().getValue(AngularUnit.DEGREE));
                    break;

                case AZIMUTH:
                    sb.append(projectionParams.getAzimuth().getValue(AngularUnit.DEGREE));
                    break;

                case SCALE_FACTOR:
                    // The scale factor has no unit and is appended as stored.
                    sb.append(projectionParams.getScaleFactor());
                    break;

                case FALSE_EASTING:
                    // The false easting and northing use the same linear unit as the quoted
                    // abbreviation above, so the numbers agree with the declared units.
                    sb.append(projectionParams.getFalseEasting().getValue(linearUnit));
                    break;

                case FALSE_NORTHING:
                    sb.append(projectionParams.getFalseNorthing().getValue(linearUnit));
                    break;

                case RANGE:
                    sb.append(projectionParams.getRange().getValue(AngularUnit.DEGREE));
                    break;

                default:
                    // A declared parameter type with no case here aborts the whole conversion.
                    throw new CoordSysRuntimeException("CsysEx_InvalidProjectionParam", paramType);
            }
        }

    }

    private static void appendAffineTransform(StringBuilder sb,
            AffineTransform affineTransform, LinearUnit linearUnit) {
        // A null or identity transform adds nothing, so the clause stays without an Affine part.
        if (affineTransform != null && !affineTransform.isIdentity()) {
            sb.append(" Affine Units ");
            sb.append('"');
            sb.append(LinearUnitUtil.getMapBasicAbbreviation(linearUnit));
            sb.append('"');
            // The X row (scale, shear, translate) is written first, then the Y row (shear, scale,
            // translate).
            sb.append(", ").append(affineTransform.getScaleX());
            sb.append(", ").append(affineTransform.getShearX());
            sb.append(", ").append(affineTransform.getTranslateX());
            sb.append(", ").append(affineTransform.getShearY());
            sb.append(", ").append(affineTransform.getScaleY());
            sb.append(", ").append(affineTransform.getTranslateY());
        }
    }
}
