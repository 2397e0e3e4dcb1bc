/*
 * Holds one shared handler that loads a raster file into a RenderedImage and wraps it in a
 * JaiRasterDataset, choosing the loader from the file suffix.
 */
package com.zalberio.midev.raster.jai;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.image.ImageUtilities;
import com.zalberio.midev.raster.core.IRasterHandler;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.media.jai.JAI;

/**
 * Creates IRasterDatasets for rasters readable through JAI.
 */
public class JaiRasterHandler implements IRasterHandler {

    private final static JaiRasterHandler INSTANCE = new JaiRasterHandler();

    private JaiRasterHandler() {
    }

    /**
     * Gets a singleton instance of this handler
     */
    public static JaiRasterHandler getInstance() {
        return INSTANCE;
    }


    public JaiRasterDataset create(CoordSys coordSys, RasterRegistrationInfo rasterRegistrationInfo, File file) throws IOException {
        String filename = file.getPath();
        // The suffix is the text after the last dot, lowercased, so Map.TIF gives tif; a path with
        // no dot yields the whole path lowercased.
        String suffix = filename.substring(filename.lastIndexOf('.') + 1).toLowerCase();

        RenderedImage image;
        // GIF, JPEG, PNG and TIFF suffixes go to the JAI FileLoad operator; any other suffix is
        // read through ImageUtilities.
        if("gif".equals(suffix) || "jpg".equals(suffix) || "jpeg".equals(suffix) ||
                "png".equals(suffix) || "tif".equals(suffix) || "tiff".equals(suffix))
            image = (RenderedImage) JAI.create("FileLoad", filename);
        else
            image = ImageUtilities.read(file);

        // The dataset keeps only the bare file name, not the path.
        return new JaiRasterDataset(coordSys, rasterRegistrationInfo, image, file.getName());
    }

}
