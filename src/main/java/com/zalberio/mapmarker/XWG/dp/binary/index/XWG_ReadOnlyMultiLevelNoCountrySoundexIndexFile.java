package com.zalberio.mapmarker.XWG.dp.binary.index;

/**
 * Read-only world geoinfo index without countries, geoinfo.cdx, searched with
 * XWG_MultiLevelNoCountrySoundexIndexKey. Same layout as geoinfo.sdx.
 */
public class XWG_ReadOnlyMultiLevelNoCountrySoundexIndexFile extends XWG_ReadOnlyMultiLevelSoundexIndexFile
{
	public XWG_ReadOnlyMultiLevelNoCountrySoundexIndexFile()
	{
		super(new XWG_MultiLevelNoCountrySoundexIndexKey());
	}
}
