package com.zalberio.midev.dp.tab.map;

import com.zalberio.midev.io.IOUtilities;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.DoubleRect;
import com.zalberio.midev.util.FileUtilities;
import com.zalberio.midev.util.MapInfoRuntimeException;

import java.io.Closeable;
import java.io.File;
import java.io.RandomAccessFile;

/**
 * Represents the contents of a MapInfo Map file.
 */
public final class MapFile implements Closeable {
    /**
     * The RandomAccessFile instance that provides access to the map file.
     */
    private final RandomAccessFile m_raf;

    /**
     * Contains all information contained within the Map file that is not data.  This includes view metadata.
     */
    private final MapFileHeader m_mapHeader;

    /**
     * Responsible for read blocks of data from the map file
     */
    private final MapFileBlockReader m_mapFileBlockReader;

    /**
     * Constructor takes a Map file.
     * @param file A MapInfo Map file.
     * @throws MapInfoRuntimeException if there were any exceptions thrown during construction of the MapFile.
     */
    public MapFile(File file) {
        // This instance owns the file. The block reader shares its channel, so the reader fails
        // after close().
        ArgumentValidator.assertNotNullReference("file", file);
        m_raf = FileUtilities.openRandomAccessFile(file);
        try {
            m_mapHeader = new MapFileHeader(m_raf);
            // The header is read first because the block reader's block size comes from it.
            m_mapFileBlockReader = new MapFileBlockReader(m_raf.getChannel(), m_mapHeader.getBlockSize());
        } catch(Exception ex) {
            // the constructor failed, so close() will never be called on this instance;
            // release the file here.
            IOUtilities.silentClose(m_raf);
            throw new MapInfoRuntimeException(ex.getMessage(), ex);
        }
    }

    /**
     * Constructor takes a Map file and an already read header.
     * @param file A MapInfo Map file.
     * @param mapFileHeader An MapFileHeader instance.
     * @throws MapInfoRuntimeException if there were any exceptions thrown while creating the block reader.
     */
    public MapFile(File file, MapFileHeader mapFileHeader) {
        ArgumentValidator.assertNotNullReference("file", file);
        ArgumentValidator.assertNotNullReference("mapFileHeader", mapFileHeader);
        // The file is not checked against the given header; its block size must match this file.
        m_raf = FileUtilities.openRandomAccessFile(file);
        m_mapHeader = mapFileHeader;
        try {
            m_mapFileBlockReader = new MapFileBlockReader(m_raf.getChannel(), m_mapHeader.getBlockSize());
        } catch(Exception ex) {
            // the constructor failed, so close() will never be called on this instance;
            // release the file here.
            IOUtilities.silentClose(m_raf);
            throw new MapInfoRuntimeException(ex.getMessage(), ex);
        }
    }

    /**
     * Releases the file resource from this map file.
     */
    @Override
    public void close() {
        IOUtilities.silentClose(m_raf);
    }

    /**
     * Return the minimum rectangle containing all the points of this table.
     * @return the bounds of this table.
     */
    public DoubleRect getBounds() {
        // The header's bounds are converted through the inverse of the header's affine transform
        // before being returned.
        DoubleRect result = new DoubleRect(m_mapHeader.getEntireBounds().xmin, m_mapHeader.getEntireBounds().ymin, m_mapHeader.getEntireBounds().xmax, m_mapHeader.getEntireBounds().ymax);
        return result.getCopy(m_mapHeader.getAffineTransform().createInverse());
    }

    /**
     * Return the default view of this table.
     * @return the default view of this table.
     */
    public DoubleRect getDefaultView() {
        // Same conversion as getBounds, applied to the header's view bounds.
        DoubleRect result = new DoubleRect(m_mapHeader.getViewBounds().xmin, m_mapHeader.getViewBounds().ymin, m_mapHeader.getViewBounds().xmax, m_mapHeader.getViewBounds().ymax);
        return result.getCopy(m_mapHeader.getAffineTransform().createInverse());
    }

    /**
     * Returns the header to the map.
     * @return the MapFileHeader
     */
    public MapFileHeader getMapHeader() {
        return m_mapHeader;
    }

    /**
     * Returns the map file block reader
     * @return the MapFileBlockReader
     */
    public MapFileBlockReader getMapFileBlockReader() {
        return m_mapFileBlockReader;
    }
}
