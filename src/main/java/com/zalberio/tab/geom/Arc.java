package com.zalberio.tab.geom;

import com.zalberio.tab.io.map.DataBlock;
import com.zalberio.tab.styles.Pen;
import com.zalberio.tab.styles.Style;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.GeometryUtilities;
import com.zalberio.util.IntPoint;
import com.zalberio.util.IntRect;
import com.zalberio.util.io.MIByteBuffer;

/**
 *
 * Arc is a part of an ellipse between a begin angle and an end angle.
 */
public class Arc extends AbstractGeometry2
{
	private double beginAngle;
	private double endAngle;
	private Pen pen;

	//the internalBounds represent the region between the start and
	//end angles
	private IntRect internalBounds = new IntRect();
	private IntRect internalEllipseBounds = new IntRect();
	/**
	 * Starts as 11. readData and writeData accept only 10 and 11, and isSubtypeOne decides which
	 * of the two stores corners as shorts.
	 */
	private byte featureType = 11;
	private double radiusX;
	private double radiusY;

	private DoublePoint center = null;
	private DoubleRect bounds = null;
	private DoubleRect ellipseBounds = null;

	/**
	 * Used for reading. center stays null until readData fills it.
	 */
	Arc()
	{
	}

	/**
	 * constructor for Arc.
	 */
	public Arc(DoublePoint center, double startAngle, double endAngle, double radiusX, double radiusY, Pen pen)
	{
		if (center == null)
		{
			throw new IllegalArgumentException("Center point cannont be null");
		}

		this.center = center;
		this.beginAngle = startAngle;
		this.endAngle = endAngle;
		this.pen = pen;
		this.radiusX = radiusX;
		this.radiusY = radiusY;
	}

	public Arc(Arc source)
	{
		super(source);
		this.center = new DoublePoint(source.getCenter());
		this.beginAngle = source.getBeginAngle();
		this.endAngle = source.getEndAngle();
		this.radiusX = source.getRadiusX();
		this.radiusY = source.getRadiusY();
		this.pen = new Pen(source.getPen());
	}

	public Object clone()
	{
		return new Arc(this);
	}

	protected void readData(MIByteBuffer buffer, DataBlock blk)
	{
		switch (getFeatureType())
		{
			case 10:
			case 11:
				// Angles are stored as signed shorts in tenths of a degree, e.g. 900 reads as
				// 90.0.
				beginAngle = buffer.getShort() / 10.0;
				endAngle = buffer.getShort() / 10.0;
				// The end angle is pushed past the begin angle so the sweep is always positive.
				// For example, begin 350.0 and end 10.0 give an end of 370.0. Equal angles give a
				// full 360 sweep.
				while (endAngle <= beginAngle)
				{
					endAngle += 360.0;
				}
				//read the region compressed corner points (relative), if subtype 1
				if (isSubtypeOne(getFeatureType()))
				{
					//get the base point of the geometry block
					int baseX = getGeometryBlock().getBasePoint().x;
					// Short corner values are offsets from the block base point, so each one
					// covers only -32768..32767 around it.
					int baseY = getGeometryBlock().getBasePoint().y;
					//read in the ellipse bounds
					internalEllipseBounds.set(buffer.getShort() + baseX, buffer.getShort() + baseY,
												buffer.getShort() + baseX, buffer.getShort() + baseY);
					//read in the bounds
					internalBounds.set(buffer.getShort() + baseX, buffer.getShort() + baseY,
												buffer.getShort() + baseX, buffer.getShort() + baseY);
				}
				//read the region corner points (absolute), if subtype 2
				else
				{
					//read in the ellipse bounds
					internalEllipseBounds.set(buffer.getInt(), buffer.getInt(),
											buffer.getInt(), buffer.getInt());
					//read in the bounds
					internalBounds.set(buffer.getInt(), buffer.getInt(),
											buffer.getInt(), buffer.getInt());
				}
				//read the pen
				int penId = MIByteBuffer.unsignByte(buffer.get());
				pen = (penId >= 0) ? getMapFile().getStyleTable().getPen( penId ) : Pen.DEFAULT_PEN;

				// Radii stay in internal units until the center is converted, because the center
				// is computed from them. The scaling must therefore come after line 237.
				radiusX = internalEllipseBounds.width() / 2.0;
				radiusY = internalEllipseBounds.height() / 2.0;

				center = getMapFile().toUserCoordinates(new IntPoint(internalEllipseBounds.xmin + radiusX, internalEllipseBounds.ymin + radiusY));
                radiusX = radiusX / getMapFile().getScaleFactorX();
                radiusY = radiusY / getMapFile().getScaleFactorY();
				break;
			default:
				throw new UnsupportedGeometryException(getFeatureType());
		}
	}

	protected void writeData(MIByteBuffer buffer)
	{
		// Internal bounds are rebuilt from the user fields before fitTypeToBounds, so the chosen
		// subtype matches the current geometry.
		this.internalEllipseBounds = getInternalEllipseBounds();
		this.internalBounds = getInternalBounds();
		fitTypeToBounds();
		switch (getFeatureType())
		{
			case 10:
			case 11:
				// The cast truncates to tenths, e.g. 45.67 becomes 456. An end angle of 370.0 is
				// written as 3700.
				buffer.putShort((short) (beginAngle * 10.0));
				buffer.putShort((short) (endAngle * 10.0));
				//write the region compressed corner points (relative), if subtype 1
				if (isSubtypeOne(getFeatureType()))
				{
					//get the base point of the geometry block
					int baseX = getGeometryBlock().getBasePoint().x;
					int baseY = getGeometryBlock().getBasePoint().y;
					// Each cast keeps only the low 16 bits of the offset from the base point.
					buffer.putShort((short)(internalEllipseBounds.xmin - baseX));
					buffer.putShort((short)(internalEllipseBounds.ymin - baseY));
					buffer.putShort((short)(internalEllipseBounds.xmax - baseX));
					buffer.putShort((short)(internalEllipseBounds.ymax - baseY));
					buffer.putShort((short)(internalBounds.xmin - baseX));
					buffer.putShort((short)(internalBounds.ymin - baseY));
					buffer.putShort((short)(internalBounds.xmax - baseX));
					buffer.putShort((short)(internalBounds.ymax - baseY));
				}
				//write the region corner points (absolute), if subtype 2
				else
				{
					buffer.putInt(internalEllipseBounds.xmin);
					buffer.putInt(internalEllipseBounds.ymin);
					buffer.putInt(internalEllipseBounds.xmax);
					buffer.putInt(internalEllipseBounds.ymax);
					buffer.putInt(internalBounds.xmin);
					buffer.putInt(internalBounds.ymin);
					buffer.putInt(internalBounds.xmax);
					buffer.putInt(internalBounds.ymax);
				}

				// The style id is written as one byte, the same width readData reads.
				buffer.put((byte) getMapFile().getStyleTable().getId(getPen()));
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
	 * The two sizes differ by 16 because eight corner values are stored as 4-byte ints instead of
	 * 2-byte shorts. fitTypeToBounds runs first so the size matches the subtype writeData will
	 * pick.
	 */
	public int getByteSize()
	{
		fitTypeToBounds();
		if (isSubtypeOne(getFeatureType()))
		{
			return 26;
		}

		return 42;
	}

	public Style[] getStyles()
	{
		return new Style[]
			{
				getPen()};
	}

	public int getType()
	{
		return TYPE_ARC;
	}

	public DoubleRect getBounds()
	{
		if (bounds == null)
		{
			// Computed once and cached. The x range is then mirrored about the center: with center
			// x 10, xmin 8 and xmax 15, the x values passed become 12 and 5.
			bounds = GeometryUtilities.getBounds(center, beginAngle, endAngle, Math.abs (radiusX), Math.abs (radiusY));
			//mirror the bounds horizontally around the center
			bounds.set	(	center.x + (center.x - bounds.xmin),
									bounds.ymin,
									center.x - (bounds.xmax - center.x),
									bounds.ymax);
		}
		return bounds;
	}

	public DoubleRect getEllipseBounds()
	{
		if (ellipseBounds == null)
		{
			ellipseBounds = GeometryUtilities.getBounds(center, radiusX, radiusY);
		}

		return ellipseBounds;
	}

	public IntRect getInternalEllipseBounds()
	{
		return getMapFile().toSystemCoordinates(getEllipseBounds());
	}

	public IntRect getInternalBounds()
	{
		return getMapFile().toSystemCoordinates(getBounds());
	}

	/**
	 * Arcs report no centroid, so callers get null.
	 */
	public DoublePoint getCentroid()
	{
		return null;
	}

	/**
	 * The stored radius keeps any sign given to the constructor, but the getters always report it
	 * as positive.
	 */
	public double getRadiusX()
	{
		return Math.abs (radiusX);
	}

	public double getRadiusY()
	{
		return Math.abs (radiusY);
	}

	public double getBeginAngle()
	{
		return beginAngle;
	}

	public double getEndAngle()
	{
		return endAngle;
	}

	public DoublePoint getCenter()
	{
		return center;
	}

	/**
	 * A null pen, such as one passed to the constructor, is replaced by the getDefaultPen default the
	 * first time it is asked for.
	 */
	public Pen getPen()
	{
		if (pen == null)
		{
			pen = getDefaultPen();
		}

		return pen;
	}

}
