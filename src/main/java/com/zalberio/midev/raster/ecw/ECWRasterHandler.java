/*
 * Holds one shared handler that turns an ECW file into an ECWRasterDataset. The dataset
 * constructor opens an ECW reader on the file's path at once, reads the image size, and wraps any
 * failure in a RasterRuntimeException.
 */
package com.zalberio.midev.raster.ecw;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.raster.core.IRasterHandler;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;

import java.io.File;
import java.io.IOException;

/**
 * Creates IRasterDatasets for ECW rasters. 
 */
public class ECWRasterHandler implements IRasterHandler {

    private final static ECWRasterHandler INSTANCE = new ECWRasterHandler();

    private ECWRasterHandler() {
    }

    /**
     * Gets a singleton instance of this handler
     */
    public static ECWRasterHandler getInstance() {
        return INSTANCE;
    }

    public IRasterDataset create(CoordSys coordSys, RasterRegistrationInfo rasterRegistrationInfo,
            File file) throws IOException {
        // Each call opens a new reader, which the caller releases through the dataset's dispose.
        return new ECWRasterDataset(coordSys, rasterRegistrationInfo, file);
    }
}
