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
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Read-only world geoinfo index geoinfo.sdx, searched with XWG_MultiLevelSoundexIndexKey.
 * After the metadata header comes the first level: its first level keys, each with the file
 * offset of its second level. A second level holds the area name keys, each with its record
 * offsets (a MapMarkerIndexMultiValue). A level is a count, the file position of each entry, then
 * the entries in key order.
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
			// the first level is written twice: once to make room, then with the offsets of the
			// second levels that follow it
			long[] offsets = new long[groups.size()];
			writeLevel(file, groups.keySet(), 0, offsets, entries);
			int i = 0;
			for (List<XWG_MultiLevelSoundexIndexKey> keys : groups.values())
			{
				offsets[i++] = file.getFilePointer();
				writeLevel(file, keys, 1, null, entries);
			}
			file.seek(firstLevel);
			writeLevel(file, groups.keySet(), 0, offsets, entries);
		}
		finally
		{
			file.close();
		}
	}

	/**
	 * Writes the count, the file position of each entry, then the entries: the key of the level
	 * with the offset of its next level or, on the last level, its record offsets.
	 */
	private static void writeLevel(RandomAccessFile file, Collection<XWG_MultiLevelSoundexIndexKey> keys, int level, long[] next,
		Map<XWG_MultiLevelSoundexIndexKey, MapMarkerIndexMultiValue> entries) throws IOException
	{
		long start = file.getFilePointer();
		file.writeInt(keys.size());
		file.seek(start + 4 + 8L * keys.size());
		long[] positions = new long[keys.size()];
		int i = 0;
		for (XWG_MultiLevelSoundexIndexKey key : keys)
		{
			positions[i] = file.getFilePointer();
			key.getKeyAt(level).write(file);
			if (level == 0)
				file.writeLong(next[i]);
			else
				entries.get(key).write(file);
			i++;
		}
		long end = file.getFilePointer();
		file.seek(start + 4);
		for (long position : positions)
			file.writeLong(position);
		file.seek(end);
	}

	/**
	 * One level of the index, searched by halves over its entries, which are in key order.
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
			int low = 0;
			int high = input.readInt() - 1;
			while (low <= high)
			{
				int middle = (low + high) >>> 1;
				input.seek(offset + 4 + 8L * middle);
				input.seek(input.readLong());
				MapMarkerIndexKey found = m_level == 0 ? m_keyType.newFirstLevelKey() : new XWG_SoundexKey();
				found.read(input);
				int comparison = found.compareTo(key);
				if (comparison < 0)
				{
					low = middle + 1;
				}
				else if (comparison > 0)
				{
					high = middle - 1;
				}
				else if (m_level == 0)
				{
					final long next = input.readLong();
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
				else
				{
					MapMarkerIndexMultiValue value = new MapMarkerIndexMultiValue();
					value.read(input);
					return value;
				}
			}
			return null;
		}
	}
}
