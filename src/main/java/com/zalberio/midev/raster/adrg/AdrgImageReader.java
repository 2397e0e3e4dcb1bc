package com.zalberio.midev.raster.adrg;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;

/**
 * Reads an ADRG or ASRP image through its GEN file: the image size, its tiles and its corners.
 */
public class AdrgImageReader
{
	private final GenIsoFile m_genFile;

	/**
	 * @param file the GEN file
	 */
	public AdrgImageReader(File file) throws IOException
	{
		m_genFile = new GenIsoFile(file);
	}

	public int getWidth()
	{
		return m_genFile.getDimension().width;
	}

	public int getHeight()
	{
		return m_genFile.getDimension().height;
	}

	public int getTileWidth()
	{
		return m_genFile.getPNC();
	}

	public int getTileHeight()
	{
		return m_genFile.getPNL();
	}

	/**
	 * @return the number of tiles across and down
	 */
	public Dimension getTilesDimension()
	{
		return m_genFile.getTilesDimension();
	}

	/**
	 * @return the red, green and blue bytes of the tile (row by row), or null when it has no data
	 */
	public byte[][] readTile(int tileX, int tileY) throws IOException
	{
		return m_genFile.getRGBs(tileY * getTilesDimension().width + tileX);
	}

	public GenIsoFile getGenFile()
	{
		return m_genFile;
	}

	public void dispose()
	{
		m_genFile.close();
	}
}
