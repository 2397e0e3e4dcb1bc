/*
 * Walks the map file's spatial index tree depth-first and returns the features whose geometry
 * meets a search rectangle. The constructor converts the search envelope to integer map
 * coordinates, allocates one MapFileBlock per index level, loads the root block into level 0, and
 * then calls fetchFirstFeature. Each getNextFeature call resumes the walk: an index block descends
 * into the next child whose bounds intersect the rectangle, a geometry block is read until a
 * geometry is found, and an exhausted block pops back one level. The walk state between calls
 * lives in m_blocks, m_currentLevel and each block's read position.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.dp.tab.map.IntRect;
import com.zalberio.midev.dp.tab.map.MapFileBlock;
import com.zalberio.midev.dp.tab.map.MapFileHeader;
import com.zalberio.midev.dp.tab.map.MapIndexRecord;
import com.zalberio.midev.dp.tab.map.geom.MapGeometryReader;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.util.DoubleRect;

import java.io.IOException;

final class QueryByRectCursor extends NativeCursor implements IFeatureIterator
{
    /**
     * A null value means no spatial restriction, and testRect then accepts every rectangle.
     */
    private final IntRect m_searchRect;
    private final MapFileHeader m_mapFileHeader;
    /**
     * One reusable block per tree level; this stays null when the file has no levels or no
     * positive root offset.
     */
    private MapFileBlock m_blocks[] = null;
    private int m_currentLevel = 0;
    private boolean m_bFirstTime = true;

    public QueryByRectCursor(final NativeTable fileGroup, final IFeatureMetadata metadata, final DoubleRect searchEnvelope)
    {
        super(fileGroup, metadata, true);
        m_mapFileHeader = getMapFile().getMapHeader();

        if (searchEnvelope != null)
        {
            // The geometry reader converts the envelope into the file's integer space so it can be
            // intersected directly with index bounds.
            m_searchRect = new IntRect(getGeometryReader().transformSearchRect(searchEnvelope));
        }
        else
        {
            m_searchRect = null;
        }

        try
        {
            if (m_mapFileHeader.getNumLevels() > 0)
            {
                int firstBlock = m_mapFileHeader.getFirstBlockOffset();
                // A root offset that is not positive leaves m_blocks null, so the first
                // getNextFeature call returns null.
                if (firstBlock > 0)
                {
                    m_blocks = new MapFileBlock[m_mapFileHeader.getNumLevels()];
                    for (int i = 0; i < m_mapFileHeader.getNumLevels(); i++)
                    {
                        m_blocks[i] = new MapFileBlock(getMapFile());
                    }
                    m_blocks[0].readBlock(firstBlock);
                }
                else
                {
                    m_blocks = null;
                }
            }
        }
        catch (Exception e)
        {
            // Any failure while reading the root block surfaces as an IllegalStateException with
            // no message or cause.
            throw new IllegalStateException();
        }
        fetchFirstFeature();
    }

    private boolean testRect(final IntRect r)
    {
        return m_searchRect == null || r.intersects(m_searchRect);
    }

    @Override
    public IFeature getNextFeature() throws IOException
    {
        if (m_bFirstTime)
        {
            m_bFirstTime = false;
            // If the search rectangle misses the whole-file bounds, nothing is read; this and the
            // null-blocks test run only on the first call.
            if (!testRect(m_mapFileHeader.getEntireBounds()))
                return null;
            if (m_blocks == null)
                return null;
        }

        // The walk is finished when the level drops to -1 after the root block is exhausted; every
        // later call then skips the loop and returns null.
        while (m_currentLevel >= 0 && m_currentLevel < m_mapFileHeader.getNumLevels())
        {
            MapFileBlock block = m_blocks[m_currentLevel];
            boolean bDiving = false;

            switch (block.getType())
            {
                case INDEX:
                    // each index record takes 20 bytes
                    int numBytes = block.getNumRecords() * 20;

                    // The block keeps its read position across calls. After a child subtree is
                    // exhausted, the scan therefore resumes after the record that caused the dive.
                    // With 3 records the limit is 60 bytes, and after the second record the
                    // position is 40.
                    while (block.getPos() < numBytes)
                    {
                        MapIndexRecord indexRecord = new MapIndexRecord(block);
                        if (testRect(indexRecord.getBounds()))
                        {
                            // dive down one level!
                            m_blocks[++m_currentLevel].readBlock(indexRecord.getBlockOffset());
                            bDiving = true;
                            break;
                        }
                    }
                    break;

                case GEOMETRY:
                    numBytes = block.getNumBytes();

                    while (block.getPos() < numBytes)
                    {
                        // A null result, or one without a geometry, is skipped and reading
                        // continues within the block.
                        final MapGeometryReader.MapGeometry mapGeometry = getGeometryReader().read(block, m_searchRect);

                        if (mapGeometry != null)
                        {
                            final IFeatureGeometry geom = mapGeometry.getGeometry();

                            if (geom != null)
                            {
                                // Returning here leaves both the level and the block position
                                // unchanged, so the next call continues with the following
                                // geometry in this block.
                                return createFeature(mapGeometry.getRecordIndex(), mapGeometry);
                            }
                        }
                    }
                    break;

                default:
                    throw new IllegalStateException("Invalid block type: " + block.getType());
            }

            // go up one level
            if (!bDiving)
                m_currentLevel--;
        }
        return null;
    }

}
