/*
 * Builds each dictionary output by asking the provider for items until it returns null, writing
 * each item to a data file and, for most outputs, a key with the item's byte offset to an index
 * file. processStreets has the most involved path: streets are written with int placeholders that
 * are patched once their segment blocks are placed, then the group's alternate records follow. The
 * sacs and alternate types it collects go to their own files only after the street files are
 * closed. Each process method first calls the provider's matching preProcess step, and every
 * failure surfaces as a DataCreationException with a numeric code.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexValue;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.DataOutput;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Writes the data files of a dictionary from the items a data provider builds, with the
 * temporary index files (key, then offset) that DataCreator converts into the final indexes.
 * <p>
 * A street data file (.jdr) holds its metadata, then for each street group: the number of
 * streets (unsigned short) and each street followed by the offset (int) of its segment block;
 * then each segment block: the number of segments (unsigned short) and the segments; then the
 * alternate data records of the group. The .tdx file gets the group key and the offset of its
 * street list, the .tbx file each browse key and the offset of its street, the alternate index
 * files each alternate key and the offset of its record. The sacs are written to sac2fn.mmj
 * (sac2fn_ud.mmj for a user dictionary) with the street file name.
 */
public class MMJDataWriter
{
    /** The file of the alternate index types, as AbstractDataDictionary reads it. */
    private static final String ALT_DATA_FILE_NAME = "alt.mmj";

    /**
     * The writer's only state; items, metadata, paths and the per-type alternate index files all
     * come from here.
     */
    private final IDataProvider m_provider;

    public MMJDataWriter(IDataProvider provider)
    {
        m_provider = provider;
    }

    /**
     * Truncates to zero length so that rerunning over an existing file leaves no stale bytes past
     * the new end; an IOException from opening or truncating becomes a DataCreationException with
     * errorCode.
     */
    private static RandomAccessFile createFile(String path, int errorCode) throws DataCreationException
    {
        try {
            RandomAccessFile file = new RandomAccessFile(path, "rw");
            file.setLength(0L);
            return file;
        } catch (IOException e) {
            throw new DataCreationException(errorCode, e);
        }
    }

    /**
     * Accepts null so finally blocks can close files that were never opened because an earlier
     * createFile threw.
     */
    private static void close(RandomAccessFile file, int errorCode) throws DataCreationException
    {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                throw new DataCreationException(errorCode, e);
            }
        }
    }

    /**
     * The offset is wrapped in a MapMarkerIndexSingleValue and written straight after the key's
     * own serialized form.
     */
    private static void writeIndexEntry(DataOutput index, MapMarkerIndexKey key, long offset) throws IOException
    {
        key.write(index);
        new MapMarkerIndexSingleValue(offset).write(index);
    }

    public void processStreets(String streetFileBaseName) throws DataCreationException
    {
        // The provider prepares its street data before the first getNextStreetGroup call.
        m_provider.preProcessStreetDataSet();
        String base = StringUtilities.appendToPath(m_provider.getStreetFilePath(), streetFileBaseName);
        MMJComplexDataFileMetadata metadata = m_provider.getStreetMetadata();
        RandomAccessFile data = null;
        RandomAccessFile index = null;
        RandomAccessFile browseIndex = null;
        // TreeSets drop duplicates and keep ascending order, so groups with sacs 7, 3, 7 produce
        // sac2fn records for 3 and then 7.
        TreeSet sacs = new TreeSet();
        TreeSet searchTypes = new TreeSet();
        TreeSet browseTypes = new TreeSet();
        try {
            // Code 100 covers the data file and 200 covers both index files, for creation and
            // closing alike.
            data = createFile(base + ".jdr", 100);
            index = createFile(base + ".tdx", 200);
            browseIndex = createFile(base + ".tbx", 200);
            // The header comes first, so every offset recorded afterwards lies past it.
            metadata.write(data);
            StreetDataGroup group;
            while ((group = m_provider.getNextStreetGroup()) != null) {
                sacs.add(Integer.valueOf(group.getSac()));
                // The offset is read before the group is written, so the .tdx entry points at the
                // group's street count.
                writeIndexEntry(index, group.getKey(), data.getFilePointer());
                writeStreetGroup(group, data, browseIndex, metadata, searchTypes, browseTypes);
            }
        } catch (IOException e) {
            throw new DataCreationException(DataCreationException.STREET_DATA_FILE, e);
        } catch (MMJEDataCorruptedException e) {
            throw new DataCreationException(DataCreationException.STREET_RECORD, e);
        } finally {
            close(data, 100);
            close(index, 200);
            close(browseIndex, 200);
            // The provider's alternate index files, filled in writeStreetGroup, are closed here
            // even when writing fails.
            m_provider.closeAllAternateIndexes();
        }
        // Reached only when the loop ended without an exception, since every catch above rethrows.
        writeSac2Fn(sacs, streetFileBaseName);
        // alt.mmj is created only if some alternate item carried a search or browse key.
        if (!searchTypes.isEmpty() || !browseTypes.isEmpty()) {
            writeAlternateTypes(browseTypes, searchTypes);
        }
    }

    private void writeStreetGroup(StreetDataGroup group, RandomAccessFile data, RandomAccessFile browseIndex,
                                  MMJComplexDataFileMetadata metadata, TreeSet searchTypes, TreeSet browseTypes)
        throws IOException, MMJEDataCorruptedException, DataCreationException
    {
        // The whole group is gathered first because its street count must be written before the
        // streets.
        List streets = new ArrayList();
        List browseKeyLists = new ArrayList();
        List alternateLists = new ArrayList();
        IDataFileDataItem street;
        while ((street = group.getNextStreet()) != null) {
            streets.add(street);
            // Fetched right after each street, so index i of all three lists belongs to the same
            // street; the browse and alternate entries may be null.
            browseKeyLists.add(group.getNextStreetBrowseKeys());
            alternateLists.add(group.getNextAlternateDataItems());
        }

        data.writeShort(streets.size());
        // streetOffsets feed the browse entries and the alternate records; blockPointers keep
        // where each placeholder int sits.
        long[] streetOffsets = new long[streets.size()];
        long[] blockPointers = new long[streets.size()];
        for (int i = 0; i < streets.size(); i++) {
            streetOffsets[i] = data.getFilePointer();
            ((IDataFileDataItem) streets.get(i)).write(data, metadata);
            blockPointers[i] = data.getFilePointer();
            // Placeholder for the segment-block offset, which is unknown until all streets of the
            // group are written; patched in the next loop.
            data.writeInt(0);
            List browseKeys = (List) browseKeyLists.get(i);
            if (browseKeys != null) {
                for (Iterator it = browseKeys.iterator(); it.hasNext();) {
                    // Browse entries point at the street record itself, not at the group.
                    writeIndexEntry(browseIndex, (MapMarkerIndexKey) it.next(), streetOffsets[i]);
                }
            }
        }

        // Each block starts at the current end of the file: for example, with a placeholder at 120
        // and the end at 300, the value 300 is written at 120, then the pointer returns to 300 for
        // the block.
        for (int i = 0; i < streets.size(); i++) {
            // The items a group returns must be GenericStreets here, otherwise the cast throws
            // ClassCastException.
            GenericStreet genericStreet = (GenericStreet) streets.get(i);
            long blockOffset = data.getFilePointer();
            data.seek(blockPointers[i]);
            // The int cast holds the offset only while the data file stays below 2^31 bytes.
            data.writeInt((int) blockOffset);
            data.seek(blockOffset);
            data.writeShort(genericStreet.getSegmentCount());
            for (int s = 0; s < genericStreet.getSegmentCount(); s++) {
                genericStreet.getSegment(s).write(data, metadata);
            }
        }

        // Runs after all segment blocks, so a group's alternate records follow them.
        for (int i = 0; i < streets.size(); i++) {
            List alternates = (List) alternateLists.get(i);
            if (alternates == null) {
                continue;
            }
            for (Iterator it = alternates.iterator(); it.hasNext();) {
                AlternateDataItem item = (AlternateDataItem) it.next();
                long recordOffset = data.getFilePointer();
                // Set before the write so that the serialized record carries its street's offset.
                item.getAlternateDataRecord().setStreetOffset(streetOffsets[i]);
                item.getAlternateDataRecord().write(data);
                // A type is added to a set only when the item has a key of that kind, so alt.mmj
                // lists just the types that have index entries.
                Byte type = Byte.valueOf(item.getType());
                if (item.getSearchKey() != null) {
                    searchTypes.add(type);
                    // The provider supplies and keeps open one index file per type until
                    // closeAllAternateIndexes.
                    writeIndexEntry(m_provider.getAlternateSearchIndexFile(item.getType()), item.getSearchKey(), recordOffset);
                }
                if (item.getBrowseKey() != null) {
                    browseTypes.add(type);
                    writeIndexEntry(m_provider.getAlternateBrowseIndexFile(item.getType()), item.getBrowseKey(), recordOffset);
                }
            }
        }
    }

    private void writeSac2Fn(TreeSet sacs, String streetFileBaseName) throws DataCreationException
    {
        // Every distinct sac gets one record naming the same street file base name; only the file
        // name changes for a user dictionary.
        String name = m_provider.forUserDictionary() ? MMJSac2FnData.SAC2FN_UD_FILE_NAME : MMJSac2FnData.SAC2FN_FILE_NAME;
        RandomAccessFile file = createFile(StringUtilities.appendToPath(m_provider.getStreetFilePath(), name), 102);
        try {
            for (Iterator it = sacs.iterator(); it.hasNext();) {
                new MMJSac2FnRecord(((Integer) it.next()).intValue(), new SacFileData(streetFileBaseName)).write(file);
            }
        } catch (IOException e) {
            throw new DataCreationException(DataCreationException.STREET_SAC, e);
        } finally {
            close(file, 102);
        }
    }

    /**
     * Writes alt.mmj as the dictionary reads it: the browse types first, then the search types,
     * each as a count (int) and one byte a type.
     */
    private void writeAlternateTypes(TreeSet browseTypes, TreeSet searchTypes) throws DataCreationException
    {
        RandomAccessFile file = createFile(StringUtilities.appendToPath(m_provider.getStreetFilePath(),
            ALT_DATA_FILE_NAME), 105);
        try {
            // For example, browse {2} and search {1, 2} produce int 1, byte 2, int 2, byte 1, byte
            // 2.
            TreeSet[] lists = {browseTypes, searchTypes};
            for (int i = 0; i < lists.length; i++) {
                file.writeInt(lists[i].size());
                for (Iterator it = lists[i].iterator(); it.hasNext();) {
                    file.writeByte(((Byte) it.next()).byteValue());
                }
            }
        } catch (IOException e) {
            throw new DataCreationException(DataCreationException.STREET_ALT_FILE, e);
        } finally {
            close(file, 105);
        }
    }

    public void processGeoInfo(String geoInfoFileBaseName) throws DataCreationException
    {
        m_provider.preProcessGeoInfoDataSet();
        String base = StringUtilities.appendToPath(m_provider.getGeoInfoFilePath(), geoInfoFileBaseName);
        MMJComplexDataFileMetadata metadata = m_provider.getGeoInfoMetadata();
        // Created outside the try, so a failure here throws with code 300 directly, while a
        // failure creating the index (400) still closes the data file in finally.
        RandomAccessFile data = createFile(base + ".jdr", 300);
        RandomAccessFile index = null;
        try {
            index = createFile(base + ".tdx", 400);
            metadata.write(data);
            MMJGeoInfoItem item;
            while ((item = m_provider.getNextGeoInfoItem()) != null) {
                // As with streets, the offset is taken before the item is written, so the entry
                // points at its start.
                writeIndexEntry(index, item.getKey(), data.getFilePointer());
                item.getItem().write(data, metadata);
            }
        } catch (IOException e) {
            throw new DataCreationException(DataCreationException.GEOINFO_DATA_FILE, e);
        } catch (MMJEDataCorruptedException e) {
            throw new DataCreationException(DataCreationException.GEOINFO_RECORD, e);
        } finally {
            close(data, 300);
            close(index, 400);
        }
    }

    public void processPostInfo(String postInfoFileBaseName) throws DataCreationException
    {
        m_provider.preProcessPostInfoDataSet();
        String base = StringUtilities.appendToPath(m_provider.getPostInfoFilePath(), postInfoFileBaseName);
        MMJComplexDataFileMetadata metadata = m_provider.getPostInfoMetadata();
        RandomAccessFile data = createFile(base + ".jdr", 500);
        RandomAccessFile index = null;
        try {
            index = createFile(base + ".tdx", 600);
            metadata.write(data);
            MMJPostInfoItem item;
            while ((item = m_provider.getNextPostInfoItem()) != null) {
                item.getKey().write(index);
                // Postinfo entries use a PostInfoIndexValue rather than the single value that
                // writeIndexEntry writes, so the key and value are written here.
                new PostInfoIndexValue(data.getFilePointer()).write(index);
                item.getItem().write(data, metadata);
            }
        } catch (IOException e) {
            throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
        } catch (MMJEDataCorruptedException e) {
            throw new DataCreationException(DataCreationException.POSTINFO_RECORD, e);
        } finally {
            close(data, 500);
            close(index, 600);
        }
    }

    /**
     * Writes geo2sac.mmj: its metadata with the number of records, then the records sorted by
     * base and sac.
     */
    public void processGeo2Sac() throws DataCreationException
    {
        m_provider.preProcessGeo2SacDataSet();
        // All records are buffered because the file must hold them sorted.
        List records = new ArrayList();
        MMJGeo2SacRecord record;
        while ((record = m_provider.getNextGeo2SacRecord()) != null) {
            records.add(record);
        }
        writeSacFile(records, m_provider.getGeo2SacMetadata(),
            StringUtilities.appendToPath(m_provider.getGeo2SacFilePath(), MMJGeo2SacData.GEO2SAC_FILE_NAME), 700);
    }

    /**
     * Writes post2sac.mmj like geo2sac.mmj.
     */
    public void processPost2Sac() throws DataCreationException
    {
        m_provider.preProcessPost2SacDataSet();
        List records = new ArrayList();
        MMJPost2SacRecord record;
        while ((record = m_provider.getNextPost2SacRecord()) != null) {
            records.add(record);
        }
        writeSacFile(records, m_provider.getPost2SacMetadata(),
            StringUtilities.appendToPath(m_provider.getPost2SacFilePath(), MMJPost2SacData.POST2SAC_FILE_NAME), 800);
    }

    private static void writeSacFile(List records, SacMetadata metadata, String path, int errorCode)
        throws DataCreationException
    {
        // Sorting uses MMJSacRecord.compareTo, by base and then by sac.
        Collections.sort(records);
        // Set before the header is written, because MMJSacData.load reads exactly that many
        // records.
        metadata.updatedNumOfEntries(records.size());
        RandomAccessFile file = createFile(path, errorCode);
        try {
            metadata.write(file);
            for (Iterator it = records.iterator(); it.hasNext();) {
                ((MMJSacRecord) it.next()).write(file);
            }
        } catch (IOException e) {
            throw new DataCreationException(errorCode, e);
        } catch (MMJEDataCorruptedException e) {
            // A corrupted record gets the next code up, so geo2sac fails with 700 or 701 and
            // post2sac with 800 or 801.
            throw new DataCreationException(errorCode + 1, e);
        } finally {
            close(file, errorCode);
        }
    }
}
