/*
 * Single-value index value that fills the IGenericMapMarkerIndexValue multi-value methods with
 * no-ops. Its count and offsets read as 0, and combine and addOffset change nothing.
 */
package com.zalberio.mapmarker.generic.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;

public class Generic_MapMarkerIndexSingleValue extends MapMarkerIndexSingleValue implements IGenericMapMarkerIndexValue
{
	@Override
	public short getValueCount()
	{
		return 0;
	}
	@Override
	public void combine(MapMarkerIndexMultiValue value)
	{
		
	}
	@Override
	public long getOffsetAt(short index)
	{
		return 0;
	}
	@Override
	public void addOffset(long offset)
	{
		
	}
	
}
