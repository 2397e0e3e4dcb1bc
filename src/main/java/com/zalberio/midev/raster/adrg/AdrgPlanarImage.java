/*
 * Shows the image of an AdrgImageReader as a tiled, three-band sRGB byte image whose tiles are
 * read only when getTile asks for them. The constructor takes the image and tile sizes from the
 * reader. getTile turns each tile's red, green and blue planes into the banks of a raster.
 */
package com.zalberio.midev.raster.adrg;

import java.awt.Point;
import java.awt.color.ColorSpace;
import java.awt.image.BandedSampleModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.Transparency;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.media.jai.PlanarImage;

/**
 * An ADRG or ASRP image as a tiled RGB image; each tile is read from the file when asked for.
 * Tiles without data are black.
 */
public class AdrgPlanarImage extends PlanarImage
{
	private final AdrgImageReader m_reader;

	public AdrgPlanarImage(AdrgImageReader reader)
	{
		m_reader = reader;
		width = reader.getWidth();
		height = reader.getHeight();
		tileWidth = reader.getTileWidth();
		tileHeight = reader.getTileHeight();
		sampleModel = new BandedSampleModel(DataBuffer.TYPE_BYTE, tileWidth, tileHeight, 3);
		colorModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false,
				Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
	}

	public Raster getTile(int tileX, int tileY)
	{
		byte[][] rgbs;
		try
		{
			rgbs = m_reader.readTile(tileX, tileY);
		}
		catch (IOException e)
		{
			// getTile cannot throw a checked exception, so read failures are rethrown unchecked.
			throw new UncheckedIOException(e);
		}
		if (rgbs == null)
		{
			rgbs = new byte[3][tileWidth * tileHeight];
		}
		// The planes become the raster's banks without copying; with 128-pixel tiles, tile (2, 1)
		// starts at pixel (256, 128).
		return Raster.createWritableRaster(sampleModel, new DataBufferByte(rgbs, tileWidth * tileHeight),
				new Point(tileX * tileWidth, tileY * tileHeight));
	}

	public void dispose()
	{
		m_reader.dispose();
	}
}
