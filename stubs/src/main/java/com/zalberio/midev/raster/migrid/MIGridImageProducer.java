/*
 * Stand-in for MIGridImageProducer, the reader of the vendor's own grid format (.mig). No
 * description of that binary layout is part of this program, so the format is reported as
 * unavailable: opening a grid throws an IOException. The other members are the ones
 * MIGridRasterDataset calls; no grid is ever open to answer them.
 */
package com.zalberio.midev.raster.migrid;

import com.zalberio.midev.grid.GridData;
import com.zalberio.midev.grid.GridImageProducer;

import java.io.File;
import java.io.IOException;

final class MIGridImageProducer extends GridImageProducer {

    MIGridImageProducer(File file, boolean readData) throws IOException {
        throw new IOException("The grid format (.mig) is not available: " + file);
    }

    MIGridImageProducer(int x, int y, int width, int height, File file, boolean readData) throws IOException {
        this(file, readData);
    }

    int getImageWidth() {
        throw new UnsupportedOperationException();
    }

    int getImageHeight() {
        throw new UnsupportedOperationException();
    }

    protected void fillBuffer(int x, int y, int[] pixels) throws IOException {
        throw new UnsupportedOperationException();
    }

    public GridData getCellValue(int x, int y) throws IOException {
        throw new UnsupportedOperationException();
    }

    protected void dispose() {
    }
}
