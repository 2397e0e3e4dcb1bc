/*
 * Stand-in for the Northwood grid library's NWGrid, the reader of Northwood (Vertical Mapper)
 * grid files (.grd, .grc), which is not part of this program. The format is reported as
 * unavailable: opening a grid throws an IOException. The other members are the ones the
 * raster.nwgrid classes call; no grid is ever open to answer them.
 */
package com.zalberio.midev.raster.nwgrid;

import com.zalberio.midev.util.DoubleRect;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class NWGrid {

    public NWGrid(File file) throws IOException {
        throw new IOException("The Northwood grid format is not available (no Northwood grid reader): " + file);
    }

    public String getDescription() {
        throw new UnsupportedOperationException();
    }

    public DoubleRect getExtent() {
        throw new UnsupportedOperationException();
    }

    public int getCols() {
        throw new UnsupportedOperationException();
    }

    public int getRows() {
        throw new UnsupportedOperationException();
    }

    public boolean isClassified() {
        throw new UnsupportedOperationException();
    }

    public List<GridColorClassification> getGridColorClassifications() {
        throw new UnsupportedOperationException();
    }

    public List<GridColorPoint> getGridColorPoints() {
        throw new UnsupportedOperationException();
    }

    public boolean isCellTypeByte() {
        throw new UnsupportedOperationException();
    }

    public boolean isCellTypeShort() {
        throw new UnsupportedOperationException();
    }

    public boolean isCellTypeFloat() {
        throw new UnsupportedOperationException();
    }

    public boolean isCellTypeFloatAsShort() {
        throw new UnsupportedOperationException();
    }

    /** The grid's coordinate system as a CoordSys clause. */
    public String getCoordSys() {
        throw new UnsupportedOperationException();
    }

    public void getBytes(byte[] buffer, int stride, int x, int y, int width, int height) throws IOException {
        throw new UnsupportedOperationException();
    }

    public void getUShorts(int[] buffer, int stride, int x, int y, int width, int height) throws IOException {
        throw new UnsupportedOperationException();
    }

    public void getFloats(float[] buffer, int stride, int x, int y, int width, int height) throws IOException {
        throw new UnsupportedOperationException();
    }

    public void close() throws IOException {
    }
}
