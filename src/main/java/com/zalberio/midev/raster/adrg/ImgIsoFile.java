package com.zalberio.midev.raster.adrg;

import com.zalberio.midev.raster.iso8211.ISOUtilities;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * An ISO 8211 image file (.img) of ADRG or ASRP: the tiles lie in the data of the field "SCN" of
 * the first data record. The record is not read into memory; only its directory is, to find where
 * the tiles start. The tile index map (TIM) of the GEN file is turned into tile positions by
 * {@link #makeTIM()}.
 */
public abstract class ImgIsoFile
{
	private static final int LEADER_LENGTH = 24;
	private static final String IMAGE_FIELD = "SCN";

	private final RandomAccessFile m_file;
	private final GenIsoFile m_genFile;
	private final int m_rgbOffset;

	/**
	 * Opens the image file and locates its tiles.
	 * @param file the image file
	 * @param genFile the GenIsoFile of the image
	 */
	public ImgIsoFile(File file, GenIsoFile genFile) throws IOException
	{
		m_genFile = genFile;
		m_file = new RandomAccessFile(file, "r");
		try
		{
			m_rgbOffset = findImageData();
		}
		catch (IOException e)
		{
			m_file.close();
			throw e;
		}
		makeTIM();
	}

	/**
	 * Skips the data descriptive record, then reads the directory of the first data record up to
	 * the field SCN.
	 */
	private int findImageData() throws IOException
	{
		byte[] leader = new byte[LEADER_LENGTH];
		m_file.seek(0);
		m_file.readFully(leader);
		long recordStart = ISOUtilities.parseInt(leader, 0, 5);
		m_file.seek(recordStart);
		m_file.readFully(leader);
		int baseAddress = ISOUtilities.parseInt(leader, 12, 5);
		int sizeOfLength = ISOUtilities.parseInt(leader[20]);
		int sizeOfPosition = ISOUtilities.parseInt(leader[21]);
		int sizeOfTag = ISOUtilities.parseInt(leader[23]);
		byte[] directory = new byte[baseAddress - LEADER_LENGTH];
		m_file.readFully(directory);
		int entrySize = sizeOfTag + sizeOfLength + sizeOfPosition;
		for (int entry = 0; entry + entrySize <= directory.length; entry += entrySize)
		{
			String tag = new String(directory, entry, sizeOfTag, StandardCharsets.ISO_8859_1);
			if (IMAGE_FIELD.equals(tag))
			{
				int position = ISOUtilities.parseInt(directory, entry + sizeOfTag + sizeOfLength, sizeOfPosition);
				return (int) (recordStart + baseAddress + position);
			}
		}
		throw new IOException("No image field " + IMAGE_FIELD + " in the image file");
	}

	/**
	 * Turns the tile indexes of the TIM into the position and length of each tile in the file.
	 */
	protected abstract void makeTIM();

	/**
	 * @return the RGB value of each pixel of the tile, or null when the tile has no data
	 */
	public abstract int[] getRGB(int imageIndex) throws IOException;

	/**
	 * @return the red, green and blue bytes of each pixel of the tile, or null when the tile has
	 * no data
	 */
	public abstract byte[][] getRGBs(int imageIndex) throws IOException;

	/**
	 * Reads at most buffer.length bytes from the current position.
	 * @return the number of bytes read, -1 at the end of the file
	 */
	public int read(byte[] buffer) throws IOException
	{
		return m_file.read(buffer);
	}

	public void seek(long position) throws IOException
	{
		m_file.seek(position);
	}

	public void close() throws IOException
	{
		m_file.close();
	}

	/**
	 * @return the position of the first tile in the file
	 */
	public int getRGBOffset()
	{
		return m_rgbOffset;
	}

	public int[][] getTIM()
	{
		return m_genFile.getTIM();
	}

	/**
	 * @return the number of pixels of a tile
	 */
	public int getTileSize()
	{
		return getPNC() * getPNL();
	}

	public int getPNC()
	{
		return m_genFile.getPNC();
	}

	public int getPNL()
	{
		return m_genFile.getPNL();
	}

	public int getPCB()
	{
		return m_genFile.getPCB();
	}
}
