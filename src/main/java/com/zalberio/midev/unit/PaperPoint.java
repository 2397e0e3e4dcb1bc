package com.zalberio.midev.unit;

import com.zalberio.midev.util.ArgumentValidator;

import java.io.Serializable;

/**
 * Holds a point location in PaperUnit-ed coordinates.
 * All coordinates are always set in "PaperUnit"s, not pixels.
 */
public final class PaperPoint implements Serializable
{

  /**
   * Constructor.  X and Y are measured in the unit specified.
   */
  public PaperPoint(double x, double y, PaperUnit unit)
  {
    // Only the unit is checked; x and y take any double.
    ArgumentValidator.assertNotNullReference("unit", unit);

    m_unit = unit;
    m_x = x;
    m_y = y;
  }

  public PaperUnit getUnit()
  {
    return m_unit;
  }

  public double getX()
  {
    return m_x;
  }

  public double getY()
  {
    return m_y;
  }

  /**
   * Converts one PaperPoint to another, of a different
   * unit type.
   */
  public static PaperPoint convert(PaperPoint point, PaperUnit newUnit, Integer dpi)
  {
    ArgumentValidator.assertNotNullReference("point", point);
    ArgumentValidator.assertNotNullReference("unit", newUnit);

    // The same instance is returned, not a copy, when the unit matches by reference; this is fine
    // because PaperPoint is immutable.
    if (newUnit == point.m_unit)
    {
      return point;
    }
    else
    {
      // Each axis is converted separately, with the same units and dpi.
      double newX = PaperUnit.convert(point.getX(), point.getUnit(), newUnit, dpi);
      double newY = PaperUnit.convert(point.getY(), point.getUnit(), newUnit, dpi);
      return new PaperPoint(newX, newY, newUnit);
    }
  }

  private final PaperUnit m_unit;
  private final double m_x;
  private final double m_y;

}
