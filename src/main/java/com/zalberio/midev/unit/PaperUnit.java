package com.zalberio.midev.unit;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * Each constant stores its size in points, at 72 points to the inch. Metric factors are 72 / 25.4
 * points per millimeter, e.g. 2.8346 for MILLIMETER, 10 times that for CENTIMETER and 1000 times
 * for METER. PIXEL's 0.75 equals 72 / DEFAULT_DPI, but convert does not read it: pixel conversions
 * go through inches and the dpi argument.
 */
@PublicAPI
public enum PaperUnit implements Serializable {

    /**
     * One inch.
     */
    INCH(72.0),

    /**
     * One point ( more commonly referred to as a pt ) 1 pt = 1/72 inch
     */
    POINT(1.0),

    /**
     * Pica, used in printing and typography. 1 pica is defined as 12 points.
     */
    PICA(12.0),

    /**
     * One twip is defined as 1/20 point.
     */
    TWIP(0.05),

    /**
     * Millimeter.
     */
    MILLIMETER(2.834645669291339),

    /**
     * Centimeter.
     */
    CENTIMETER(28.346456692913385),

    /**
     * One pixel is defined as the number of points described by the default screen resolution of 96 dpi.
     */
    PIXEL(0.75),

    /**
     * Meter.
     */
    METER(2834.6456692913384);

    /**
     * Holds the point value (conversion factor) of this unit.
     */
    private final double m_pointsPerUnit;

    /**
     * Creates instance and holds the specified value.
     *
     * @param pointsPerUnit point value of this unit
     */
    private PaperUnit(double pointsPerUnit) {
        m_pointsPerUnit = pointsPerUnit;
    }

    /**
     * Returns the point value of this unit (conversion factor)
     *
     * @return the point value of this unit (conversion factor)
     */
    public double getPointsPerUnit() {
        return m_pointsPerUnit;
    }

    /**
     * Converts the specified <code>length</code> from <code>fromUnit</code> to <code>toUnit</code>.
     * <p/>
     * If either <code>fromUnit</code> or <code>toUnit</code> is PIXEL, the specified <code>dotsPerInch</code> is
     * used for the PIXEL unit and must not be <code>null</code>.
     *
     * @param length   the length to convert
     * @param fromUnit the current unit
     * @param toUnit   the unit to convert to
     * @param dpi      the dots per inch for PIXEL unit conversions
     * @return the converted length value
     */
    public static double convert(final double length, final PaperUnit fromUnit, final PaperUnit toUnit,
                                 final Integer dpi) {
        ArgumentValidator.assertNotNullReference("fromUnit", fromUnit);
        ArgumentValidator.assertNotNullReference("toUnit", toUnit);

        double newLength = length;

        if (fromUnit == toUnit) {
            return newLength;
        }

        // Pixels become inches via dpi first, e.g. 192 px at 96 dpi is 2 in, which is 144 pt.
        // toUnit cannot be PIXEL here after the equality check, so the nested call with a null dpi
        // takes the plain factor branch.
        if (PaperUnit.PIXEL == fromUnit) {
            ArgumentValidator.assertNotNullReference("dotsPerInch", dpi);

            newLength = PaperUnit.convert(newLength / dpi, PaperUnit.INCH, toUnit, null);
        } else if (PaperUnit.PIXEL == toUnit) {
            ArgumentValidator.assertNotNullReference("dotsPerInch", dpi);

            // Reverse path: the length is taken to inches, then multiplied by dpi, e.g. 1 in at
            // 300 dpi is 300 px.
            newLength = PaperUnit.convert(newLength, fromUnit, PaperUnit.INCH, null);
            newLength = newLength * dpi;
        } else {
            newLength *= PaperUnit.calculateConversionFactor(fromUnit, toUnit, null);
        }

        return newLength;
    }

    /**
     * Calculates the PaperUnit conversion factor for the given paper units and dpi. Generally speaking, the
     * conversion factor for similar units is:
     * <p/>newUnitValue = oldUnitValue * conversionFactor<p/>
     * This is also true for PIXEL units, as long as the dpi is known; the dpi must not be null for PIXEL units.
     *
     * @param fromUnit     the current unit
     * @param toUnit       the unit to convert to
     * @param dotsPerInch  the dots per inch for PIXEL conversions; ignored for other units
     * @return the conversion factor for the given paper and dotsPerInch.
     */
    public static double calculateConversionFactor(final PaperUnit fromUnit, final PaperUnit toUnit,
                                                   final Integer dotsPerInch) {
        ArgumentValidator.assertNotNullReference("fromUnit", fromUnit);
        ArgumentValidator.assertNotNullReference("toUnit", toUnit);

        if (fromUnit == toUnit) {
            return 1.0;
        }

        if ((PaperUnit.PIXEL == fromUnit) || (PaperUnit.PIXEL == toUnit)) {
            // Converting 1.0 gives the factor. convert calls back here only with non-PIXEL units
            // and a null dpi, so the recursion ends after one step.
            return PaperUnit.convert(1.0, fromUnit, toUnit, dotsPerInch);
        } else {
            // This is a ratio of points, e.g. INCH to CENTIMETER gives 72 / 28.3465 = 2.54.
            return fromUnit.m_pointsPerUnit / toUnit.m_pointsPerUnit;
        }
    }

    /**
     * The most common screen resolution.
     */
    public static final int DEFAULT_DPI = 96;
}
