package com.zalberio.tab.geom;

import com.zalberio.dp.PointList;
import com.zalberio.tab.io.map.DataBlock;
import com.zalberio.tab.styles.Pen;
import com.zalberio.tab.styles.Style;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.IntPoint;
import com.zalberio.util.IntRect;
import com.zalberio.util.io.MIByteBuffer;

/**
 * A line made of one or more sections (point lists). The record holds a pointer to the
 * coordinates in the data blocks, their byte size, the section count (multi-section types), a
 * label point, the bounds and the pen. Types 7/8 hold one section, 37/38 several with 2-byte
 * vertex counts, 49/50 several with 4-byte counts. The coordinates of a compressed type are shorts
 * relative to an origin stored in the record.
 */
public class Polyline extends AbstractGeometry2
{
	/** Starts as 8, a single section with int coordinates. */
	private byte featureType = 8;

	/** The vertices of each section as internal x,y pairs. */
	private int[][] sections = new int[0][];
	/** The hole count of each section, as read. */
	private int[] holes = new int[0];
	private IntPoint label = new IntPoint();
	private IntRect internalBounds = new IntRect();
	private Pen pen = null;
	/** The section getNextPointList returns next. */
	private int nextSection = 0;

	/**
	 * Used for reading.
	 */
	Polyline()
	{
	}

	public Polyline(Polyline source)
	{
		super(source);
		this.featureType = source.featureType;
		this.sections = new int[source.sections.length][];
		for (int i = 0; i < sections.length; i++)
		{
			sections[i] = source.sections[i].clone();
		}
		this.holes = source.holes.clone();
		this.label = new IntPoint(source.label.x, source.label.y);
		this.internalBounds = new IntRect(source.internalBounds.xmin, source.internalBounds.ymin,
				source.internalBounds.xmax, source.internalBounds.ymax);
		this.pen = source.pen;
	}

	public Object clone()
	{
		return new Polyline(this);
	}

	protected byte getFeatureType()
	{
		return featureType;
	}

	protected void setType(byte newType)
	{
		featureType = newType;
	}

	/** Types 7 and 8 hold a single section and no section headers. */
	private boolean isMultiSection()
	{
		return featureType != 7 && featureType != 8;
	}

	/** The later types count the vertices of a section in 4 bytes instead of 2. */
	private boolean hasIntVertexCount()
	{
		return featureType >= 46;
	}

	public int getByteSize()
	{
		fitTypeToBounds();
		return GEOMETRY_SIZES[getFeatureType()] & 0x7F;
	}

	private static int readCoord(MIByteBuffer buffer, boolean compressed, int origin)
	{
		return compressed ? buffer.getShort() + origin : buffer.getInt();
	}

	private static void writeCoord(MIByteBuffer buffer, boolean compressed, int value, int origin)
	{
		if (compressed)
			buffer.putShort((short) (value - origin));
		else
			buffer.putInt(value);
	}

	private static int readCoord(DataBlock data, boolean compressed, int origin)
	{
		return compressed ? data.getShort() + origin : data.getInt();
	}

	private static void writeCoord(DataBlock data, boolean compressed, int value, int origin)
	{
		if (compressed)
			data.putShort((short) (value - origin));
		else
			data.putInt(value);
	}

	protected void readData(MIByteBuffer buffer, DataBlock blk)
	{
		boolean compressed = isSubtypeOne(getFeatureType());
		IntPoint base = getGeometryBlock().getBasePoint();
		int coordOffset = buffer.getInt();
		int coordSize = buffer.getInt();
		int count = isMultiSection() ? buffer.getShort() & 0xFFFF : 1;
		int labelX = readCoord(buffer, compressed, base.x);
		int labelY = readCoord(buffer, compressed, base.y);
		label = new IntPoint(labelX, labelY);
		// The coordinates of a compressed record are relative to its own origin.
		int originX = compressed ? buffer.getInt() : 0;
		int originY = compressed ? buffer.getInt() : 0;
		internalBounds = new IntRect(readCoord(buffer, compressed, base.x), readCoord(buffer, compressed, base.y),
				readCoord(buffer, compressed, base.x), readCoord(buffer, compressed, base.y));
		pen = getMapFile().getStyleTable().getPen(MIByteBuffer.unsignByte(buffer.get()));
		readStyles(buffer);

		// The data blocks share the buffer, so its position is kept for the next record.
		int position = buffer.position();
		DataBlock data = new DataBlock(buffer, getMapFile(), coordOffset);
		data.readBlock();
		int[] vertices = new int[count];
		holes = new int[count];
		if (isMultiSection())
		{
			for (int i = 0; i < count; i++)
			{
				vertices[i] = hasIntVertexCount() ? data.getInt() : data.getShort() & 0xFFFF;
				holes[i] = data.getShort();
				for (int j = 0; j < 4; j++)
					readCoord(data, compressed, 0);
				data.getInt(); // offset of the section's vertices, which follow in order
			}
		}
		else
		{
			vertices[0] = coordSize / (compressed ? 4 : 8);
		}
		sections = new int[count][];
		for (int i = 0; i < count; i++)
		{
			sections[i] = new int[vertices[i] * 2];
			for (int j = 0; j < sections[i].length; j += 2)
			{
				sections[i][j] = readCoord(data, compressed, originX);
				sections[i][j + 1] = readCoord(data, compressed, originY);
			}
		}
		data.dispose();
		buffer.position(position);
	}

	/** Reads the styles that follow the pen; a polyline has none. */
	protected void readStyles(MIByteBuffer buffer)
	{
	}

	/** Writes the styles that follow the pen; a polyline has none. */
	protected void writeStyles(MIByteBuffer buffer)
	{
	}

	protected void writeData(MIByteBuffer buffer)
	{
		fitTypeToBounds();
		boolean compressed = isSubtypeOne(getFeatureType());
		IntPoint base = getGeometryBlock().getBasePoint();
		DataBlock data = getGeometryBlock().getDataBlock();
		if (data == null)
			data = getGeometryBlock().createDataBlock();
		int coordOffset = data.offset();

		int coordSize = 0;
		int headerSize = (hasIntVertexCount() ? 10 : 8) + (compressed ? 8 : 16);
		for (int i = 0; i < sections.length; i++)
			coordSize += sections[i].length * (compressed ? 2 : 4) + (isMultiSection() ? headerSize : 0);

		buffer.putInt(coordOffset);
		buffer.putInt(coordSize);
		if (isMultiSection())
			buffer.putShort((short) sections.length);
		writeCoord(buffer, compressed, label.x, base.x);
		writeCoord(buffer, compressed, label.y, base.y);
		// A compressed record takes the block base point as the origin of its coordinates.
		if (compressed)
		{
			buffer.putInt(base.x);
			buffer.putInt(base.y);
		}
		writeCoord(buffer, compressed, internalBounds.xmin, base.x);
		writeCoord(buffer, compressed, internalBounds.ymin, base.y);
		writeCoord(buffer, compressed, internalBounds.xmax, base.x);
		writeCoord(buffer, compressed, internalBounds.ymax, base.y);
		buffer.put((byte) getMapFile().getStyleTable().getId(getPen()));
		writeStyles(buffer);

		if (isMultiSection())
		{
			int vertexOffset = sections.length * headerSize;
			for (int i = 0; i < sections.length; i++)
			{
				if (hasIntVertexCount())
					data.putInt(sections[i].length / 2);
				else
					data.putShort((short) (sections[i].length / 2));
				data.putShort((short) holes[i]);
				IntRect mbr = new IntRect();
				mbr.initBounds();
				for (int j = 0; j < sections[i].length; j += 2)
					mbr.merge(new IntRect(sections[i][j], sections[i][j + 1], sections[i][j], sections[i][j + 1]));
				writeCoord(data, compressed, mbr.xmin, base.x);
				writeCoord(data, compressed, mbr.ymin, base.y);
				writeCoord(data, compressed, mbr.xmax, base.x);
				writeCoord(data, compressed, mbr.ymax, base.y);
				data.putInt(vertexOffset);
				vertexOffset += sections[i].length * (compressed ? 2 : 4);
			}
		}
		for (int i = 0; i < sections.length; i++)
		{
			for (int j = 0; j < sections[i].length; j += 2)
			{
				writeCoord(data, compressed, sections[i][j], base.x);
				writeCoord(data, compressed, sections[i][j + 1], base.y);
			}
		}
	}

	/**
	 * Makes getNextPointList start again at the first section.
	 */
	public void rewind()
	{
		nextSection = 0;
	}

	public int getPointListCount()
	{
		return sections.length;
	}

	/**
	 * Returns the next section in user coordinates.
	 */
	public PointList getNextPointList()
	{
		int[] section = sections[nextSection++];
		double[] points = new double[section.length];
		for (int i = 0; i < section.length; i++)
			points[i] = section[i];
		getMapFile().toUserCoordinates(points, points);
		return new PointList(points);
	}

	public Pen getPen()
	{
		if (pen == null)
		{
			pen = getDefaultPen();
		}
		return pen;
	}

	public Style[] getStyles()
	{
		return new Style[]{getPen()};
	}

	public int getType()
	{
		return TYPE_POLYLINE;
	}

	public IntRect getInternalBounds()
	{
		return internalBounds;
	}

	public DoubleRect getBounds()
	{
		return getMapFile().toUserCoordinates(internalBounds);
	}

	/**
	 * The label point stored with the record.
	 */
	public DoublePoint getCentroid()
	{
		return getMapFile().toUserCoordinates(label);
	}
}
