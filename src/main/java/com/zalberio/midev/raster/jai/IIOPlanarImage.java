/*
 * Exposes the first image of an ImageIO reader as a JAI PlanarImage whose tiles are decoded only
 * when asked for. The constructor copies size, tile grid and models from the reader, and getTile
 * reads just one tile's region. The reader is released by dispose.
 */
package com.zalberio.midev.raster.jai;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.media.jai.PlanarImage;

/**
 * The first image of an ImageIO reader as a tiled image: each tile is read from the reader when
 * it is asked for, with the reader's own tiling.
 */
public class IIOPlanarImage extends PlanarImage
{
    private final ImageReader m_reader;

    public IIOPlanarImage(ImageReader reader) throws IOException
    {
        m_reader = reader;
        width = reader.getWidth(0);
        height = reader.getHeight(0);
        tileWidth = reader.getTileWidth(0);
        tileHeight = reader.getTileHeight(0);
        tileGridXOffset = reader.getTileGridXOffset(0);
        tileGridYOffset = reader.getTileGridYOffset(0);
        // Only the first image type the reader lists is used, with its sample model sized to one
        // tile.
        ImageTypeSpecifier type = reader.getImageTypes(0).next();
        sampleModel = type.getSampleModel(tileWidth, tileHeight);
        colorModel = type.getColorModel();
    }

    public Raster getTile(int tileX, int tileY)
    {
        int x = tileGridXOffset + tileX * tileWidth;
        int y = tileGridYOffset + tileY * tileHeight;
        try
        {
            ImageReadParam param = m_reader.getDefaultReadParam();
            // Clipping to the image trims edge tiles: with offset 0 and 256-pixel tiles in a
            // 900-wide image, tile 3 starts at 768 and keeps 132 columns.
            param.setSourceRegion(new Rectangle(x, y, tileWidth, tileHeight).intersection(new Rectangle(0, 0, width, height)));
            BufferedImage tile = m_reader.read(0, param);
            // The read image starts at 0,0, so its raster is moved to the tile's place in the
            // image.
            return tile.getRaster().createTranslatedChild(x, y);
        }
        catch (IOException e)
        {
            // getTile cannot declare IOException, so it is rethrown unchecked.
            throw new UncheckedIOException(e);
        }
    }

    public void dispose()
    {
        m_reader.dispose();
    }
}
