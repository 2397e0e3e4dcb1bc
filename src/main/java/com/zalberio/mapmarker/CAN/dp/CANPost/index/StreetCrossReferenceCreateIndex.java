/*
 * Describes a three-level tree index for street cross-references to the shared multi-level index
 * code. Level 0 is keyed by MiStringIndexKey, and levels 1 and 2 by MapMarkerIntArraySubIndexKey.
 * Both factory methods map a level number to its sub-index class. One builds an empty sub-index
 * for writing and the other loads a stored one from an offset. Levels 0 and 1 hold links to the
 * next level down, while level 2 holds single values.
 */
package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryMultiLevelIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntArraySubIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSubIndexNextIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerTreeSubIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.io.IOException;
import java.io.RandomAccessFile;

public class StreetCrossReferenceCreateIndex extends MapMarkerBinaryMultiLevelIndexFile {
    /**
     * Package-private; StreetCrossReferenceIndexFileConvertor in this package creates it through
     * getIndexFileType.
     */
    StreetCrossReferenceCreateIndex() {
    }

    /**
     * Built with the no-argument constructor, whereas the convertor passes a level count of 3 for
     * its own metadata.
     */
    protected MapMarkerIndexFileMetadata getIndexMetadataType() {
        return new MapMarkerMultiLevelIndexFileMetadata();
    }

    /**
     * Creates an empty sub-index for the level over the inherited file. Only levels 0 to 2 are
     * valid, matching the three-level metadata; any other value throws IllegalArgumentException.
     */
    public MapMarkerSubIndex createIndexAt(int level) {
        switch (level) {
            case 0:
                return new FirstLevel(file);
            case 1:
                return new SecondLevel(file);
            case 2:
                return new TerminalLevel(file);
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Loads the sub-index stored at offset for the given level, passing bReadFully straight to the
     * tree sub-index constructor. Levels outside 0 to 2 throw IllegalArgumentException.
     */
    public MapMarkerSubIndex getIndexAt(int level, long offset, boolean bReadFully)
    throws IOException {
        switch (level) {
            case 0:
                return new FirstLevel(offset, file, bReadFully);
            case 1:
                return new SecondLevel(offset, file, bReadFully);
            case 2:
                return new TerminalLevel(offset, file, bReadFully);
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Shared base for levels 0 and 1. Each constructor clears m_isTerminal after the superclass
     * constructor has run, and entries hold next-index values rather than record values.
     */
    private static abstract class NonTerminalLevel extends MapMarkerTreeSubIndex {
        protected NonTerminalLevel(RandomAccessFile file) {
            super(file);
            m_isTerminal = false;
        }

        protected NonTerminalLevel(long origin, RandomAccessFile file, boolean bReadFully)
        throws IOException {
            super(origin, file, bReadFully);
            m_isTerminal = false;
        }

        /**
         * Supplies a blank value object for each entry; at these levels the value links to a lower
         * sub-index.
         */
        protected Object getSubIndexValue() {
            return new MapMarkerSubIndexNextIndexValue();
        }
    }

    private static class FirstLevel extends NonTerminalLevel {
        private FirstLevel(RandomAccessFile file) {
            super(file);
        }

        private FirstLevel(long origin, RandomAccessFile file, boolean bReadFully)
        throws IOException {
            super(origin, file, bReadFully);
        }

        /**
         * Level 0 entries use a string key.
         */
        protected Comparable getSubIndexKey() {
            return new MiStringIndexKey();
        }
    }

    private static class SecondLevel extends NonTerminalLevel {
        private SecondLevel(RandomAccessFile file) {
            super(file);
        }

        private SecondLevel(long origin, RandomAccessFile file, boolean bReadFully)
        throws IOException {
            super(origin, file, bReadFully);
        }

        /**
         * Level 1 uses an int-array key, the same key type as the terminal level.
         */
        protected Comparable getSubIndexKey() {
            return new MapMarkerIntArraySubIndexKey();
        }
    }

    /**
     * Bottom level: m_isTerminal is set true in both constructors, and each entry holds one
     * MapMarkerIndexSingleValue instead of a link.
     */
    private static class TerminalLevel extends MapMarkerTreeSubIndex {
        private TerminalLevel(RandomAccessFile file)
        {
            super(file);
            m_isTerminal = true;
        }

        private TerminalLevel(long origin, RandomAccessFile file, boolean bReadFully)
        throws IOException {
            super(origin, file, bReadFully);
            m_isTerminal = true;
        }

        protected Comparable getSubIndexKey() {
            return new MapMarkerIntArraySubIndexKey();
        }

        protected Object getSubIndexValue() {
            return new MapMarkerIndexSingleValue();
        }
    }
}
