package com.zalberio.midev.unit;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.MapInfoRuntimeException;

import java.io.Serializable;

/** 
 * This class is intended to represent the coordinate width and height of a piece of paper.
 *
 */
public final class PaperDimension implements Serializable {

	/**
	 * The paper's width
	 */
	private final double m_width;

	/**
	 * The paper's height
	 */
	private final double m_height;

	/**
	 * The coordinate units that the width and height are expressed in
	 */
	private final PaperUnit m_unit;

	/**
	 * Constructor
	 *
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 * @param unit
	 *            the coordinate units the dimension is expressed in
	 */
	public PaperDimension(final double width, final double height, final PaperUnit unit) {
        // Width and height must be strictly positive, and zero or negative values throw. Every
        // instance therefore holds positive sizes in a non-null unit.
        ArgumentValidator.assertNotNullReference("unit", unit);

		if (width <= 0.0) {
			throw new MapInfoRuntimeException("ComEx_Value_GreaterThan", "width", 0, width);
		}

		if (height <= 0.0) {
			throw new MapInfoRuntimeException("ComEx_Value_GreaterThan", "height", 0, height);
		}

		m_width = width;
		m_height = height;
		m_unit = unit;
	}

	/**
	 * Get the papers width
	 *
	 * @return the width
	 */
	public double getWidth() {
		return m_width;
	}

	/**
	 * Get the papers height
	 *
	 * @return the height
	 */
	public double getHeight() {
		return m_height;
	}

    /**
	 * Get the paper's units that its coordinate dimensions are expressed in
	 *
	 * @return the units
	 */
	public PaperUnit getUnit() {
		return m_unit;
	}

	/**
	 * Converts a {@link PaperDimension} to another unit using the given number of dots
	 * per inch (dpi)
	 *
	 * @param dims
     *          the paper dimension
	 * @param targetUnit
     *          the paper unit to convert to
     * @param dpi
     *          the number of dots per inch, required for PIXEL conversions
     * @return the converted dimension
	 */
	public static PaperDimension convert(final PaperDimension dims,
                                         final PaperUnit targetUnit, final Integer dpi) {
        ArgumentValidator.assertNotNullReference("dimension", dims);
        ArgumentValidator.assertNotNullReference("unit", targetUnit);

        if (targetUnit == dims.m_unit) {
            // The same unit returns the argument itself, not a copy.
            return dims;
        }

        // dpi only matters when either unit is PIXEL and may be null otherwise. The converted
        // sizes pass through the constructor again, so they are rechecked for being positive.
        final double newWidth = PaperUnit.convert(dims.m_width, dims.m_unit, targetUnit, dpi);
        final double newHeight = PaperUnit.convert(dims.m_height, dims.m_unit, targetUnit, dpi);

        return new PaperDimension(newWidth, newHeight, targetUnit);
	}

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        final PaperDimension that = (PaperDimension) o;

        // The comparison is exact and per unit. 1 in by 1 in is not equal to 72 pt by 72 pt, even
        // though they describe the same size.
        if (Double.compare(that.m_height, m_height) != 0) {
            return false;
        }
        if (Double.compare(that.m_width, m_width) != 0) {
            return false;
        }
        //noinspection SimplifiableIfStatement
        if (m_unit != that.m_unit) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        long temp;
        int result;
        // Uses the same three fields as equals, so equal dimensions always hash alike.
        temp = m_width != 0.0d ? Double.doubleToLongBits(m_width) : 0L;
        result = (int) (temp ^ (temp >>> 32));
        temp = m_height != 0.0d ? Double.doubleToLongBits(m_height) : 0L;
        result = (29 * result) + (int) (temp ^ (temp >>> 32));
        result = 29 * result + m_unit.hashCode();
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("PaperDimension");
        sb.append("{m_width=").append(m_width);
        sb.append(", m_height=").append(m_height);
        sb.append(", m_unit=").append(m_unit);
        sb.append('}');
        return sb.toString();
    }
}
