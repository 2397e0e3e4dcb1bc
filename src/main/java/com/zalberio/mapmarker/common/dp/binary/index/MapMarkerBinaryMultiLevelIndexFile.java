package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * An index of several levels. Each part of the key selects a sub index at the next level. The
 * single-item methods of the base class return null here.
 */
public abstract class MapMarkerBinaryMultiLevelIndexFile extends MapMarkerBinaryIndexFile {
    // the number of levels in the index.
    protected int m_levels = -1;

    // the position in the file at which the first level begins.
    protected long m_startingOffset = -1;

    // whether this index's first level has yet been read; passed on when opening the first level.
    protected boolean m_firstLevelRead = false;

    // the actual first sub index.
    protected MapMarkerSubIndex m_firstLevel = null;

    //
    // the single item methods are not used by the multi-level index
    //
    protected MapMarkerIndexFileItem getIndexItem() {
        return null;
    }

    protected MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key, MapMarkerIndexValue value) {
        return null;
    }


    /**
     * This method is meant to be overloaded in order to return a subindex at a certain level,
     * assuming you must have a subindex that shares common characteristics to sub indexes at
     * the same level.
     *
     * @param level                 level requested
     * @param offset                offset into the file at which the index for this level begins
     * @param isReadOnlyFileStreamed readOnlyFileStream determines that this index's first level has
     *                              yet to be read.
     * @return the sub index at the level
     */
    public abstract MapMarkerSubIndex getIndexAt(int level, long offset, boolean isReadOnlyFileStreamed)
            throws IOException;

    /**
     * This method should be overloaded in order to create a new sub index when we are building an index
     * from the creation path.
     */
    public abstract MapMarkerSubIndex createIndexAt(int level);

    /**
     * Opens an existing multi-level index and gets its first level.
     */
    public void open(String fileName) throws IOException {
        file = new RandomAccessFile(fileName, "r");
        try {
            metadata = getIndexMetadataType();
            metadata.read(file);

            // Must follow metadata.read, because the level count comes from the metadata and is cached
            // on the first call. The first level starts right after the metadata.
            getLevels();

            // now figure out where to root the first subtable
            m_startingOffset = file.getFilePointer();

            // use getIndexAt() to create the roots
            m_firstLevel = getIndexAt(0, m_startingOffset, m_firstLevelRead);
        } catch (IOException e) {
            try {
                file.close();
            } catch (IOException closeError) {
                e.addSuppressed(closeError);
            }
            throw e;
        }
    }

    public void create(String fileName, MapMarkerIndexFileMetadata metadata) throws IOException {
        super.create(fileName, metadata);
        getLevels();
        // Discards the tree that the base create made, so close has no tree to dispose.
        tree = null;

        // need to create the first sub index, anticipating other index entries that will be created later, step by step.
        m_firstLevel = createIndexAt(0);
    }

    /**
     * Returns null when the key has the wrong number of levels or when any level has no match.
     */
    public MapMarkerIndexValue search(MapMarkerIndexKey key) throws IOException {
        // ensure key is the correct type for the index, and the number of levels is correct
        MapMarkerMultiLevelIndexKey mlk = (MapMarkerMultiLevelIndexKey) key;

        if (!validateKey(mlk)) {
            return null;
        }

        // search for the first level; 
        // this creates the current offset to which we will seek and begin the next level.
        Object intermediateResult = m_firstLevel.search(mlk.getKeyAt(0));

        if (intermediateResult == null) {
            return null;
        }

        // Each non-terminal result gives the file offset of the next level's sub index, which
        // getIndexAt opens.
        for (int i = 1; i < m_levels; i++) {
            intermediateResult = (getIndexAt(i, ((MapMarkerSubIndexNonTerminalValue)
                    intermediateResult).getIndexOffset(), false).search(mlk.getKeyAt(i)));

            // if the search comes up with null, we've failed to find a key for this particular
            // value. abend the search and return null.
            if (intermediateResult == null) {
                return null;
            }
        }

        // the last value returned should be a row value.
        return ((MapMarkerIndexValue) intermediateResult);

    }

    /**
     * Keys with the wrong level count are ignored. A DuplicateKeyException from the terminal
     * insert reaches the caller.
     */
    public void addIndexEntry(MapMarkerIndexKey key, MapMarkerIndexValue value) throws DuplicateKeyException {
        MapMarkerMultiLevelIndexKey mlk = (MapMarkerMultiLevelIndexKey) key;


        if (!validateKey(mlk)) {
            return;
        }

        MapMarkerSubIndex intermediateValue = m_firstLevel;

        for (int i = 0; i < getLevels(); i++) {
            // if this is the last level we need a terminal index.
            if (intermediateValue.isTerminal()) {
                // this attempts to put the value in the sub index
                intermediateValue.insert(mlk.getKeyAt(i), value);
                return;
            }


            // otherwise we're not at the terminal level, so the key at this level
            // leads to a sub index.
            MapMarkerSubIndexItem subIndexItem;

            try {
                // Inserting with a null value creates the slot. If the key already exists, the
                // existing item is looked up instead.
                subIndexItem = intermediateValue.insert(mlk.getKeyAt(i), null);
            }

            // already exists, so search to get the sub index item
            catch (DuplicateKeyException dkex) {
                subIndexItem = intermediateValue.searchForItem(mlk.getKeyAt(i));
            }

            // A null value means the item is new. Its next-level sub index is created once here
            // and reused by later keys.
            if (subIndexItem.getValue() == null) {
                // create the sub index of the next level for this item.
                Object subIndex = createIndexAt(i + 1);
                subIndexItem.setValue(subIndex);
            }

            // the index item value is a sub index.
            intermediateValue = (MapMarkerSubIndex) subIndexItem.getValue();
        }
    }


    /**
     * Writes breadth-first. Each level's sub indexes are written, their offsets are stored back
     * into the parent entries, and their own links are queued for the next level. With 3 levels,
     * links has 2 lists, the loop handles level 1 and the final loop handles level 2. At least two
     * levels are required, because links[0] must exist.
     */
    public void write() throws IOException {
        DataCreationLogger.getLogger().logStatus("Writing the multiLevel index.");


        // Spit out the header using the MapMarkerIndexFileMetadata interface
        metadata.write(file);

        // Write the first level.
        m_firstLevel.write();

        // now start marching through the other levels of the tree,
        // writing each level as we go along.

        List links[] = new List[m_levels - 1];

        for (int i = 1; i < m_levels - 1; i++) {
            links[i] = new LinkedList();
        }

        links[0] = (m_firstLevel.getSubIndexLinks());

        int writeLevel = 0;

        while (writeLevel < m_levels - 2) {
            Iterator it = links[writeLevel].iterator();

            while (it.hasNext()) {
                MapMarkerSubIndexNonTerminalValue nonTerminalValue = (MapMarkerSubIndexNonTerminalValue) it.next();
                // Each entry is removed once taken, so each list is empty after its level is
                // written.
                it.remove();

                // write returns the offset where the sub index was written. The parent's entry is
                // then updated with it.
                nonTerminalValue.setIndexOffset(((MapMarkerSubIndex)nonTerminalValue.getSubIndex()).write());
                // update with the actual offset
                nonTerminalValue.update(file);

                links[writeLevel + 1].addAll(((MapMarkerSubIndex) nonTerminalValue.getSubIndex()).getSubIndexLinks());
            }

            writeLevel++;
        }

        // The last level: its sub indexes are written, but no further links are collected.
        Iterator it = links[writeLevel].iterator();

        while (it.hasNext()) {
            MapMarkerSubIndexNonTerminalValue nonTerminalValue = (MapMarkerSubIndexNonTerminalValue) it.next();
            it.remove();

            nonTerminalValue.setIndexOffset(((MapMarkerSubIndex)nonTerminalValue.getSubIndex()).write());
            // update with the actual offset
            nonTerminalValue.update(file);
        }
    }

    protected boolean validateKey(MapMarkerMultiLevelIndexKey key) {
        // so long as we have the correct number of keys we're passing in
        // we can keep following key levels.
        if (key.getLevels() != m_levels) {
            return (false);
        } else {
            return (true);
        }
    }

    /**
     * -1 means the count has not been read yet, so metadata must be set before the first call.
     */
    protected int getLevels() {
        if (m_levels == -1) {
            m_levels = ((MapMarkerMultiLevelIndexFileMetadata) metadata).getLevels();
        }
        return m_levels;
    }
}
