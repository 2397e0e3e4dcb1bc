/*
 * Reads and writes a text record and gives its bounds, centre and styles. readData takes the fixed
 * part from the record buffer in the order written by writeData: text pointer, length, attribute
 * bytes, line end, height, font id, bounds and pen id. It then fetches the text bytes from a data
 * block at that pointer. writeData puts the fixed part into the buffer and the text bytes into the
 * geometry block's data block. Under a compressed type, coordinates are shorts relative to the
 * block's base point.
 */
package com.zalberio.tab.geom;

import com.zalberio.tab.io.map.DataBlock;
import com.zalberio.tab.styles.Font;
import com.zalberio.tab.styles.Pen;
import com.zalberio.tab.styles.Style;
import com.zalberio.tab.styles.StyleTable;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.IntPoint;
import com.zalberio.util.IntRect;
import com.zalberio.util.io.MIByteBuffer;

/**
 * A text object (types 16/17). The record holds a pointer to the text bytes in the data blocks,
 * their length, 12 bytes of text attributes (justification, angle, font style, colours), the label
 * line end, the text height, the font, the bounds and the pen. The attributes are kept as read.
 */
public class Text extends AbstractGeometry2
{
	/**
	 * The width of the attribute bytes, which are copied between record and field without being
	 * decoded.
	 */
	private static final int ATTRIBUTE_SIZE = 12;

	/** Starts as 17, coordinates stored as ints. */
	private byte featureType = 17;
	/**
	 * Raw text bytes. Their count is stored in two bytes and read back unsigned.
	 */
	private byte[] text = new byte[0];
	private byte[] attributes = new byte[ATTRIBUTE_SIZE];
	private IntPoint lineEnd = new IntPoint();
	/**
	 * Stored as a short or an int depending on the type, and never shifted by the base point.
	 */
	private int height;
	private IntRect internalBounds = new IntRect();
	private Font font = null;
	private Pen pen = null;

	/**
	 * Used for reading.
	 */
	Text()
	{
	}

	/**
	 * Arrays and points are copied into new objects, while the font and pen objects are shared.
	 */
	public Text(Text source)
	{
		super(source);
		this.featureType = source.featureType;
		this.text = source.text.clone();
		this.attributes = source.attributes.clone();
		this.lineEnd = new IntPoint(source.lineEnd.x, source.lineEnd.y);
		this.height = source.height;
		this.internalBounds = new IntRect(source.internalBounds.xmin, source.internalBounds.ymin,
				source.internalBounds.xmax, source.internalBounds.ymax);
		this.font = source.font;
		this.pen = source.pen;
	}

	public Object clone()
	{
		return new Text(this);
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
	 * Calls fitTypeToBounds first, then indexes GEOMETRY_SIZES by the resulting type, keeping the
	 * low seven bits.
	 */
	public int getByteSize()
	{
		fitTypeToBounds();
		return GEOMETRY_SIZES[getFeatureType()] & 0x7F;
	}

	/**
	 * With base.x 5000, a stored short of 30 gives 5030. Uncompressed values are absolute ints.
	 */
	private int readCoord(MIByteBuffer buffer, boolean compressed, int base)
	{
		return compressed ? buffer.getShort() + base : buffer.getInt();
	}

	private void writeCoord(MIByteBuffer buffer, boolean compressed, int value, int base)
	{
		if (compressed)
			buffer.putShort((short) (value - base));
		else
			buffer.putInt(value);
	}

	protected void readData(MIByteBuffer buffer, DataBlock blk)
	{
		boolean compressed = isSubtypeOne(getFeatureType());
		IntPoint base = getGeometryBlock().getBasePoint();
		int textOffset = buffer.getInt();
		// The mask reads the length unsigned, so a stored short of -1 means 65535 bytes.
		text = new byte[buffer.getShort() & 0xFFFF];
		for (int i = 0; i < ATTRIBUTE_SIZE; i++)
			attributes[i] = buffer.get();
		lineEnd = new IntPoint(readCoord(buffer, compressed, base.x), readCoord(buffer, compressed, base.y));
		height = compressed ? buffer.getShort() : buffer.getInt();
		StyleTable styleTable = getMapFile().getStyleTable();
		font = styleTable.getFont(MIByteBuffer.unsignByte(buffer.get()));
		internalBounds = new IntRect(readCoord(buffer, compressed, base.x), readCoord(buffer, compressed, base.y),
				readCoord(buffer, compressed, base.x), readCoord(buffer, compressed, base.y));
		pen = styleTable.getPen(MIByteBuffer.unsignByte(buffer.get()));

		// The data blocks share the buffer, so its position is kept for the next record.
		int position = buffer.position();
		// An empty text opens no data block, so its stored offset is never followed.
		if (text.length > 0)
		{
			DataBlock data = new DataBlock(buffer, getMapFile(), textOffset);
			data.readBlock();
			for (int i = 0; i < text.length; i++)
				text[i] = data.get();
			data.dispose();
		}
		// Restored whether or not a block was read, which leaves the buffer just past this
		// record's fixed part.
		buffer.position(position);
	}

	protected void writeData(MIByteBuffer buffer)
	{
		fitTypeToBounds();
		boolean compressed = isSubtypeOne(getFeatureType());
		IntPoint base = getGeometryBlock().getBasePoint();
		// Reuses the geometry block's current data block and creates one only if there is none.
		DataBlock data = getGeometryBlock().getDataBlock();
		if (data == null)
			data = getGeometryBlock().createDataBlock();
		// The offset is taken before any text byte is put, so it points at where the text begins.
		buffer.putInt(data.offset());
		buffer.putShort((short) text.length);
		for (int i = 0; i < ATTRIBUTE_SIZE; i++)
			buffer.put(attributes[i]);
		writeCoord(buffer, compressed, lineEnd.x, base.x);
		writeCoord(buffer, compressed, lineEnd.y, base.y);
		if (compressed)
			buffer.putShort((short) height);
		else
			buffer.putInt(height);
		StyleTable styleTable = getMapFile().getStyleTable();
		// The font id comes before the bounds and the pen id after them, which is the order
		// readData expects.
		buffer.put((byte) styleTable.getId(getFont()));
		writeCoord(buffer, compressed, internalBounds.xmin, base.x);
		writeCoord(buffer, compressed, internalBounds.ymin, base.y);
		writeCoord(buffer, compressed, internalBounds.xmax, base.x);
		writeCoord(buffer, compressed, internalBounds.ymax, base.y);
		buffer.put((byte) styleTable.getId(getPen()));
		// The text bytes go to the data block, not to the record buffer.
		for (int i = 0; i < text.length; i++)
			data.put(text[i]);
	}

	public Font getFont()
	{
		if (font == null)
		{
			// Falls back to getFont2 when no font was read or set.
			font = getFont2();
		}
		return font;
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
		return new Style[]{getFont(), getPen()};
	}

	public int getType()
	{
		return TYPE_TEXT;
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
		// The middle of the user-coordinate bounds, not of the line end.
		return new DoublePoint((bounds.xmin + bounds.xmax) / 2.0, (bounds.ymin + bounds.ymax) / 2.0);
	}
}
