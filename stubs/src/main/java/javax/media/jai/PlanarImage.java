/*
 * Stand-in for javax.media.jai.PlanarImage of Java Advanced Imaging (no jar is served): a
 * RenderedImage described by its layout fields, with the tiles supplied by the subclass.
 */
package javax.media.jai;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

public abstract class PlanarImage implements RenderedImage {

    protected int minX;
    protected int minY;
    protected int width;
    protected int height;
    protected int tileGridXOffset;
    protected int tileGridYOffset;
    protected int tileWidth;
    protected int tileHeight;
    protected SampleModel sampleModel;
    protected ColorModel colorModel;

    protected PlanarImage() {
    }

    /** Returns the tile of the given tile column and row, in image coordinates. */
    public abstract Raster getTile(int tileX, int tileY);

    /** Releases what the image holds; this one holds nothing. */
    public void dispose() {
    }

    public BufferedImage getAsBufferedImage() {
        WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
        copyData(raster.createWritableTranslatedChild(minX, minY));
        return new BufferedImage(colorModel, raster, colorModel.isAlphaPremultiplied(), null);
    }

    public Vector<RenderedImage> getSources() {
        return null;
    }

    /**
     * This stub holds no properties, so every name gives UndefinedProperty, whereas real
     * PlanarImage returns properties set on the image.
     */
    public Object getProperty(String name) {
        return java.awt.Image.UndefinedProperty;
    }

    public String[] getPropertyNames() {
        return null;
    }

    public ColorModel getColorModel() {
        return colorModel;
    }

    public SampleModel getSampleModel() {
        return sampleModel;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMinX() {
        return minX;
    }

    public int getMinY() {
        return minY;
    }

    public int getNumXTiles() {
        return Math.floorDiv(minX + width - 1 - tileGridXOffset, tileWidth) - getMinTileX() + 1;
    }

    public int getNumYTiles() {
        return Math.floorDiv(minY + height - 1 - tileGridYOffset, tileHeight) - getMinTileY() + 1;
    }

    public int getMinTileX() {
        return Math.floorDiv(minX - tileGridXOffset, tileWidth);
    }

    public int getMinTileY() {
        return Math.floorDiv(minY - tileGridYOffset, tileHeight);
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    public int getTileGridXOffset() {
        return tileGridXOffset;
    }

    public int getTileGridYOffset() {
        return tileGridYOffset;
    }

    public Raster getData() {
        return getData(new Rectangle(minX, minY, width, height));
    }

    public Raster getData(Rectangle rect) {
        return copyData(Raster.createWritableRaster(sampleModel.createCompatibleSampleModel(rect.width, rect.height),
                                                    new Point(rect.x, rect.y)));
    }

    public WritableRaster copyData(WritableRaster raster) {
        if (raster == null) {
            raster = Raster.createWritableRaster(sampleModel.createCompatibleSampleModel(width, height), new Point(minX, minY));
        }
        Rectangle bounds = raster.getBounds().intersection(new Rectangle(minX, minY, width, height));
        if (bounds.isEmpty()) {
            return raster;
        }
        int tx0 = Math.floorDiv(bounds.x - tileGridXOffset, tileWidth);
        int ty0 = Math.floorDiv(bounds.y - tileGridYOffset, tileHeight);
        int tx1 = Math.floorDiv(bounds.x + bounds.width - 1 - tileGridXOffset, tileWidth);
        int ty1 = Math.floorDiv(bounds.y + bounds.height - 1 - tileGridYOffset, tileHeight);
        for (int ty = ty0; ty <= ty1; ty++) {
            for (int tx = tx0; tx <= tx1; tx++) {
                Raster tile = getTile(tx, ty);
                Rectangle part = tile.getBounds().intersection(bounds);
                if (!part.isEmpty()) {
                    raster.setRect(tile.createChild(part.x, part.y, part.width, part.height, part.x, part.y, null));
                }
            }
        }
        return raster;
    }
}
