/*
 * Adds corner radii to a rectangle record. It fills Rectangle's readRadii and writeRadii hooks,
 * which run before the corners, so the radii come first in the record.
 */
package com.zalberio.tab.geom;

import com.zalberio.util.io.MIByteBuffer;

/**
 * A rectangle with rounded corners (types 22/23): the corner radii in internal units come before
 * the corners.
 */
public class RoundedRectangle extends Rectangle
{
	private int radiusX;
	private int radiusY;

	/**
	 * Used for reading.
	 */
	RoundedRectangle()
	{
		// A reading instance starts as type 23 instead of the rectangle's 20.
		setType((byte) 23);
	}

	public RoundedRectangle(RoundedRectangle source)
	{
		super(source);
		this.radiusX = source.radiusX;
		this.radiusY = source.radiusY;
	}

	public Object clone()
	{
		return new RoundedRectangle(this);
	}

	protected void readRadii(MIByteBuffer buffer, boolean compressed)
	{
		// Unlike the corners, compressed radii are read as plain shorts with no base point added.
		radiusX = compressed ? buffer.getShort() : buffer.getInt();
		radiusY = compressed ? buffer.getShort() : buffer.getInt();
	}

	protected void writeRadii(MIByteBuffer buffer, boolean compressed)
	{
		if (compressed)
		{
			buffer.putShort((short) radiusX);
			buffer.putShort((short) radiusY);
		}
		else
		{
			buffer.putInt(radiusX);
			buffer.putInt(radiusY);
		}
	}

	public int getType()
	{
		return TYPE_ROUNDED_RECTANGLE;
	}
}
