/*
 * Rebuilds the temporary soundex index as two sorted indexes. convert reads each key and record
 * offset from the old file. It files the offset under the full key in one map, and in a second map
 * under a key made of just the first character and the name key. It then writes each map through
 * XWG_ReadOnlyMultiLevelSoundexIndexFile. Offsets under equal keys are gathered into one multi
 * value.
 */
package com.zalberio.mapmarker.XWG.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.TreeMap;

/**
 * Turns the temporary soundex index (keys of XWG_GeoInfoSoundexIndexer, each followed by a record
 * offset) into the two world geoinfo indexes: geoinfo.sdx with the countries and geoinfo.cdx
 * without them, beside it.
 */
public class XWG_GeoInfoIndexFileConvertor extends IndexFileConvertor
{
	public XWG_GeoInfoIndexFileConvertor(String originalIndexFileName, String newIndexFileName)
	{
		super(originalIndexFileName, newIndexFileName);
	}

	protected MapMarkerIndexKey getIndexKeyType()
	{
		return new XWG_MultiLevelSoundexIndexKey();
	}

	protected MapMarkerIndexValue getIndexValueType()
	{
		return new MapMarkerIndexMultiValue();
	}

	/**
	 * The indexes are written by XWG_ReadOnlyMultiLevelSoundexIndexFile, not by a binary index file.
	 */
	protected MapMarkerBinaryIndexFile getIndexFileType()
	{
		return null;
	}

	public void convert() throws DataCreationException
	{
		TreeMap<XWG_MultiLevelSoundexIndexKey, MapMarkerIndexMultiValue> withCountry = new TreeMap<XWG_MultiLevelSoundexIndexKey, MapMarkerIndexMultiValue>();
		TreeMap<XWG_MultiLevelSoundexIndexKey, MapMarkerIndexMultiValue> noCountry = new TreeMap<XWG_MultiLevelSoundexIndexKey, MapMarkerIndexMultiValue>();
		try
		{
			m_oldIndex = new RandomAccessFile(m_originalIndexFileName, "r");
			try
			{
				while (true)
				{
					// A fresh key is needed on each pass, since the tree maps keep the key objects
					// they are given.
					XWG_MultiLevelSoundexIndexKey key = (XWG_MultiLevelSoundexIndexKey) getIndexKeyType();
					try
					{
						key.read(m_oldIndex);
					}
					catch (EOFException end)
					{
						// End of file before a key ends the input. End of file inside the offset
						// that follows is an IOException and fails the conversion.
						break;
					}
					long offset = m_oldIndex.readLong();
					add(withCountry, key, offset);
					// Without the country, the same name key from several countries collapses into
					// one entry holding all their offsets.
					add(noCountry, new XWG_MultiLevelNoCountrySoundexIndexKey(key.getSoundexKey()), offset);
				}
			}
			finally
			{
				m_oldIndex.close();
			}
			XWG_ReadOnlyMultiLevelSoundexIndexFile.write(m_newIndexFileName, withCountry);
			// The name must end in .sdx: geoinfo.sdx gives geoinfo.cdx. Any other name is left
			// unchanged, and this write goes to the same file.
			XWG_ReadOnlyMultiLevelSoundexIndexFile.write(m_newIndexFileName.replaceFirst("\\.sdx$", ".cdx"), noCountry);
		}
		catch (IOException e)
		{
			throw new DataCreationException(e);
		}
	}

	private static void add(TreeMap<XWG_MultiLevelSoundexIndexKey, MapMarkerIndexMultiValue> entries, XWG_MultiLevelSoundexIndexKey key, long offset)
	{
		MapMarkerIndexMultiValue value = entries.get(key);
		if (value == null)
		{
			value = new MapMarkerIndexMultiValue();
			entries.put(key, value);
		}
		value.addOffset(offset);
	}
}
