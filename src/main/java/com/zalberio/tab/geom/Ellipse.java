/*
 * Ellipse features are read from and written to a map geometry block, and the ellipse is held as a
 * user-coordinate center with two radii. readData decodes integer corner bounds, pen and brush
 * ids, then converts the center to user coordinates and divides the radii by the map scale
 * factors. writeData goes the other way: getInternalBounds rebuilds integer bounds from center and
 * radii when none are cached, fitTypeToBounds runs, and the current feature type picks between
 * short offsets from the block base point and absolute ints. Pen and brush are stored as
 * style-table ids.
 */
package com.zalberio.tab.geom;

import com.zalberio.tab.io.map.DataBlock;
import com.zalberio.tab.styles.Brush;
import com.zalberio.tab.styles.Pen;
import com.zalberio.tab.styles.Style;
import com.zalberio.tab.styles.StyleTable;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.GeometryUtilities;
import com.zalberio.util.IntPoint;
import com.zalberio.util.IntRect;
import com.zalberio.util.io.MIByteBuffer;

/**
 *
 * Ellipse is a closed area given by a center point and two radii.
 */
public class Ellipse extends AbstractGeometry2
{

	/**
	 * Only 25 and 26 are accepted by readData and writeData; any other value set through setType
	 * makes both throw UnsupportedGeometryException.
	 */
	private byte featureType = 26;
	/**
	 * Integer system-coordinate bounds; null until readData or getInternalBounds fills it, and
	 * once set it is never recomputed, so it is what writeData emits.
	 */
	private IntRect internalBounds = null;
	private Pen pen;
	private Brush brush;
	/**
	 * After readData these are user-unit radii; the getters return absolute values, so a negative
	 * radius passed to the constructor reads back as positive.
	 */
	private double radiusX;
	private double radiusY;

	private DoublePoint center = null;
	private DoubleRect bounds = null;

	Ellipse()
	{
	}

	/**
	 * constructor for Ellipse.
	 */
	public Ellipse(DoublePoint center, double radiusX, double radiusY, Pen pen, Brush brush)
	{
		if (center == null)
		{
			throw new IllegalArgumentException("Center point cannot be null");
		}

		this.center = center;
		this.radiusX = radiusX;
		this.radiusY = radiusY;
		this.pen = pen;
		this.brush = brush;
	}

	/**
	 * The center, pen and brush are each built anew from the source's values, while the radii pass
	 * through the source getters and so arrive as absolute values.
	 */
	public Ellipse(Ellipse source)
	{
		super(source);
		this.center = new DoublePoint(source.getCenter());
		this.radiusX = source.getRadiusX();
		this.radiusY = source.getRadiusY();
		this.pen = new Pen(source.getPen());
		this.brush = new Brush(source.getBrush());
	}

	public Object clone()
	{
		return new Ellipse(this);
	}

	protected void readData(MIByteBuffer buffer, DataBlock blk)
	{
		switch (getFeatureType())
		{
			case 25:
			case 26:

				//read the compressed corner points (relative), if subtype 1
				if (isSubtypeOne(getFeatureType()))
				{
					//get the base point of the geometry block
					int baseX = getGeometryBlock().getBasePoint().x;
					int baseY = getGeometryBlock().getBasePoint().y;
					//read in the bounds
					internalBounds = new IntRect(buffer.getShort() + baseX, buffer.getShort() + baseY,
												buffer.getShort() + baseX, buffer.getShort() + baseY);
				}

				//read the corner points (absolute), if subtype 2
				else
				{
					internalBounds = new IntRect(buffer.getInt(), buffer.getInt(),
											buffer.getInt(), buffer.getInt());
				}

				//read the pen
				int penId = MIByteBuffer.unsignByte(buffer.get());
				pen = (penId >= 0) ? getMapFile().getStyleTable().getPen( penId ) : Pen.DEFAULT_PEN;

				//read the brush
				int brushId = MIByteBuffer.unsignByte(buffer.get());
				brush = (brushId >= 0) ? getMapFile().getStyleTable().getBrush( brushId ) : Brush.DEFAULT_BRUSH;

				// Radii here are still in system units: for bounds 100..300 on x, width() is 200
				// and radiusX is 100, so the center x is 100 + 100 = 200.
				radiusX = internalBounds.width() / 2.0;
				radiusY = internalBounds.height() / 2.0;

				center = getMapFile().toUserCoordinates(new IntPoint(internalBounds.xmin + radiusX, internalBounds.ymin + radiusY));
				// Dividing by the scale factor turns system units into user units, e.g. 100 system
				// units at a factor of 10 gives a radiusX of 10.
				radiusX = radiusX / getMapFile().getScaleFactorX();
				radiusY = radiusY / getMapFile().getScaleFactorY();
				break;
			default:
				throw new UnsupportedGeometryException(getFeatureType());
		}
	}

	protected void writeData(MIByteBuffer buffer)
	{
		// The return value is ignored; the call is made so that internalBounds is filled from
		// center and radii when nothing has been read or cached yet.
		getInternalBounds();
		// Runs before the feature type is examined, so any type it sets through setType decides
		// which coordinate layout is written and which size getByteSize reports.
		fitTypeToBounds();
		switch (getFeatureType())
		{
			case 25:
			case 26:

				//write the compressed corner points (relative), if subtype 1
				if (isSubtypeOne(getFeatureType()))
				{
					//get the base point of the geometry block
					int baseX = getGeometryBlock().getBasePoint().x;
					int baseY = getGeometryBlock().getBasePoint().y;

					//write the bounds
					buffer.putShort((short) (internalBounds.xmin - baseX));
					buffer.putShort((short) (internalBounds.ymin - baseY));
					buffer.putShort((short) (internalBounds.xmax - baseX));
					buffer.putShort((short) (internalBounds.ymax - baseY));
				}

				//write the corner points (absolute), if subtype 2
				else
				{
					buffer.putInt(internalBounds.xmin);
					buffer.putInt(internalBounds.ymin);
					buffer.putInt(internalBounds.xmax);
					buffer.putInt(internalBounds.ymax);
				}

				// Pen and brush each go out as a single byte holding their style-table id,
				// mirroring the two unsigned bytes read back in readData.
				StyleTable styleTable = getMapFile().getStyleTable();
				//write the pen
				buffer.put((byte) styleTable.getId(getPen()));
				//write the brush
				buffer.put((byte) styleTable.getId(getBrush()));
				break;
			default:
				throw new UnsupportedGeometryException(getFeatureType());
		}
	}

	/**
	 * get the internal field describing the type of the object
	 *
	 * @return byte - the type of object
	 */
	protected byte getFeatureType()
	{
		return featureType;
	}

	protected void setType(byte newType)
	{
		featureType = newType;
	}

	/**
	 * The two sizes differ by 8 bytes, matching four coordinates written as 2-byte shorts instead
	 * of 4-byte ints.
	 */
	public int getByteSize()
	{
		fitTypeToBounds();
		if (isSubtypeOne(getFeatureType()))
		{
			return 15;
		}

		return 23;
	}

	public Style[] getStyles()
	{
		return new Style[]
			{
					getPen(),
					getBrush()};
	}

	public int getType()
	{
		return TYPE_ELLIPSE;
	}

	/**
	 * Computed once from center and radii and then cached, so later reads reuse the same
	 * rectangle.
	 */
	public DoubleRect getBounds()
	{
		if (bounds == null)
		{
			bounds = GeometryUtilities.getBounds(center, radiusX, radiusY);
		}

		return bounds;
	}

	public double getRadiusX()
	{
		return Math.abs (radiusX);
	}

	public double getRadiusY()
	{
		return Math.abs (radiusY);
	}

	public DoublePoint getCenter()
	{
		return center;
	}

	public Pen getPen()
	{
		if (pen == null)
		{
			pen = getDefaultPen();
		}

		return pen;
	}

	public Brush getBrush()
	{
		if (brush == null)
		{
			// A missing brush falls back to getBrush2 on first request, and that result is kept in
			// the field.
			brush = getBrush2();
		}

		return brush;
	}

	public IntRect getInternalBounds()
	{
		if (internalBounds == null)
		{
			// Radii go back to system units by multiplying by the scale factors: radiusX 10 at
			// factor 10 with a system center x of 500 gives xmin 400 and xmax 600.
			double intRadiusX = radiusX * getMapFile().getScaleFactorX();
			double intRadiusY = radiusY * getMapFile().getScaleFactorY();
			IntPoint intCenter = getMapFile().toSystemCoordinates(center);
			internalBounds = new IntRect(intCenter.x - intRadiusX, intCenter.y - intRadiusY,
										intCenter.x + intRadiusX, intCenter.y + intRadiusY);
		}

		return internalBounds;
	}

	public DoublePoint getCentroid()
	{
		return center;
	}
}
