/*
 * Gives the loadable index base its key and value prototypes by asking the helper passed in, so
 * entries are read in the same formats the convertor writes with its own helper.
 */
package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.SimpleLoadableMapMarkerIndex;

/**
 * The Canadian post info index, loaded into memory when opened.
 */
public class EncodedLoadablePostInfoIndexFile extends SimpleLoadableMapMarkerIndex
{
	private final EncodedPostInfoIndexFileHelper m_helper;

	public EncodedLoadablePostInfoIndexFile(EncodedPostInfoIndexFileHelper helper)
	{
		m_helper = helper;
	}

	protected MapMarkerIndexKey getIndexKeyType()
	{
		return m_helper.getIndexKeyType();
	}

	protected MapMarkerIndexValue getIndexValueType()
	{
		return m_helper.getIndexValueType();
	}
}
