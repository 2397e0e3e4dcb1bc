/*
 * Checks that lengths, angles and areas report themselves in other units, that an angle of arc
 * becomes a length on a sphere and back again, and that a length built without a unit fails with
 * the bundle's code and message. Each test builds one value in one unit, reads it back through
 * getValue in other units, and compares the results within a tolerance.
 */
package com.zalberio.midev.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalberio.midev.util.MapInfoRuntimeException;

import org.junit.Test;

/**
 * Converts lengths, angles and areas between units.
 */
public class UnitConversionTest {

    /**
     * This tolerance suits results that are exact to far less than a unit. The sphere test uses
     * 1e-6 instead, because one degree of arc is about 111194.87 m.
     */
    private static final double EPS = 1e-9;

    @Test
    public void convertsLengths() {
        final Length mile = new Length(1.0, LinearUnit.MILE);
        assertEquals(1609.344, mile.getValue(LinearUnit.METER), EPS);
        assertEquals(5280.0, mile.getValue(LinearUnit.FOOT), EPS);
        assertEquals(1.609344, mile.getValue(LinearUnit.KILOMETER), EPS);
        // a distance in meters handed out in another unit
        assertEquals(2.0, Length.convert(3704.0, LinearUnit.NAUTICAL_MILE).getValue(), EPS);
        // The result keeps the requested unit rather than meters: 3704 m at 1852 m per nautical
        // mile gives 2.
        assertEquals(LinearUnit.NAUTICAL_MILE, Length.convert(3704.0, LinearUnit.NAUTICAL_MILE).getUnit());
    }

    @Test
    public void convertsAngles() {
        final Angle right = new Angle(90.0, AngularUnit.DEGREE);
        assertEquals(Math.PI / 2, right.getValue(AngularUnit.RADIAN), EPS);
        // A quarter turn of 90 degrees is 100 gradians, since a turn holds 400 of them. In minutes
        // it is 90 × 60 = 5400.
        assertEquals(100.0, right.getValue(AngularUnit.GRADIAN), EPS);
        assertEquals(5400.0, right.getValue(AngularUnit.MINUTE), EPS);
    }

    @Test
    public void describesTheGradian() {
        assertEquals("gradian", AngularUnitUtil.getDisplayName(AngularUnit.GRADIAN, null));
        // The text gives the gradian's size in radians: 400 gradians make 2π, so one is π/200. The
        // expected string is built with Java's own double formatting, so it matches whatever
        // digits that prints.
        assertEquals("UNIT[\"gradian\"," + Math.PI / 200.0 + "]", AngularUnitUtil.getWellKnownText(AngularUnit.GRADIAN));
    }

    @Test
    public void convertsBetweenArcAndLengthOnTheEarthSphere() {
        // one degree of arc on the 6370997 m sphere, and back
        final Length arc = Angle.convert(new Angle(1.0, AngularUnit.DEGREE));
        assertEquals(6370997.0 * Math.PI / 180.0, arc.getValue(LinearUnit.METER), 1e-6);
        // The length remembers that it was derived on the sphere.
        assertEquals(ComputationType.SPHERICAL, arc.getComputationType());
        // Converting the length back yields an angle again: one degree read in minutes is 60.
        assertEquals(60.0, Length.convert(arc).getValue(AngularUnit.MINUTE), 1e-9);
    }

    @Test
    public void convertsAreas() {
        final Area hectare = new Area(1.0, AreaUnit.HECTARE, ComputationType.CARTESIAN);
        assertEquals(10000.0, hectare.getValue(AreaUnit.SQUARE_METER), EPS);
        assertEquals(0.01, hectare.getValue(AreaUnit.SQUARE_KILOMETER), EPS);
        // One hectare is 10000 m², divided by the square meters in one acre.
        assertEquals(10000.0 / 4046.8564224, hectare.getValue(AreaUnit.ACRE), EPS);
    }

    @Test
    public void rejectsAMissingUnitWithTheBundleMessage() {
        try {
            new Length(1.0, null);
            fail("a length without a unit was accepted");
        } catch (final MapInfoRuntimeException e) {
            // The exception keeps the bundle key as its code, and its message is the bundle text
            // with "unit" filled in.
            assertEquals("ComEx_NullParameter", e.getCode());
            assertEquals("Argument unit cannot be null.", e.getMessage());
        }
    }
}
