/*
 * Tells the base input index helper to use a fresh MapMarkerStreetMultiLevelIndexKey as each key.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class SacMiSoundexInputIndexFileHelper extends AbstractInputIndexFileHelper
{
	public MapMarkerIndexKey getIndexKeyType()
	{
		return new MapMarkerStreetMultiLevelIndexKey();
	}
}
