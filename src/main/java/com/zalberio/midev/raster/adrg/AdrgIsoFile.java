package com.zalberio.midev.raster.adrg;

import java.io.File;
import java.io.IOException;

/**
 * An ADRG image file: uncompressed tiles, each the red, then the green, then the blue plane of
 * PNC x PNL bytes. A GEN file with a tile index map gives the tile number of each tile (missing
 * tiles have none); without one the tiles follow each other.
 */
public class AdrgIsoFile extends ImgIsoFile
{
	public AdrgIsoFile(File file, GenIsoFile genFile) throws IOException
	{
		super(file, genFile);
	}

	protected void makeTIM()
	{
		int[][] TIM = getTIM();
		int tileBytes = 3 * getTileSize();
		boolean indexed = false;
		for (int[] entry : TIM)
		{
			indexed |= entry[0] != 0;
		}
		for (int i = 0; i < TIM.length; i++)
		{
			int index = indexed ? TIM[i][0] : i;
			TIM[i][0] = index < 0 ? -1 : getRGBOffset() + index * tileBytes;
			TIM[i][1] = tileBytes;
		}
	}

	public int[] getRGB(int imageIndex) throws IOException
	{
		byte[][] rgbs = getRGBs(imageIndex);
		if (rgbs == null)
			return null;
		int[] rgbArray = new int[getTileSize()];
		for (int i = 0; i < rgbArray.length; i++)
		{
			rgbArray[i] = 0xff000000 | ((rgbs[0][i] & 0xff) << 16) | ((rgbs[1][i] & 0xff) << 8) | (rgbs[2][i] & 0xff);
		}
		return rgbArray;
	}

	public byte[][] getRGBs(int imageIndex) throws IOException
	{
		int[][] TIM = getTIM();
		if (TIM[imageIndex][0] < 0)
			return null;
		byte[][] rgbs = new byte[3][getTileSize()];
		seek(TIM[imageIndex][0]);
		for (int band = 0; band < 3; band++)
		{
			if (read(rgbs[band]) < rgbs[band].length)
				throw new IOException("Truncated ADRG tile " + imageIndex);
		}
		return rgbs;
	}
}
