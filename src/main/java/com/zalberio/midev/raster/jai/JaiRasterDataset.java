package com.zalberio.midev.raster.jai;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.graphics.RasterInterpolationMode;
import com.zalberio.midev.image.ImageUtilities;
import com.zalberio.midev.raster.core.IRasterFormatDataset;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.raster.core.RasterUtilities;
import com.zalberio.midev.style.IRasterStyle;
import com.zalberio.midev.style.RasterStyle;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

/**
 * Provides access to the contents of a GIS raster.  Use the getRasterRegistrationInfo
 * method to obtain some basic information about the rasters extents. Use render
 * to draw using Graphics2ds.
 */
public final class JaiRasterDataset implements IRasterFormatDataset {

    private final CoordSys m_coordSys;
    private final RasterRegistrationInfo m_rasterRegistrationInfo;
    private final Dimension m_dimension;
    private final RenderedImage m_image;
    private final String m_rasterFileName;

    /**
     * Creates a new instance of JaiRasterDataset
     *
     * @param coordSys The CoordSys of the raster
     * @param rasterRegistrationInfo The raster registration information
     * @param image The raster image
     * @param fileName The name of the raster file
     */
    public JaiRasterDataset(CoordSys coordSys, RasterRegistrationInfo rasterRegistrationInfo, RenderedImage image, String fileName) {
        m_coordSys = coordSys;
        m_rasterRegistrationInfo = rasterRegistrationInfo;
        // Size is captured once from the image given at construction.
        m_dimension = new Dimension(image.getWidth(), image.getHeight());
        m_image = image;
        m_rasterFileName = fileName;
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
     * @param g2 The graphics2D to draw into
     * @param sourceRect The source rectangle of the raster
     * @param destRect The destination rectangle
     * @param rasterStyle The RasterStyle to use for rendering
     * @param rasterInterpolationMode The interpolation mode to use for resampling
     */
    public void render(Graphics2D g2, DoubleRect sourceRect, DoubleRect destRect,
            IRasterStyle rasterStyle, RasterInterpolationMode rasterInterpolationMode) {

        // A null style becomes a default RasterStyle, so applyRasterStyle always gets a style.
        if (rasterStyle == null) {
            rasterStyle = new RasterStyle();
        }

        if (sourceRect == null) {
            // A null source means the whole image.
            sourceRect = new DoubleRect(0, 0, m_image.getWidth(), m_image.getHeight());
        }

        RenderedImage image = m_image;

        try {
            // getBounds widens to whole pixels. For example, x 1.5, width 3 becomes x 1, width 4.
            Rectangle2D sourceImageRect = new Rectangle2D.Float((float)sourceRect.getMinX(),
                    (float)sourceRect.getMinY(),
                    (float)sourceRect.width(),
                    (float)sourceRect.height()).getBounds();

            Rectangle2D imageRect = new Rectangle(image.getMinX(), image.getMinY(),
                    image.getWidth(), image.getHeight());

            // The request is clipped to the image bounds.
            if (!imageRect.contains(sourceImageRect)) {
                sourceImageRect = sourceImageRect.createIntersection(imageRect);
            }

            // If the request misses the image entirely, nothing is drawn.
            if (sourceImageRect.isEmpty()) {
                return;
            }
            if (!sourceImageRect.isEmpty()) {
                // Crop to the extracted section.
                ParameterBlock pb = new ParameterBlock();
                pb.addSource(image);
                pb.add((float) sourceImageRect.getX());
                pb.add((float) sourceImageRect.getY());
                pb.add((float) sourceImageRect.getWidth());
                pb.add((float) sourceImageRect.getHeight());

                image = JAI.create("Crop", pb);
            }

            image = RasterUtilities.applyRasterStyle(image, rasterStyle);

            // The factors use the unclipped source size and the destination size plus one. For
            // example, source width 100 and dest width 199 give 2.0.
            double scaleX = (destRect.width() + 1.0) / sourceRect.width();
            double scaleY = (destRect.height() + 1.0) / sourceRect.height();

            ParameterBlock pb = ImageUtilities.createScaleParameterBlock(scaleX, scaleY, rasterInterpolationMode, image);
            image = JAI.create("scale", pb);

            // Crop and scale leave the image at a non-zero origin. Subtracting that origin puts
            // its top-left at the destination minimum.
            g2.drawRenderedImage(image, AffineTransform.
            getTranslateInstance(destRect.getMinX() - (double) image.getMinX(),
                    destRect.getMinY() - (double) image.getMinY()));

        } finally {
            // The last derived image is disposed even when drawing throws.
            if (image != m_image && image instanceof PlanarImage) {
                ((PlanarImage) image).dispose();
            }
        }
    }

    /**
     * Disposes of any retained resources
     */
    public void dispose() {
        // Only a PlanarImage holds anything to release.
        if (m_image instanceof PlanarImage) {
            ((PlanarImage) m_image).dispose();
        }
    }

    /**
     * The name of the raster file
     */
    public String getFileName() {
        return m_rasterFileName;
    }
}
