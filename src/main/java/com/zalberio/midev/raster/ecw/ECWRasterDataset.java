package com.zalberio.midev.raster.ecw;

import com.zalberio.dp.ecw.ECWException;
import com.zalberio.dp.ecw.ECWImageReader;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.graphics.RasterInterpolationMode;
import com.zalberio.midev.image.ImageUtilities;
import com.zalberio.midev.raster.core.IRasterFormatDataset;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.raster.core.RasterRuntimeException;
import com.zalberio.midev.raster.core.RasterUtilities;
import com.zalberio.midev.style.IRasterStyle;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;

import javax.media.jai.JAI;

/**
 * Renders ECW Raster files.
 */
class ECWRasterDataset implements IRasterFormatDataset {

    private final CoordSys m_coordSys;
    private final RasterRegistrationInfo m_rasterRegistrationInfo;
    private final ECWImageReader m_imageReader;
    private final Dimension m_dimension;
    private final String m_rasterFileName;

    /**
     * Creates a new instance of ECWRasterDataset
     *
     * @param coordSys The CoordSys of the raster
     * @param rasterRegistrationInfo The raster registration information
     * @param file The file containing the data
     */
    public ECWRasterDataset(CoordSys coordSys, RasterRegistrationInfo rasterRegistrationInfo, File file) {
        m_coordSys = coordSys;
        m_rasterRegistrationInfo = rasterRegistrationInfo;
        m_rasterFileName = file.getName();
        try {
            // Any failure while opening or sizing, including Errors, surfaces as
            // RasterRuntimeException naming the file.
            m_imageReader = ECWImageReader.getReader(file.getPath());
            // Size is taken from index 0 of the reader and fixed for the life of the dataset.
            m_dimension = new Dimension(m_imageReader.getWidth(0), m_imageReader.getHeight(0));
        } catch (Throwable ex) {
            throw new RasterRuntimeException("RasterEx_ErrorReadingRasterFile", ex, new Object[]{file});
        }
    }

    /**
     * The CoordSys of this file.
     * @return The coordSys
     */
    public CoordSys getCoordSys() {
        return m_coordSys;
    }

    /**
     * The RasterRegistrationInfo defining how this raster lies in its CoordSys.
     * @return The RasterRegistrationInfo
     */
    public RasterRegistrationInfo getRasterRegistrationInfo() {
        return m_rasterRegistrationInfo;
    }

    /**
     * The Dimension of the raster, in pixels.
     * @return The dimension
     */
    public Dimension getDimension() {
        return m_dimension;
    }

    /**
     * Renders a part of this IRasterDataset into a Graphics2D
     * @param g The graphics2D to draw into
     * @param sourceRect The source rectangle of the raster
     * @param destRect The destination rectangle
     * @param rasterStyle The RasterStyle to use for rendering, or null for default settings
     * @param rasterInterpolationMode The interpolation mode to use for resampling
     */
    public void render(Graphics2D g,
            DoubleRect sourceRect,
            DoubleRect destRect,
            IRasterStyle rasterStyle,
            RasterInterpolationMode rasterInterpolationMode) throws IOException {

        // The destination is widened to whole pixels: the minimum is rounded down and the maximum
        // rounded up, so 10.4..20.2 becomes 10..21, 11 pixels wide. A negative minimum is also
        // rounded down, away from zero.
        destRect = new DoubleRect(Math.floor(destRect.getMinX()),
                Math.floor(destRect.getMinY()),
                Math.ceil(destRect.getMaxX()),
                Math.ceil(destRect.getMaxY()));

        int destWidth = (int)destRect.width();
        int destHeight = (int)destRect.height();

        // The source window is snapped the same way: 3.5..7.2 reads columns 3..8, so sourceWidth
        // is 5.
        int x = (int)sourceRect.getMinX();
        int y = (int)sourceRect.getMinY();
        int x2 = (int)Math.ceil(sourceRect.getMaxX());
        int y2 = (int)Math.ceil(sourceRect.getMaxY());
        int sourceWidth = x2 - x;
        int sourceHeight = y2 - y;
        boolean scale = false;
        double scaleX = 1.0, scaleY = 1.0;

        // If we are not scaling image down
        if (sourceWidth <= destWidth || sourceHeight <= destHeight) {

            // Calculate the scale factors for the JAI scale step below
            scaleX = (double)destWidth / (double)sourceWidth;
            scaleY = (double)destHeight / (double)sourceHeight;

            // Measuring in pixels
            // Set the dimensions of the output image to be returned by ECW reader
            // to be dimensions from area to be displayed
            destWidth = sourceWidth;
            destHeight = sourceHeight;

            // Set boolean so know we need to scale the image when it is returned
            scale = true;
        }

        // One packed int per pixel, red in the low byte and blue in the third. The int masks give
        // an int-backed raster, which the DataBufferInt cast below depends on.
        DirectColorModel cm = new DirectColorModel(24, 0x000000ff, 0x0000ff00, 0x00ff0000);
        WritableRaster wr = cm.createCompatibleWritableRaster(destWidth, destHeight);

        try {
            // The reader writes destWidth*destHeight pixels straight into the raster's backing
            // array, so the raster must have exactly that size.
            m_imageReader.fillBuffer(x, y, x2, y2, destWidth, destHeight, ((DataBufferInt) wr.getDataBuffer()).getData());
        } catch (ECWException ex) {
            throw new RasterRuntimeException("RasterEx_ErrorReadingRaster", ex);
        }

        RenderedImage image = new BufferedImage(cm, wr, false, null);

        // The style is applied to the unscaled pixels, before any JAI scaling.
        if(rasterStyle != null) {
            image = RasterUtilities.applyRasterStyle(image, rasterStyle);
        }

        if(scale) {
            ParameterBlock pb = ImageUtilities.createScaleParameterBlock(scaleX, scaleY, rasterInterpolationMode, image);
            image = (RenderedImage)JAI.create("scale", pb);
        }

        // translation is necessary because image is not in image space,
        // rather the same space as the ecw raster
        image = (RenderedImage)JAI.create("translate", image, Float.valueOf((float)destRect.getMinX()),
                Float.valueOf((float)destRect.getMinY()));

        // The translate step has already placed the image, so an identity transform is enough
        // here.
        g.drawRenderedImage(image, new AffineTransform());
    }

    /**
     * Disposes of any retained resources
     */
    public void dispose() {
        // After this the reader is closed, and render must not be called again.
        m_imageReader.close();
    }

    /**
     * The name of the raster file
     */
    public String getFileName() {
        return m_rasterFileName;
    }
}
