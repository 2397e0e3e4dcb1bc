package com.zalberio.tab.geom;

import com.zalberio.tab.io.map.DataBlock;
import com.zalberio.tab.styles.Style;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.IntPoint;
import com.zalberio.util.IntRect;
import com.zalberio.util.io.MIByteBuffer;

/**
 * A geometry of a type this library does not read. Its record is kept as bytes, sized by the
 * map file's table of geometry sizes, so that it is written back unchanged. Its bounds are the
 * base point of its block.
 */
public class RawGeometry extends AbstractGeometry2
{
	private byte featureType = 0;
	private byte[] data = new byte[0];
	private IntRect internalBounds = null;

	/**
	 * Used for reading.
	 */
	RawGeometry()
	{
	}

	public RawGeometry(RawGeometry source)
	{
		super(source);
		this.featureType = source.featureType;
		this.data = source.data.clone();
		this.internalBounds = source.internalBounds;
	}

	public Object clone()
	{
		return new RawGeometry(this);
	}

	protected byte getFeatureType()
	{
		return featureType;
	}

	protected void setType(byte newType)
	{
		featureType = newType;
	}

	public int getByteSize()
	{
		return getMapFile().getGeometrySize(featureType);
	}

	protected void readData(MIByteBuffer buffer, DataBlock blk)
	{
		// The size covers the type byte and the row id as well.
		data = new byte[getByteSize() - 5];
		for (int i = 0; i < data.length; i++)
			data[i] = buffer.get();
		IntPoint base = getGeometryBlock().getBasePoint();
		internalBounds = new IntRect(base.x, base.y, base.x, base.y);
	}

	protected void writeData(MIByteBuffer buffer)
	{
		for (int i = 0; i < data.length; i++)
			buffer.put(data[i]);
	}

	public Style[] getStyles()
	{
		return new Style[0];
	}

	public int getType()
	{
		return TYPE_UNDEFINED;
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
		return getMapFile().toUserCoordinates(new IntPoint(internalBounds.xmin, internalBounds.ymin));
	}
}
