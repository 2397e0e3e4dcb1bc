/*
 * Reads and writes a rectangle record and gives its bounds, centre and styles. readData and
 * writeData walk the same layout: first whatever a subclass handles through the readRadii and
 * writeRadii hooks, then the four corners, then a pen id and a brush id from the map file's style
 * table. The feature type, tested with isSubtypeOne, decides whether the corners are shorts
 * relative to the geometry block's base point or plain ints.
 */
package com.zalberio.tab.geom;

import com.zalberio.tab.io.map.DataBlock;
import com.zalberio.tab.styles.Brush;
import com.zalberio.tab.styles.Pen;
import com.zalberio.tab.styles.Style;
import com.zalberio.tab.styles.StyleTable;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.IntPoint;
import com.zalberio.util.IntRect;
import com.zalberio.util.io.MIByteBuffer;

/**
 * A rectangle given by its corners (types 19/20), with a pen and a brush.
 */
public class Rectangle extends AbstractGeometry2
{
	/** Starts as 20, corners stored as ints. */
	private byte featureType = 20;
	/**
	 * Corners in internal integer units. getInternalBounds returns this same object, so changes
	 * made through it are what the next write stores.
	 */
	private IntRect internalBounds = new IntRect();
	/**
	 * Stays null until a record is read. getPen and getBrush fill it on first use.
	 */
	private Pen pen = null;
	private Brush brush = null;

	/**
	 * Used for reading.
	 */
	Rectangle()
	{
	}

	/**
	 * The corners are copied into a new IntRect so the two records never share bounds, but the pen
	 * and brush objects are shared.
	 */
	public Rectangle(Rectangle source)
	{
		super(source);
		this.featureType = source.featureType;
		this.internalBounds = new IntRect(source.internalBounds.xmin, source.internalBounds.ymin,
				source.internalBounds.xmax, source.internalBounds.ymax);
		this.pen = source.pen;
		this.brush = source.brush;
	}

	public Object clone()
	{
		return new Rectangle(this);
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
	 * Calls fitTypeToBounds before the lookup, then indexes GEOMETRY_SIZES by the resulting type
	 * and keeps only its low seven bits.
	 */
	public int getByteSize()
	{
		fitTypeToBounds();
		return GEOMETRY_SIZES[getFeatureType()] & 0x7F;
	}

	/** Reads what comes before the corners; a plain rectangle has nothing there. */
	protected void readRadii(MIByteBuffer buffer, boolean compressed)
	{
	}

	/** Writes what comes before the corners; a plain rectangle has nothing there. */
	protected void writeRadii(MIByteBuffer buffer, boolean compressed)
	{
	}

	protected void readData(MIByteBuffer buffer, DataBlock blk)
	{
		boolean compressed = isSubtypeOne(getFeatureType());
		readRadii(buffer, compressed);
		if (compressed)
		{
			// Short corners are offsets from the block base point.
			IntPoint base = getGeometryBlock().getBasePoint();
			// Java evaluates arguments left to right, so the shorts are taken in xmin, ymin, xmax,
			// ymax order. Example: with base point (1000, 2000), the stored values 200 and -50
			// give xmin 1200 and ymin 1950.
			internalBounds = new IntRect(buffer.getShort() + base.x, buffer.getShort() + base.y,
					buffer.getShort() + base.x, buffer.getShort() + base.y);
		}
		else
		{
			internalBounds = new IntRect(buffer.getInt(), buffer.getInt(), buffer.getInt(), buffer.getInt());
		}
		StyleTable styleTable = getMapFile().getStyleTable();
		// The id bytes are read unsigned, so ids from 128 to 255 stay positive.
		pen = styleTable.getPen(MIByteBuffer.unsignByte(buffer.get()));
		brush = styleTable.getBrush(MIByteBuffer.unsignByte(buffer.get()));
	}

	protected void writeData(MIByteBuffer buffer)
	{
		// Settles the feature type before the compressed test, so the layout written matches the
		// size getByteSize reports.
		fitTypeToBounds();
		boolean compressed = isSubtypeOne(getFeatureType());
		writeRadii(buffer, compressed);
		if (compressed)
		{
			IntPoint base = getGeometryBlock().getBasePoint();
			// Subtracts the same base point that readData adds back, so a corner at 1200 with base
			// 1000 is stored as 200.
			buffer.putShort((short) (internalBounds.xmin - base.x));
			buffer.putShort((short) (internalBounds.ymin - base.y));
			buffer.putShort((short) (internalBounds.xmax - base.x));
			buffer.putShort((short) (internalBounds.ymax - base.y));
		}
		else
		{
			buffer.putInt(internalBounds.xmin);
			buffer.putInt(internalBounds.ymin);
			buffer.putInt(internalBounds.xmax);
			buffer.putInt(internalBounds.ymax);
		}
		StyleTable styleTable = getMapFile().getStyleTable();
		// Goes through getPen and getBrush rather than the fields, so a record that was never
		// given styles writes the ids of the fallbacks.
		buffer.put((byte) styleTable.getId(getPen()));
		buffer.put((byte) styleTable.getId(getBrush()));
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
			brush = getBrush2();
		}
		return brush;
	}

	public Style[] getStyles()
	{
		return new Style[]{getPen(), getBrush()};
	}

	public int getType()
	{
		return TYPE_RECTANGLE;
	}

	public IntRect getInternalBounds()
	{
		return internalBounds;
	}

	public DoubleRect getBounds()
	{
		return getMapFile().toUserCoordinates(internalBounds);
	}

	public DoublePoint getCentroid()
	{
		DoubleRect bounds = getBounds();
		// The middle of the user-coordinate bounds, not of the internal ones.
		return new DoublePoint((bounds.xmin + bounds.xmax) / 2.0, (bounds.ymin + bounds.ymax) / 2.0);
	}
}
