/*
 * Stand-in for javax.media.jai.RenderedOp of Java Advanced Imaging (no jar is served): the result
 * of a JAI.create operation, held as a BufferedImage placed at an image origin.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;

public class RenderedOp extends PlanarImage {

    private BufferedImage m_image;

    RenderedOp(BufferedImage image, int originX, int originY) {
        m_image = image;
        minX = originX;
        minY = originY;
        width = image.getWidth();
        height = image.getHeight();
        tileGridXOffset = originX;
        tileGridYOffset = originY;
        tileWidth = Math.max(1, width);
        tileHeight = Math.max(1, height);
        sampleModel = image.getSampleModel();
        colorModel = image.getColorModel();
    }

    public Raster getTile(int tileX, int tileY) {
        return m_image.getRaster().createTranslatedChild(minX, minY);
    }

    public BufferedImage getAsBufferedImage() {
        return m_image;
    }

    public void dispose() {
        m_image = null;
    }
}
