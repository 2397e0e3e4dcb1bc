package com.zalberio.tab.geom;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.tab.styles.Style;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.io.File;

/**
 * The single geometry of a raster table: the image file and its control points, given as
 * x,y pairs of image (screen) positions and the matching map positions.
 */
public class RasterGeometry implements Geometry
{
	private File file;
	private double[] screenPoints;
	private double[] mapPoints;

	public RasterGeometry(File file, double[] screenPoints, double[] mapPoints)
	{
		this.file = file;
		this.screenPoints = screenPoints;
		this.mapPoints = mapPoints;
	}

	/**
	 * The rectangle around the map control points.
	 */
	public DoubleRect getBounds()
	{
		double xmin = Double.MAX_VALUE, ymin = Double.MAX_VALUE;
		double xmax = -Double.MAX_VALUE, ymax = -Double.MAX_VALUE;
		for (int i = 0; i + 1 < mapPoints.length; i += 2)
		{
			xmin = Math.min(xmin, mapPoints[i]);
			xmax = Math.max(xmax, mapPoints[i]);
			ymin = Math.min(ymin, mapPoints[i + 1]);
			ymax = Math.max(ymax, mapPoints[i + 1]);
		}
		return new DoubleRect(xmin, ymin, xmax, ymax);
	}

	public DoublePoint getCentroid()
	{
		DoubleRect bounds = getBounds();
		return new DoublePoint((bounds.xmin + bounds.xmax) / 2.0, (bounds.ymin + bounds.ymax) / 2.0);
	}

	public int getType()
	{
		return TYPE_RASTER;
	}

	public Style[] getStyles()
	{
		return new Style[0];
	}

	/**
	 * A raster table's coordinate system is kept in its header, not with the image.
	 */
	public CoordSys getCoordSys()
	{
		return null;
	}
}
