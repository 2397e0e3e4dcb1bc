package com.zalberio.mapmarker.XWG.dp.binary.index;

import com.zalberio.mapmarker.XWG.dp.binary.XWG_SoundexKey;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyMultiLevelIndexFileHelper;
import com.zalberio.mapmarker.common.dp.binary.index.INextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.IReadOnlySubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelReadOnlyIndexFile;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Read-only world geoinfo index geoinfo.sdx, searched with XWG_MultiLevelSoundexIndexKey.
 * After the metadata header comes the first level: a count, then each first level key with the
 * file offset of its second level. A second level is a count, then each area name key with its
 * record offsets (a MapMarkerIndexMultiValue).
 */
public class XWG_ReadOnlyMultiLevelSoundexIndexFile extends MapMarkerMultiLevelReadOnlyIndexFile
{
	public XWG_ReadOnlyMultiLevelSoundexIndexFile()
	{
		this(new XWG_MultiLevelSoundexIndexKey());
	}

	protected XWG_ReadOnlyMultiLevelSoundexIndexFile(final XWG_MultiLevelSoundexIndexKey keyType)
	{
		super(new IMapMarkerReadOnlyMultiLevelIndexFileHelper()
		{
			public IReadOnlySubIndex getSubIndexAt(int level)
			{
				return new SubIndex(keyType, level);
			}
		});
	}

	/**
	 * Writes the keys and their values, in key order, in the layout this class reads.
	 */
	public static void write(String path, TreeMap<XWG_MultiLevelSoundexIndexKey, MapMarkerIndexMultiValue> entries) throws IOException
	{
		// group the second level keys under their first level key
		TreeMap<XWG_MultiLevelSoundexIndexKey, List<XWG_MultiLevelSoundexIndexKey>> groups = new TreeMap<XWG_MultiLevelSoundexIndexKey, List<XWG_MultiLevelSoundexIndexKey>>();
		List<XWG_MultiLevelSoundexIndexKey> group = null;
		for (XWG_MultiLevelSoundexIndexKey key : entries.keySet())
		{
			if (group == null || !key.getKeyAt(0).equals(group.get(0).getKeyAt(0)))
			{
				group = new ArrayList<XWG_MultiLevelSoundexIndexKey>();
				groups.put(key, group);
			}
			group.add(key);
		}
		RandomAccessFile file = new RandomAccessFile(path, "rw");
		try
		{
			file.setLength(0);
			new MapMarkerMultiLevelIndexFileMetadata(2).write(file);
			long firstLevel = file.getFilePointer();
			file.writeInt(groups.size());
			long[] offsets = new long[groups.size()];
			for (XWG_MultiLevelSoundexIndexKey key : groups.keySet())
			{
				key.getKeyAt(0).write(file);
				file.writeLong(0);
			}
			int i = 0;
			for (List<XWG_MultiLevelSoundexIndexKey> keys : groups.values())
			{
				offsets[i++] = file.getFilePointer();
				file.writeInt(keys.size());
				for (XWG_MultiLevelSoundexIndexKey key : keys)
				{
					key.getKeyAt(1).write(file);
					entries.get(key).write(file);
				}
			}
			// go back and fill in the offsets of the second levels
			file.seek(firstLevel + 4);
			i = 0;
			for (XWG_MultiLevelSoundexIndexKey key : groups.keySet())
			{
				key.getKeyAt(0).write(file);
				file.writeLong(offsets[i++]);
			}
		}
		finally
		{
			file.close();
		}
	}

	/**
	 * One level of the index: its entries are read one after the other until the key is found.
	 */
	private static class SubIndex implements IReadOnlySubIndex
	{
		private final XWG_MultiLevelSoundexIndexKey m_keyType;
		private final int m_level;

		SubIndex(XWG_MultiLevelSoundexIndexKey keyType, int level)
		{
			m_keyType = keyType;
			m_level = level;
		}

		public Object search(MapMarkerIndexKey key, SeekableDataInput input, long offset) throws IOException
		{
			input.seek(offset);
			int count = input.readInt();
			for (int i = 0; i < count; i++)
			{
				MapMarkerIndexKey found = m_level == 0 ? m_keyType.newFirstLevelKey() : new XWG_SoundexKey();
				found.read(input);
				if (m_level == 0)
				{
					final long next = input.readLong();
					if (found.equals(key))
					{
						return new INextIndexValue()
						{
							public long getOffset()
							{
								return next;
							}

							public void read(DataInput in)
							{
							}
						};
					}
				}
				else
				{
					MapMarkerIndexMultiValue value = new MapMarkerIndexMultiValue();
					value.read(input);
					if (found.equals(key))
					{
						return value;
					}
				}
			}
			return null;
		}
	}
}
