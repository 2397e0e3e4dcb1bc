package com.zalberio.mapmarker.XWG.dp.binary.index;

import com.zalberio.mapmarker.XWG.dp.binary.XWG_SoundexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerCharSubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

/**
 * Two level key of the world geoinfo index without countries, geoinfo.cdx: the first character
 * of the area name key, then the key itself.
 */
public class XWG_MultiLevelNoCountrySoundexIndexKey extends XWG_MultiLevelSoundexIndexKey
{
	public XWG_MultiLevelNoCountrySoundexIndexKey()
	{
		this(new XWG_SoundexKey());
	}

	public XWG_MultiLevelNoCountrySoundexIndexKey(XWG_SoundexKey key)
	{
		super(new MapMarkerCharSubIndexKey(key.getValue().length() == 0 ? ' ' : key.getValue().charAt(0)), key);
	}

	protected MapMarkerIndexKey newFirstLevelKey()
	{
		return new MapMarkerCharSubIndexKey();
	}
}
