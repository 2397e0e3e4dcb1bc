/*
 * Base for gradients that holds a list of at least two color stops and a spread method, both
 * checked in the constructor. The constructor also copies the stops into an array sorted by
 * offset. getColorStops keeps the caller's order, while getSortedColorStops gives ascending
 * offsets, and both return the held objects rather than copies. Equality and hash code use the
 * spread method and the list in its given order, so the same stops listed in a different order are
 * not equal.
 */
package com.zalberio.midev.graphics.gradient;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.MapInfoRuntimeException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public abstract class AbstractGradient implements Gradient, Serializable {
  private final List<ColorStop>  m_colorStops;

  private final SpreadMethod    m_spreadMethod;

  /**
   * Filled once in the constructor; later changes to the list passed in are not reflected here.
   */
  private final ColorStop[]     m_sortedColorStops;

  public AbstractGradient(List<ColorStop> colorStops, SpreadMethod spreadMethod) {
    ArgumentValidator.assertNotNullReference("colorStops", colorStops);
    ArgumentValidator.assertNotNullReference("spreadMethod", spreadMethod);

    // A list with fewer than two stops throws with its size as message argument, e.g. a
    // single-stop list reports 1.
    if (colorStops.size() < 2) {
      throw new MapInfoRuntimeException("ComEx_NotEnoughColorStops", colorStops
          .size());
    }

    m_colorStops = colorStops;
    m_spreadMethod = spreadMethod;

    m_sortedColorStops = new ColorStop[colorStops.size()];
    colorStops.toArray(m_sortedColorStops);
    // Arrays.sort on objects is stable, so stops with equal offsets keep their list order.
    Arrays.sort(m_sortedColorStops, new Comparator<ColorStop>() {
      public int compare(ColorStop o1, ColorStop o2) {
        double offset1 = o1.getOffset();
        double offset2 = o2.getOffset();

        return (offset1 < offset2) ? -1 : (offset1 > offset2) ? 1 : 0;
      }
    });

  }

  public List<ColorStop> getColorStops() {
    return m_colorStops;
  }

  public SpreadMethod getSpreadMethod() {
    return m_spreadMethod;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof AbstractGradient)) {
      return false;
    }

    AbstractGradient compareTo = (AbstractGradient) o;
    return (compareTo.m_spreadMethod == m_spreadMethod)
        && (compareTo.m_colorStops.equals(m_colorStops));
  }

  @Override
  public int hashCode() {
    int code = 17;
    code = 37 * code + m_spreadMethod.hashCode();
    code = 37 * code + m_colorStops.hashCode();
    return code;
  }

  @Override
  public String toString() {
    return "[AbstractGradient: spreadMethod=" + m_spreadMethod + "]";
  }

  public ColorStop[] getSortedColorStops() {
    return m_sortedColorStops;
  }
}
