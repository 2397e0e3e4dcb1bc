package com.zalberio.tab.geom;

import com.zalberio.tab.styles.Brush;
import com.zalberio.tab.styles.Style;
import com.zalberio.util.io.MIByteBuffer;

/**
 * A closed area made of one or more rings. It is stored like a multi-section polyline (types
 * 13/14, or 46/47 with 4-byte vertex counts) with a brush after the pen.
 */
public class Region extends Polyline
{
	private Brush brush = null;

	/**
	 * Used for reading.
	 */
	Region()
	{
		setType((byte) 14);
	}

	public Region(Region source)
	{
		super(source);
		this.brush = source.brush;
	}

	public Object clone()
	{
		return new Region(this);
	}

	protected void readStyles(MIByteBuffer buffer)
	{
		brush = getMapFile().getStyleTable().getBrush(MIByteBuffer.unsignByte(buffer.get()));
	}

	protected void writeStyles(MIByteBuffer buffer)
	{
		buffer.put((byte) getMapFile().getStyleTable().getId(getBrush()));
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
		return TYPE_POLYGON;
	}
}
