package com.zalberio.midev.raster.adrg;

import com.zalberio.midev.util.FileUtilities;

import java.io.File;
import java.io.IOException;

/**
 * Class to read an ISO file with cell imagery (.img), in which data is extracted from
 * the file into a two-dimensional array that represents a tile.
 */

public class AsrpIsoFile extends ImgIsoFile {

	/* QAL file */
	private QalIsoFile m_qal	 = null;

	/* reader buffer */
	private byte[]	m_buffer	 = null;
	private int 	m_bufPosition= 0;
	private int 	m_bufEnd		 = 0;
	private boolean m_bufGood		 = false;

	/**
	 * Construct the AsrpIsoFile.  This constructor also opens the matching .qal color table.
	 * @param file the image file
	 * @param genFile the GenIsoFile of the image
	 */
	public AsrpIsoFile(File file, GenIsoFile genFile) throws IOException
	{
		super(file, genFile);

		String imgFileName = file.getPath();
	    int dotIndex = imgFileName.lastIndexOf('.');
	    File qalFileName = new File(imgFileName.substring(0, (dotIndex + 1)) + "qal");
		qalFileName = FileUtilities.getActualFile(qalFileName);

		m_qal = new QalIsoFile(qalFileName);
	}

	private void read() throws IOException
	{
		m_bufEnd = super.read(m_buffer);
		m_bufPosition = 0;
		if(m_bufEnd > 0)
		{
			m_bufGood = true;
		}
		else
		{
			m_bufGood = false;
		}
	}

	/**
	 * This method will read the data in the file starting from the current
	 * offset. It will read at most buffer.length bytes of data into the
	 * buffer parameter. The number of bytes actually read is returned as an
	 * integer.
	 **/
	public int read(byte[] buffer)
		throws java.io.IOException {

		if(m_buffer == null)
		{
			m_buffer = new byte[getTileSize()];
			m_bufGood = false;
		}

		if(!m_bufGood)
		{
			read();
			if(!m_bufGood)
				return 0;
		}

		int			tgtPosition = 0;
		int			tgtLength	= 0;

		do
		{
			// how much should I copy?
			if(buffer.length - tgtPosition > m_bufEnd - m_bufPosition)
			{
				tgtLength = m_bufEnd - m_bufPosition;
			}
			else
			{
				tgtLength = buffer.length - tgtPosition;
			}

			// do the copy
			System.arraycopy(m_buffer, m_bufPosition, buffer, tgtPosition, tgtLength);

			// recompute the positions
			tgtPosition += tgtLength;
			m_bufPosition += tgtLength;

			// do I need to get more data?
			if(m_bufEnd == m_bufPosition)
			{
				read();
			}

		} while(tgtPosition < buffer.length && (m_bufEnd - m_bufPosition) != 0);

		return tgtPosition;
	}

	/**
	 * This method positions the file cursor at the given offset.
	 **/
	public void seek(long position)
		throws java.io.IOException
	{
		m_bufGood = false;
		super.seek(position);
	}

	/**
	 * Returns an RGB array of data from the ADRG image
	 * file for the specified tile by looking at color
	 * lookup table (QAL), or null if the tile has no data.
	 **/
	public int[] getRGB(int imageIndex)
		throws java.io.IOException
	{
		int[][] TIM = getTIM();
		int[] rgbArray = null;

		if(TIM[imageIndex][0] > 0)
		{
			rgbArray	= new int[getTileSize()];
			int rgbIndex	= 0;

			// read the image file contents for this tile
			// open the file, navigate to the proper tile, and read in its contents
			seek(TIM[imageIndex][0]);
			byte[] buf	= new byte[TIM[imageIndex][1]];
			read(buf);

			switch (getPCB())
			{
				case 0:	// a=0, uncompressed (palette >= 8-bits)
					for(int i = 0; i < buf.length; i++)
					{
						int iColor = buf[i] & 0xff;
						rgbArray[i] = m_qal.getRGB(iColor);
					}

					break;

				case 4:	// a=0, compressed 4-bit-per-pixel lossless RLE (palette = 16 colors)
					int idx	= -1;
					for(int i = 0; i < getPNL(); i++)
					{
						int bitShift	= 0;
						int pixIncr	= 0;
						int pixCnt	= 0;
						int lastIncr	= 0;
						int iColor = 0;

						while(pixCnt < getPNC())
						{
							idx++;
							checkRun(idx, 1, buf.length);
							pixIncr = (buf[idx] >> (4 - bitShift)) & 0xF;

							pixCnt += pixIncr;

							if(bitShift == 4)
							{
								// the high nibble completes the color of the previous run
								iColor |= (buf[idx] & 0xF0) >> 4;

								checkRun(rgbIndex, lastIncr, rgbArray.length);
								for(; lastIncr > 0; lastIncr--)
								{
									rgbArray[rgbIndex] = m_qal.getRGB(iColor);
									rgbIndex++;
								}

								idx++;
								checkRun(idx, 1, buf.length);

								iColor = (buf[idx] & 0xFF);

								checkRun(rgbIndex, pixIncr, rgbArray.length);
								for(; pixIncr > 0; pixIncr--)
								{
									rgbArray[rgbIndex] = m_qal.getRGB(iColor);
									rgbIndex++;
								}
							}
							else
							{
								iColor = buf[idx] & 0xF;
								lastIncr = pixIncr;

								iColor <<= 4;
							}

							bitShift	^= 4;
						}

						if(bitShift == 4)
						{
							iColor |= (buf[idx] & 0xF0) >> 4;
							checkRun(rgbIndex, lastIncr, rgbArray.length);
							for(; lastIncr > 0; lastIncr--)
							{
								rgbArray[rgbIndex] = m_qal.getRGB(iColor);
								rgbIndex++;
							}
							idx++;
						}
					}

					break;

				case 8:	// a=0, compressed 8-bit-per-pixel lossless RLE (palette = 256 colors)
					for(int i = 0; i + 1 < buf.length; i += 2)
					{
						int iColor = buf[i + 1] & 0xff;
						int runLength = buf[i] & 0xff;
						checkRun(rgbIndex, runLength, rgbArray.length);
						for(int count = runLength; count > 0; count--)
						{
							rgbArray[rgbIndex] = m_qal.getRGB(iColor);
							rgbIndex++;
						}
					}

					break;
			} // switch getPCB();
		} // if the tile has data

		return rgbArray;
	}

	public byte[][] getRGBs(int imageIndex)
		throws java.io.IOException
	{
		int[][]	TIM = getTIM();

		byte[][] rgbs = new byte[3][getTileSize()];

		if(TIM[imageIndex][0] <= 0)
			return null;

		int		rgbIndex	= 0;

		// open the file, navigate to the proper tile, and read in its contents
		seek(TIM[imageIndex][0]);
		byte[]	buf	= new byte[TIM[imageIndex][1]];
		read(buf);

		switch (getPCB())
		{
			case 0:	// a=0, uncompressed (palette >= 8-bits)
				for (int i = 0; i < buf.length; i++)
				{
					int iColor = buf[i] & 0xff;
					rgbs[0][i] = m_qal.getRed(iColor);
					rgbs[1][i] = m_qal.getGreen(iColor);
					rgbs[2][i] = m_qal.getBlue(iColor);
				}
				break;

			case 4:	// a=0, compressed 4-bit-per-pixel lossless RLE (palette = 16 colors)
				int idx	= -1;

				for (int i = 0; i < getPNL(); i++)
				{
					int bitShift	= 0;
					int pixIncr	= 0;
					int pixCnt	= 0;
					int lastIncr	= 0;
					int iColor	= 0;

					while (pixCnt < getPNC())
					{
						idx++;
						checkRun(idx, 1, buf.length);

						pixIncr = ((buf[idx] >> (4 - bitShift)) & 0xF);
						pixCnt += pixIncr;

						if (bitShift == 4)
						{
							iColor |= ((buf[idx]) & 0xF0) >> 4;
							byte r	= m_qal.getRed(iColor);
							byte g	= m_qal.getGreen(iColor);
							byte b	= m_qal.getBlue(iColor);

							checkRun(rgbIndex, lastIncr, rgbs[0].length);
							for (; lastIncr > 0; lastIncr--)
							{
								rgbs[0][rgbIndex] = r;
								rgbs[1][rgbIndex] = g;
								rgbs[2][rgbIndex] = b;
								rgbIndex++;
							}

							idx++;
							checkRun(idx, 1, buf.length);

							iColor = buf[idx] & 0xFF;
							r	= m_qal.getRed(iColor);
							g	= m_qal.getGreen(iColor);
							b	= m_qal.getBlue(iColor);

							checkRun(rgbIndex, pixIncr, rgbs[0].length);
							for (; pixIncr > 0; pixIncr--)
							{
								rgbs[0][rgbIndex] = r;
								rgbs[1][rgbIndex] = g;
								rgbs[2][rgbIndex] = b;
								rgbIndex++;
							}
						}
						else
						{
							iColor = buf[idx] & 0xF;
							lastIncr = pixIncr;

							iColor <<= 4;
						}

						bitShift	^= 4;
					}

					if (bitShift == 4)
					{
						iColor |= (buf[idx] & 0xF0) >> 4;
						byte r	= m_qal.getRed(iColor);
						byte g	= m_qal.getGreen(iColor);
						byte b	= m_qal.getBlue(iColor);

						checkRun(rgbIndex, lastIncr, rgbs[0].length);
						for (; lastIncr > 0; lastIncr--)
						{
							rgbs[0][rgbIndex] = r;
							rgbs[1][rgbIndex] = g;
							rgbs[2][rgbIndex] = b;
							rgbIndex++;
						}

						idx++;
					}
				}

				break;

			case 8:	// a=0, compressed 8-bit-per-pixel lossless RLE (palette = 256 colors)
				for (int i = 0; i + 1 < buf.length; i += 2)
				{
					int iColor = buf[i + 1] & 0xff;
					byte r	= m_qal.getRed(iColor);
					byte g	= m_qal.getGreen(iColor);
					byte b	= m_qal.getBlue(iColor);

					int runLength = buf[i] & 0xff;
					checkRun(rgbIndex, runLength, rgbs[0].length);
					for (int count = runLength; count > 0; count--)
					{
						rgbs[0][rgbIndex] = r;
						rgbs[1][rgbIndex] = g;
						rgbs[2][rgbIndex] = b;
						rgbIndex++;
					}
				}

				break;

			default:
				throw new UnsupportedOperationException("Unknown PCB: " + getPCB());
		}

		return rgbs;
	}

	/**
	 * Ensures that a run of the given length starting at start fits within limit.
	 */
	private static void checkRun(int start, int count, int limit) throws IOException
	{
		if(count < 0 || start < 0 || start > limit - count)
			throw new IOException("Tile data exceeds tile size");
	}

	/**
	 * Marks the tiles from the given index onward as having no data.
	 */
	private static void clearTiles(int[][] TIM, int from)
	{
		for(int k = from; k < TIM.length; k++)
		{
			TIM[k][0] = -1;
			TIM[k][1] = 0;
		}
	}

	/**
	 * Fills in the offset and length of every tile. For compressed images the
	 * tiles are scanned run by run to find where each one ends.
	 */
	protected void makeTIM()
	{
		int[][]	TIM	= getTIM();
		int			offs	= getRGBOffset();

		int tileIdx = offs;
		int nextTileIdx = tileIdx;
		byte[] buf	= null;

		switch (getPCB())
		{
			case 4:	// a=0, compressed 4-bit-per-pixel lossless RLE (palette = 16 colors)
				buf	= new byte[1];
				break;

			case 8:	// a=0, compressed 8-bit-per-pixel lossless RLE (palette = 256 colors)
				buf	= new byte[2];
				break;
		}

		switch (getPCB())
		{
			case 0:

				for(int i = 0; i < TIM.length; i++)
				{
					TIM[i][0] = i * getTileSize() + offs;
					TIM[i][1] = getTileSize();
				}

				break;

			case 4:	// a=0, compressed 4-bit-per-pixel lossless RLE (palette = 16 colors)

				try{
					seek(offs);
				}catch (IOException ex){
					break;
				}

				for (int i = 0; i < TIM.length; i++)
				{
					if (TIM[i][0] != -1)
					{
						for (int j = 0; j < getPNL(); j++)
						{
							try{
								int bitShift	= 0;
								int pixIncr	= 0;
								int pixCnt	= 0;

								while (pixCnt < getPNC()){
									if(read(buf) <= 0)
										throw new IOException("Tile data ends early");
									nextTileIdx++;
									pixIncr = (buf[0] >> (4 - bitShift)) & 0xF;
									if(pixIncr == 0){
										System.out.println("????????");
									}
									pixCnt += pixIncr;

									if (bitShift == 4)
									{
										if(read(buf) <= 0)
											throw new IOException("Tile data ends early");
										nextTileIdx++;
									}

									bitShift	^= 4;
								}

								if (bitShift == 4){
									if(read(buf) <= 0)
										throw new IOException("Tile data ends early");
									nextTileIdx++;
								}
							}catch (IOException ex){
								clearTiles(TIM, i);
								return;
							}
						}

						TIM[i][0]	= tileIdx;
						TIM[i][1]	= nextTileIdx - tileIdx;
						tileIdx	= nextTileIdx;
					}
				}
				break;

			case 8:	// a=0, compressed 8-bit-per-pixel lossless RLE (palette = 256 colors)
				try
				{
					seek(offs);
				}
				catch (IOException ex)
				{
					break;
				}

				for (int i = 0; i < TIM.length; i++)
				{
					if (TIM[i][0] != -1)
					{
						for (int j = 0; j < getPNL(); j++)
						{
							try
							{
								int pixCnt	= 0;
								while (pixCnt < getPNC())
								{
									if(read(buf) < buf.length)
										throw new IOException("Tile data ends early");
									nextTileIdx += 2;
									pixCnt += (buf[0] & 0xff);
								}
							}
							catch (IOException ex)
							{
								clearTiles(TIM, i);
								return;
							}
						}

						TIM[i][0]	= tileIdx;
						TIM[i][1]	= nextTileIdx - tileIdx;
						tileIdx	= nextTileIdx;
					}
				}

				break;
		}
	}
}
