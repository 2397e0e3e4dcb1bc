/*
 * Loads a grid region's .los and .las resources into direct little-endian byte buffers and checks
 * that the 32 header bytes at offset 64 match in both. It then parses those bytes into a Header
 * with the column and row counts, the bounds and the cell sizes. getRegion builds each Region over
 * duplicated buffers, which share the bytes but keep separate positions. A missing resource or a
 * header mismatch makes the constructor throw CoordSysRuntimeException.
 */
package com.zalberio.midev.coordsys.transform.nadcon;

import com.zalberio.midev.coordsys.CoordSysRuntimeException;
import com.zalberio.midev.util.DoubleRect;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;

/**
 * Holds references to the files of Nadcon data and parses the header.
 */
class RegionInfo {
    private final ByteBuffer m_losFile;
    private final ByteBuffer m_lasFile;
    private final Header m_header;


    RegionInfo(String filename) throws IOException {
		// check headers are equal
		byte[] losBuffer = new byte[32];
		byte[] lasBuffer = new byte[32];
        try {
            m_losFile = getBuffer(getClass().getClassLoader().getResourceAsStream(filename + ".los"));
            // Reading starts at byte 64, so the bytes before it are skipped and never parsed.
            m_losFile.position(64);
            m_losFile.get(losBuffer);
		}
		catch (IOException e) {
			// A missing resource also ends up here, because getBuffer turns a null stream into an
			// IOException.
			throw new CoordSysRuntimeException("ComEx_FileNotFound", filename + ".los"); //$NON-NLS-1$ //$NON-NLS-2$
		}

        try {
            m_lasFile = getBuffer(getClass().getClassLoader().getResourceAsStream(filename + ".las"));
            m_lasFile.position(64);
            m_lasFile.get(lasBuffer);
        }
		catch (IOException e) {
			throw new CoordSysRuntimeException("ComEx_FileNotFound", filename + ".las"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Only the .los header is parsed below, so this check is what makes the .las file share
		// its grid size and bounds.
		if (!Arrays.equals(losBuffer, lasBuffer)) {
			throw new CoordSysRuntimeException("CsysEx_InconsistentNADCONHeaders", filename); //$NON-NLS-1$
		}

        // The wrapped copy starts at position 0, so Header.read sees the fields from their first
        // byte.
        ByteBuffer buf = ByteBuffer.wrap(losBuffer);
        m_header = Header.read(buf);
	}
	

    /**
     * Holds the grid geometry. The bounds keep the signed increments, while the cell sizes are
     * stored as absolute values.
     */
    static class Header {
        private final int m_numCols;
        private final int m_numRows;
        private final DoubleRect m_bounds;
        private final double m_cellSizeX;
        private final double m_cellSizeY;

        private Header(int numCols, int numRows, DoubleRect bounds, double cellSizeX, double cellSizeY) {
            m_numCols = numCols;
            m_numRows = numRows;
            m_bounds = bounds;
            m_cellSizeX = cellSizeX;
            m_cellSizeY = cellSizeY;
        }

        public int getNumCols() {
            return m_numCols;
        }

        public int getNumRows() {
            return m_numRows;
        }

        public DoubleRect getBounds() {
            return m_bounds;
        }

        public double getCellSizeX() {
            return m_cellSizeX;
        }

        public double getCellSizeY() {
            return m_cellSizeY;
        }

        /**
         * Reads the column count and row count as ints, skips 4 bytes, then reads min X, X
         * increment, min Y and Y increment as floats, all little-endian.
         */
        private static Header read(ByteBuffer buf) {
            buf.order(ByteOrder.LITTLE_ENDIAN);
            int numCols = buf.getInt();
            int numRows = buf.getInt();

            // skip 4 bytes
            buf.position(buf.position() + 4);

            double minX = buf.getFloat();
            double xCellSize = buf.getFloat();
            double minY = buf.getFloat();
            double yCellSize = buf.getFloat();
            // The maximum is the last grid node, so n nodes span n-1 increments; for example, 3
            // columns from -130 by 0.25 give maxX -129.5.
            double maxX = minX + (numCols - 1) * xCellSize;
            double maxY = minY + (numRows - 1) * yCellSize;
            DoubleRect bounds = new DoubleRect(minX, minY, maxX, maxY);
            double cellSizeX = Math.abs(xCellSize);
            double cellSizeY = Math.abs(yCellSize);
            return new Header(numCols, numRows, bounds, cellSizeX, cellSizeY);
        }
    }

    /**
     * A null stream means the resource was not found. The stream is closed even if reading fails.
     */
    private static ByteBuffer getBuffer(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException();
        }
        byte[] bytes;
        try {
            bytes = IOUtils.toByteArray(in);
        } finally {
            in.close();
        }
        // After put the position sits at the end, so the constructor must reposition to 64 before
        // reading.
        ByteBuffer result = ByteBuffer.allocateDirect(bytes.length);
        result.put(bytes);
        result.order(ByteOrder.LITTLE_ENDIAN);
        return result;
    }

    Region getRegion() {
        return new Region(m_losFile.duplicate(), m_lasFile.duplicate(), m_header);
    }
}
