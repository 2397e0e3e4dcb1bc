/*
 * Straight-line features keep two forms of their endpoints: the user-coordinate points given to
 * the constructor, and integer system-coordinate points read from or written to a geometry block.
 * Either writeData or getInternalBounds converts pending user points to system points and then
 * clears them. From then on, getPoint1, getPoint2, getBounds and getCentroid derive user values
 * from the integer points. Feature type 4 or 5 decides whether coordinates are stored as short
 * offsets from the block base point or as absolute ints.
 */
package com.zalberio.tab.geom;

import com.zalberio.tab.TABRuntimeException;
import com.zalberio.tab.io.map.DataBlock;
import com.zalberio.tab.io.map.MapFile;
import com.zalberio.tab.styles.Pen;
import com.zalberio.tab.styles.Style;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.IntPoint;
import com.zalberio.util.IntRect;
import com.zalberio.util.io.MIByteBuffer;

/**
 *
 * Line is a straight line between two points.
 */
public class Line extends AbstractGeometry2
{

	/**
	 * Integer system-coordinate endpoints; these are authoritative whenever point1 and point2 are
	 * null, as after readData or after a conversion.
	 */
	private IntPoint internalPoint1 = new IntPoint();
	private IntPoint internalPoint2 = new IntPoint();

	/**
	 * Pending user-coordinate endpoints from the constructor; they take precedence in every getter
	 * until a conversion clears them.
	 */
	private DoublePoint point1 = null;
	private DoublePoint point2 = null;

	private IntRect internalBounds = new IntRect();

	private Pen pen = null;

	private byte featureType = 5;

	/**
	 * constructor for Line.
	 */
	public Line(DoublePoint pt1, DoublePoint pt2, Pen pen)
	{
		if (pt1 == null || pt2 == null)
		{
			throw new IllegalArgumentException("Points cannont be null");
		}

		this.point1 = pt1;
		this.point2 = pt2;
		this.pen = pen;
	}

	public Line(Line source)
	{
		super(source);
		this.point1 = source.getPoint1();
		this.point2 = source.getPoint2();
		this.pen = new Pen(source.getPen());
	}


	Line()
	{
	}



    public Object clone() 
    {
    	return new Line(this);
    }

	protected byte getFeatureType()
	{
		return featureType;
	}

	protected void setType(byte newType)
	{
		featureType = newType;
	}

	/**
	 * Type 4 takes 14 bytes and type 5 takes 22; the 8-byte gap matches four coordinates written
	 * as shorts rather than ints, and any other type throws.
	 */
	public int getByteSize()
	{
		fitTypeToBounds();
		switch (getFeatureType())
		{
			case 4:
				return 14;
			case 5:
				return 22;
			default:
				throw new TABRuntimeException("Invalid line feature type");
		}
	}

	protected void readData(MIByteBuffer buffer, DataBlock blk)
	{
		//if subtype 1 then read short coordinates relative to the base point
		if( isSubtypeOne( getFeatureType() ) )
		{

			IntPoint base = getGeometryBlock().getBasePoint();
			//read in the points
			internalPoint1.set(buffer.getShort() + base.x, buffer.getShort() + base.y);
			internalPoint2.set(buffer.getShort() + base.x, buffer.getShort() + base.y);
		}

		else
		{
			internalPoint1.set(buffer.getInt(), buffer.getInt());
			internalPoint2.set(buffer.getInt(), buffer.getInt());
		}

		int penId = MIByteBuffer.unsignByte(buffer.get());
		pen = (penId >= 0) ? getMapFile().getStyleTable().getPen( penId ) : Pen.DEFAULT_PEN;			

		// Corners are taken in endpoint order, point1 first, not sorted by min and max.
		internalBounds = new IntRect(internalPoint1.x, internalPoint1.y, internalPoint2.x, internalPoint2.y);

	}

	protected void writeData(MIByteBuffer buffer)
	{
		MapFile mapFile = getMapFile();
		// Pending user points are converted once and then dropped, so a second write reuses the
		// integer points instead of converting again.
		if (this.point1 != null && this.point2 != null)
		{
			internalPoint1 = mapFile.toSystemCoordinates(point1);
			internalPoint2 = mapFile.toSystemCoordinates(point2);
			internalBounds = new IntRect(internalPoint1.x, internalPoint1.y, internalPoint2.x, internalPoint2.y);
			point1 = null;
			point2 = null;
		}
		fitTypeToBounds();
		//if subtype 1 then write short coordinates
		if( isSubtypeOne( getFeatureType() ) )
		{
			//get the base point of the geometry block
			IntPoint base = getGeometryBlock().getBasePoint();
			buffer.putShort((short)(internalPoint1.x - base.x));
			buffer.putShort((short)(internalPoint1.y - base.y));		
			buffer.putShort((short)(internalPoint2.x - base.x));
			buffer.putShort((short)(internalPoint2.y - base.y));		
		}

		else
		{
			buffer.putInt(internalPoint1.x);
			buffer.putInt(internalPoint1.y);
			buffer.putInt(internalPoint2.x);
			buffer.putInt(internalPoint2.y);
		}		

		//write the pen
		buffer.put((byte) mapFile.getStyleTable().getId(getPen()));

	}


	public DoublePoint getPoint1()
	{
		// Before conversion the stored user point is returned as is; afterwards a new point is
		// derived from the integer endpoint each time.
		if (point1 != null)
		{
			return point1;
		}
		else
		{
			return getMapFile().toUserCoordinates(internalPoint1);
		}
	}


	public DoublePoint getPoint2()
	{
		if (point2 != null)
		{
			return point2;
		}
		else
		{
			return getMapFile().toUserCoordinates(internalPoint2);
		}
	}


	public Style[] getStyles()
	{
		return new Style[]{getPen()};
	}

	public Pen getPen()
	{
		if (pen == null)
		{
			pen = getDefaultPen();
		}

		return pen;
	}

	public int getType()
	{
		return TYPE_LINE;
	}

	public DoubleRect getBounds()
	{
		if (point1 != null && point2 != null)
		{
			// The rectangle is built from point1 and point2 in the order given, like the integer
			// bounds built during conversion.
			return new DoubleRect(point1.x, point1.y, point2.x, point2.y);
		}
		else
		{
			return getMapFile().toUserCoordinates(internalBounds);
		}
	}

	public IntRect getInternalBounds()
	{
		// This has the same side effect as writeData: calling it clears the user points, so later
		// getters switch to the integer endpoints.
		if (point1 != null && point2 != null)
		{
			this.internalPoint1 = getMapFile().toSystemCoordinates(point1);
			this.internalPoint2 = getMapFile().toSystemCoordinates(point2);
			this.internalBounds = new IntRect(internalPoint1.x, internalPoint1.y, internalPoint2.x, internalPoint2.y);
			point1 = null;
			point2 = null;
		}
		return internalBounds;
	}

	public DoublePoint getCentroid()
	{
		DoublePoint pt1;
		DoublePoint pt2;
		if (point1 != null && point2 != null)
		{
			pt1 = point1;
			pt2 = point2;
		}
		else
		{
			pt1 = getMapFile().toUserCoordinates(internalPoint1);
			pt2 = getMapFile().toUserCoordinates(internalPoint2);
		}
		// The centroid is the midpoint, e.g. endpoints (0,0) and (4,2) give (2,1).
		return new DoublePoint((pt1.x + pt2.x) / 2.0, (pt1.y + pt2.y) / 2.0);
	}

}
