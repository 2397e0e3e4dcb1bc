package com.zalberio.tab.geom;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.tab.styles.Style;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

/**
 * Defines all spatial geometries supported by TAB.
 */
public interface Geometry 
{
  public static final int TYPE_UNDEFINED=0;
  public static final int TYPE_POINT=1;
  public static final int TYPE_POLYLINE=2;
  public static final int TYPE_POLYGON=3;
  public static final int TYPE_LINE=4;
  public static final int TYPE_ARC=5;
  public static final int TYPE_ELLIPSE=6;
  /**
   * No constant has the value 7. The values are the ones getType() returns, not the stored feature
   * type bytes.
   */
  public static final int TYPE_RECTANGLE=8;
  public static final int TYPE_ROUNDED_RECTANGLE=9;
  public static final int TYPE_TEXT=10;
  public static final int TYPE_RASTER=11;

  /**
   * Returns the bounds of this geometry.
   */
  DoubleRect getBounds();

  /**
   * Returns the centroid of this geometry.
   */
  DoublePoint getCentroid();

  /**
   * Returns an int identifing this geometry type. The value should be
   * one of the constants defined here.
   */
  int getType();

  /**
   * Implementations here build a new array on each call, with one entry per style the geometry
   * uses.
   */
  Style[] getStyles();

  CoordSys getCoordSys();

}
