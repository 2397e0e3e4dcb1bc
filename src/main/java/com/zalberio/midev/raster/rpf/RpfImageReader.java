/*
 * Presents one RPF frame file as a single indexed-color image through Image I/O. The constructor's
 * steps depend on their order. The first byte of the RPFHDR extension sets the byte order that
 * every later numeric read uses. The location section then maps component ids to file offsets, and
 * the lookup tables, colormap and image description are read from those offsets. Any failure
 * closes the file. read decodes only the subframes the source region overlaps and leaves absent
 * ones at index 0.
 */
package com.zalberio.midev.raster.rpf;

import com.zalberio.midev.raster.nitf.NitfFile;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;

/**
 * Reads a frame file of the Raster Product Format (MIL-STD-2411): CADRG and CIB. The frame is a
 * NITF file whose header extension RPFHDR points at the location section, which lists the
 * components: compression lookup tables, color (or gray) table, image description, mask and the
 * spatial data. The frame is made of subframes (normally 6 x 6 of 256 x 256 pixels), each a grid
 * of 12-bit vector quantization codes; a code stands for a 4 x 4 block whose row r is given by
 * lookup table r. Each subframe is a tile; missing subframes are color 0.
 */
public class RpfImageReader extends ImageReader
{
	private static final int LOCATION_OFFSET_IN_HEADER = 44;
	private static final int COMPRESSION_LOOKUP = 132;
	private static final int COLOR_GRAY_SECTION = 134;
	private static final int COLORMAP = 135;
	private static final int IMAGE_DESCRIPTION = 136;
	private static final int SPATIAL_DATA = 140;
	/**
	 * Marks both an absent mask table and an absent subframe.
	 */
	private static final long NO_SUBFRAME = 0xFFFFFFFFL;
	private static final int BLOCK = 4;

	private final RandomAccessFile m_file;
	private boolean m_littleEndian;
	/**
	 * Maps each component id to its absolute file offset; readLocations fills it, and a repeated
	 * id keeps its last record.
	 */
	private final Map<Integer, Long> m_components = new HashMap<Integer, Long>();
	private byte[][] m_lookupTables;
	private byte[] m_red;
	private byte[] m_green;
	private byte[] m_blue;
	private int m_subframesEW;
	private int m_subframesNS;
	private int m_subframeColumns;
	private int m_subframeRows;
	private long[] m_subframeOffsets;

	public RpfImageReader(File file) throws IOException
	{
		super(null);
		m_file = new RandomAccessFile(file, "r");
		try
		{
			byte[] header = new NitfFile(m_file).getExtension("RPFHDR");
			if (header == null)
			{
				throw new IOException("Not an RPF frame file (no RPFHDR): " + file);
			}
			// This must be set before readLocations, because read and uint use it.
			m_littleEndian = header[0] != 0;
			readLocations(uint(header, LOCATION_OFFSET_IN_HEADER, 4));
			readLookupTables();
			readColors();
			readImageDescription();
		}
		catch (IOException e)
		{
			m_file.close();
			throw e;
		}
	}

	private void readLocations(long location) throws IOException
	{
		// The location section gives three values. At +2 is the record table's offset from the
		// section start, at +6 the record count and at +8 the record length. Each record holds the
		// component id in its first two bytes and the component's file offset at +6.
		long tableOffset = read(location + 2, 4);
		int records = (int) read(location + 6, 2);
		int recordLength = (int) read(location + 8, 2);
		for (int i = 0; i < records; i++)
		{
			long record = location + tableOffset + (long) i * recordLength;
			m_components.put((int) read(record, 2), read(record + 6, 4));
		}
	}

	/**
	 * Throws rather than returning a default, so a frame lacking a required component fails during
	 * construction.
	 */
	private long component(int id) throws IOException
	{
		Long location = m_components.get(id);
		if (location == null)
		{
			throw new IOException("The RPF frame has no component " + id);
		}
		return location;
	}

	private void readLookupTables() throws IOException
	{
		long subsection = component(COMPRESSION_LOOKUP);
		long tableOffset = read(subsection, 4);
		int recordLength = (int) read(subsection + 4, 2);
		m_lookupTables = new byte[BLOCK][];
		// One table per row of a 4 x 4 block. Each is read at its record's offset, which counts
		// from the subsection start.
		for (int t = 0; t < BLOCK; t++)
		{
			long record = subsection + tableOffset + (long) t * recordLength;
			int rows = (int) read(record + 2, 4);
			int values = (int) read(record + 6, 2);
			long offset = read(record + 10, 4);
			m_lookupTables[t] = new byte[rows * values];
			m_file.seek(subsection + offset);
			m_file.readFully(m_lookupTables[t]);
		}
	}

	/** The first color (or gray) table of the colormap. */
	private void readColors() throws IOException
	{
		// Called only for its check: it throws when the frame has no color/gray section.
		component(COLOR_GRAY_SECTION);
		long subsection = component(COLORMAP);
		long tableOffset = read(subsection, 4);
		long record = subsection + tableOffset;
		int colors = (int) read(record + 2, 4);
		int elementLength = (int) read(record + 6, 1);
		long offset = read(record + 9, 4);
		byte[] table = new byte[colors * elementLength];
		m_file.seek(subsection + offset);
		m_file.readFully(table);
		m_red = new byte[256];
		m_green = new byte[256];
		m_blue = new byte[256];
		// Entries past 256 are ignored and missing ones stay 0. With one-byte elements, the gray
		// value goes into all three channels.
		for (int i = 0; i < Math.min(colors, 256); i++)
		{
			// RGBM elements for CADRG, one gray byte for CIB
			int e = i * elementLength;
			m_red[i] = table[e];
			m_green[i] = elementLength >= 3 ? table[e + 1] : table[e];
			m_blue[i] = elementLength >= 3 ? table[e + 2] : table[e];
		}
	}

	private void readImageDescription() throws IOException
	{
		long subheader = component(IMAGE_DESCRIPTION);
		m_subframesEW = (int) read(subheader + 8, 2);
		m_subframesNS = (int) read(subheader + 10, 2);
		m_subframeColumns = (int) read(subheader + 12, 4);
		m_subframeRows = (int) read(subheader + 16, 4);
		long maskTableOffset = read(subheader + 20, 4);
		int subframes = m_subframesEW * m_subframesNS;
		m_subframeOffsets = new long[subframes];
		long spatialData = component(SPATIAL_DATA);
		// A subframe packs one 12-bit code per 4 x 4 block, so 256 x 256 pixels give 64 * 64 * 3 /
		// 2 = 6144 bytes.
		int subframeBytes = (m_subframeColumns / BLOCK) * (m_subframeRows / BLOCK) * 3 / 2;
		for (int i = 0; i < subframes; i++)
		{
			// Without a mask table, the subframes lie back to back from the spatial data. With
			// one, entry i is a 4-byte offset from the spatial data, and NO_SUBFRAME there marks
			// the subframe absent, stored as -1.
			long offset = maskTableOffset == NO_SUBFRAME ? (long) i * subframeBytes : read(subheader + maskTableOffset + 4L * i, 4);
			m_subframeOffsets[i] = offset == NO_SUBFRAME ? -1 : spatialData + offset;
		}
	}

	public int getNumImages(boolean allowSearch)
	{
		return 1;
	}

	public int getWidth(int imageIndex)
	{
		return m_subframesEW * m_subframeColumns;
	}

	public int getHeight(int imageIndex)
	{
		return m_subframesNS * m_subframeRows;
	}

	public boolean isImageTiled(int imageIndex)
	{
		return true;
	}

	public int getTileWidth(int imageIndex)
	{
		return m_subframeColumns;
	}

	public int getTileHeight(int imageIndex)
	{
		return m_subframeRows;
	}

	public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex)
	{
		return Collections.singletonList(
			ImageTypeSpecifier.createIndexed(m_red, m_green, m_blue, null, 8, DataBuffer.TYPE_BYTE)).iterator();
	}

	public IIOMetadata getStreamMetadata()
	{
		return null;
	}

	public IIOMetadata getImageMetadata(int imageIndex)
	{
		return null;
	}

	public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException
	{
		Rectangle region = new Rectangle(0, 0, getWidth(0), getHeight(0));
		if (param != null && param.getSourceRegion() != null)
		{
			region = region.intersection(param.getSourceRegion());
		}
		BufferedImage result = getImageTypes(0).next().createBufferedImage(region.width, region.height);
		WritableRaster raster = result.getRaster();
		int codesPerRow = m_subframeColumns / BLOCK;
		// Holds one subframe's codes and is reused for each subframe the region overlaps.
		byte[] codes = new byte[codesPerRow * (m_subframeRows / BLOCK) * 3 / 2];
		for (int sy = region.y / m_subframeRows; sy <= (region.y + region.height - 1) / m_subframeRows; sy++)
		{
			for (int sx = region.x / m_subframeColumns; sx <= (region.x + region.width - 1) / m_subframeColumns; sx++)
			{
				long offset = m_subframeOffsets[sy * m_subframesEW + sx];
				// An absent subframe is skipped, so its pixels keep the raster's initial 0.
				if (offset < 0)
					continue;
				m_file.seek(offset);
				m_file.readFully(codes);
				for (int c = 0; c < codesPerRow * (m_subframeRows / BLOCK); c++)
				{
					// two 12-bit codes in three bytes
					int b = (c / 2) * 3;
					// Bytes 0x12 0x34 0x56 give code 0x123 for the even code and 0x456 for the odd
					// one.
					int code = (c % 2 == 0) ? ((codes[b] & 0xFF) << 4) | ((codes[b + 1] & 0xFF) >> 4)
						: ((codes[b + 1] & 0x0F) << 8) | (codes[b + 2] & 0xFF);
					// Codes run row by row over the subframe's block grid. x0 and y0 are the
					// block's top-left pixel relative to the region.
					int x0 = sx * m_subframeColumns + (c % codesPerRow) * BLOCK - region.x;
					int y0 = sy * m_subframeRows + (c / codesPerRow) * BLOCK - region.y;
					for (int r = 0; r < BLOCK; r++)
					{
						for (int k = 0; k < BLOCK; k++)
						{
							int x = x0 + k;
							int y = y0 + r;
							// Pixels outside the region are dropped. Inside it, block row r,
							// column k takes byte code * 4 + k of lookup table r.
							if (x >= 0 && y >= 0 && x < region.width && y < region.height)
								raster.setSample(x, y, 0, m_lookupTables[r][code * BLOCK + k] & 0xFF);
						}
					}
				}
			}
		}
		return result;
	}

	public void dispose()
	{
		try
		{
			m_file.close();
		}
		catch (IOException ignore)
		{
		}
	}

	/**
	 * Reads an unsigned integer of length bytes at an absolute file position, in the frame's byte
	 * order.
	 */
	private long read(long position, int length) throws IOException
	{
		byte[] bytes = new byte[length];
		m_file.seek(position);
		m_file.readFully(bytes);
		return uint(bytes, 0, length);
	}

	/**
	 * Assembles the bytes most significant first, and walks them backwards when little-endian. For
	 * example, {0x01, 0x02} gives 258, or 513 when little-endian.
	 */
	private long uint(byte[] bytes, int offset, int length)
	{
		long value = 0;
		for (int i = 0; i < length; i++)
		{
			int b = bytes[offset + (m_littleEndian ? length - 1 - i : i)] & 0xFF;
			value = (value << 8) | b;
		}
		return value;
	}
}
