package com.zalberio.midev.graphics;

import com.zalberio.midev.util.MapInfoRuntimeException;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.StringTokenizer;

/**
* Converts between Java shapes and SVG-style path strings.
*/
public class SVGUtilities
{
  /**
  * Converts the Shape into an XML Path String.
  * <p>
  * <table cellspacing="0" cellpadding="3" border="1">
  * <tbody>
  * <tr>
  *   <td width="100">M</td>
  *   <td>moveto</td>
  * </tr>
  * <tr>
  *   <td>L</td>
  *   <td>lineto</td>
  * </tr>
  * <tr>
  *   <td>Z</td>
  *   <td>closepath</td>
  * </tr>
  * </tbody>
  * </table>
  *
  * Example: "M 100 100 L 200 200 L 100 200 Z"
  * <p>
  * @param shape the shape; curves are flattened.
  * @return the xml path string.
  */
  public static String toPathString(final Shape shape)
  {
    final double[] coords = new double[6];
    final StringBuilder path = new StringBuilder();

    // The flattening iterator with flatness 1.0 turns curves into line segments within one unit.
    // Because of that, only MOVETO, LINETO and CLOSE are expected below.
    for (final PathIterator pathIter = shape.getPathIterator(null, 1.0); ! pathIter.isDone(); pathIter.next())
    {
      final int type = pathIter.currentSegment(coords);
      switch (type)
      {
        case PathIterator.SEG_MOVETO:
          path.append("M ");
          break;
        case PathIterator.SEG_LINETO:
          path.append("L ");
          break;
        case PathIterator.SEG_CLOSE:
          path.append("Z ");
          break;
        case PathIterator.SEG_QUADTO:
        case PathIterator.SEG_CUBICTO:
        default:
          throw new MapInfoRuntimeException(
          "ComEx_UnknownValueInSwitch",
          "PathIterator",
          Integer.valueOf(type));
      }
      // Don't append the last 2 coords if it is a close
      if (type != PathIterator.SEG_CLOSE)
      {
        // Only the first point is used for move and line segments. Doubles print in Java form, so
        // 100 becomes "100.0".
        path.append(coords[0]).append(' ').append(coords[1]).append(' ');
      }
    }
    // Drops the trailing space left after the last segment.
    return path.toString().trim();
  }

  /**
  * Converts the XML Path String into a Java Shape.
  * <p>
  * <table cellspacing="0" cellpadding="3" border="1">
  * <tbody>
  * <tr>
  *   <td width="100">M</td>
  *   <td>moveto</td>
  * </tr>
  * <tr>
  *   <td>L</td>
  *   <td>lineto</td>
  * </tr>
  * <tr>
  *   <td>Z</td>
  *   <td>closepath</td>
  * </tr>
  * </tbody>
  * </table>
  *
  * Example: "M 100 100 L 200 200 L 100 200 Z"
  * <p>
  * @param strPath the xml path string.
  * @return the shape.
  */
  public static Shape parsePath(final String strPath)
  {
    // Tokens are split on spaces only, and runs of spaces are skipped. Commas or tabs are not
    // separators.
    final StringTokenizer token = new StringTokenizer(strPath, " ");

    final GeneralPath shape = new GeneralPath();
    while (token.hasMoreTokens())
    {
      final String type = token.nextToken();
      if (type.equals("Z"))
      {
        shape.closePath();
      }
      else
      {
        // Every command other than Z must be followed by two numbers. A missing one throws
        // NoSuchElementException, and values are narrowed to float.
        final float x = Float.parseFloat(token.nextToken());
        final float y = Float.parseFloat(token.nextToken());
        if (type.equals("M"))
        {
          shape.moveTo(x, y);
        }
        else if (type.equals("L"))
        {
          shape.lineTo(x, y);
        }
        else
        {
          // The two coordinate tokens have already been consumed when an unknown command is
          // rejected.
          throw new UnsupportedOperationException();
        }
      }
    }
    return shape;
  } // SVGUtilities.parsePath()
} // class SVGUtilities
