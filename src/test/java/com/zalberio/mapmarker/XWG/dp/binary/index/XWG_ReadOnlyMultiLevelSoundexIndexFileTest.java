/*
 * Writes up to 300 soundex keys with their offsets to a temporary index file, then opens the file
 * read-only. It checks that searching by each written key gives a value whose first offset is the
 * one written. Keys that differ only in country, a name never written, and a country never written
 * all give null.
 */
package com.zalberio.mapmarker.XWG.dp.binary.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalberio.mapmarker.XWG.dp.binary.XWG_SoundexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;

import java.io.File;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The world geoinfo index finds every key it was written with, by country and by name, and
 * nothing else.
 */
public class XWG_ReadOnlyMultiLevelSoundexIndexFileTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static XWG_MultiLevelSoundexIndexKey key(String name, int country)
	{
		return new XWG_MultiLevelSoundexIndexKey(new XWG_SoundexKey(name), country);
	}

	@Test
	public void findsEachWrittenKeyAndNoOther() throws Exception
	{
		TreeMap<XWG_MultiLevelSoundexIndexKey, MapMarkerIndexMultiValue> entries = new TreeMap<XWG_MultiLevelSoundexIndexKey, MapMarkerIndexMultiValue>();
		for (int i = 0; i < 300; i++)
		{
			MapMarkerIndexMultiValue value = new MapMarkerIndexMultiValue();
			value.addOffset(i);
			// Names are N plus i*7919 mod 1000, and countries cycle through 36, 554 and 1072. For
			// example i=1 gives N919 in 554, and i=2 gives N838 in 1072. The name N1 would need
			// i=679, so it is never written.
			entries.put(key("N" + (i * 7919 % 1000), 36 + i % 3 * 518), value);
		}
		String path = new File(folder.getRoot(), "geoinfo.sdx").getPath();
		XWG_ReadOnlyMultiLevelSoundexIndexFile.write(path, entries);
		XWG_ReadOnlyMultiLevelSoundexIndexFile index = new XWG_ReadOnlyMultiLevelSoundexIndexFile();
		index.open(path);
		for (XWG_MultiLevelSoundexIndexKey k : entries.keySet())
		{
			assertEquals(k.toString(), entries.get(k).getOffsetAt((short) 0), ((MapMarkerIndexMultiValue) index.search(k)).getOffsetAt((short) 0));
		}
		// a name of another country, a name not written, a country not written
		assertNull(index.search(key("N0", 554)));
		assertNull(index.search(key("N1", 36)));
		assertNull(index.search(key("N0", 250)));
		index.close();
	}
}
