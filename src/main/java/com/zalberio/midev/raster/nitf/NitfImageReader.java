/*
 * Serves the first image segment of a NITF file through the Image I/O ImageReader interface. The
 * constructor parses the file with NitfFile, keeps only the first segment, and rejects any image
 * that is not uncompressed with 8-bit samples and one or three bands. If it rejects the image, it
 * closes the file. read clips the requested region to the image. For each block the region
 * overlaps, it calls readBlock to load the block's bytes and sampleIndex to find each sample for
 * the interleaving mode. Every read seeks the one RandomAccessFile, which stays open until
 * dispose.
 */
package com.zalberio.midev.raster.nitf;

import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;

/**
 * Reads the first image of a NITF file: uncompressed (IC NC), 8 bits per band, one band (gray, or
 * indexed through a lookup table) or three (RGB), in any of the interleaving modes B, P, R and
 * S. Each block of the image is a tile.
 */
public class NitfImageReader extends ImageReader
{
    private final RandomAccessFile m_file;
    private final NitfFile.ImageSegment m_image;

    public NitfImageReader(File file) throws IOException
    {
        super(null);
        m_file = new RandomAccessFile(file, "r");
        try
        {
            NitfFile nitf = new NitfFile(m_file);
            if (nitf.getImages().isEmpty())
            {
                throw new IOException("The NITF file holds no image: " + file);
            }
            m_image = nitf.getImages().get(0);
            // These checks are what make the layout read assumes hold: one byte per sample, and
            // blocks of pixelsPerBlockH x pixelsPerBlockV x bands bytes.
            if (!m_image.compression.equals("NC") || m_image.bitsPerPixel != 8
                || (m_image.bands != 1 && m_image.bands != 3))
            {
                throw new IOException("Unsupported NITF image (compression " + m_image.compression + ", "
                    + m_image.bands + " bands of " + m_image.bitsPerPixel + " bits): " + file);
            }
        }
        catch (IOException e)
        {
            // No instance exists yet for dispose to be called on, so the file is closed here
            // before rethrowing.
            m_file.close();
            throw e;
        }
    }

    public int getNumImages(boolean allowSearch)
    {
        return 1;
    }

    public int getWidth(int imageIndex)
    {
        return m_image.columns;
    }

    public int getHeight(int imageIndex)
    {
        return m_image.rows;
    }

    public boolean isImageTiled(int imageIndex)
    {
        return true;
    }

    public int getTileWidth(int imageIndex)
    {
        return m_image.pixelsPerBlockH;
    }

    public int getTileHeight(int imageIndex)
    {
        return m_image.pixelsPerBlockV;
    }

    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex)
    {
        ImageTypeSpecifier type;
        // Three bands become sRGB, with bands 0, 1 and 2 as red, green and blue. One band with a
        // three-table LUT becomes indexed color, and any other one-band image becomes gray.
        if (m_image.bands == 3)
        {
            type = ImageTypeSpecifier.createInterleaved(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                new int[] {0, 1, 2}, DataBuffer.TYPE_BYTE, false, false);
        }
        else if (m_image.lut != null && m_image.lut.length == 3)
        {
            // Each table is cut or zero-padded to 256 entries, so a 100-entry LUT maps indices 100
            // to 255 to black.
            byte[] red = fullTable(m_image.lut[0]);
            type = ImageTypeSpecifier.createIndexed(red, fullTable(m_image.lut[1]), fullTable(m_image.lut[2]), null, 8,
                DataBuffer.TYPE_BYTE);
        }
        else
        {
            type = ImageTypeSpecifier.createGrayscale(8, DataBuffer.TYPE_BYTE, false);
        }
        return Collections.singletonList(type).iterator();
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
        Rectangle region = new Rectangle(0, 0, m_image.columns, m_image.rows);
        if (param != null && param.getSourceRegion() != null)
        {
            region = region.intersection(param.getSourceRegion());
        }
        BufferedImage result = getImageTypes(imageIndex).next().createBufferedImage(region.width, region.height);
        WritableRaster raster = result.getRaster();
        int bw = m_image.pixelsPerBlockH;
        int bh = m_image.pixelsPerBlockV;
        int bands = m_image.bands;
        // One buffer is reused for every block. In modes B, P and R its length is also the byte
        // size of one block in the file.
        byte[] block = new byte[bw * bh * bands];
        // Block rows run from the one holding the region's first row to the one holding its last.
        // With 256-pixel blocks, region rows 300 to 399 give block row 1 only.
        for (int by = region.y / bh; by <= (region.y + region.height - 1) / bh; by++)
        {
            for (int bx = region.x / bw; bx <= (region.x + region.width - 1) / bw; bx++)
            {
                readBlock(by * m_image.blocksPerRow + bx, block);
                for (int y = 0; y < bh; y++)
                {
                    int row = by * bh + y - region.y;
                    // Blocks on the region's edge hold pixels outside it. These are skipped, as
                    // are pad pixels past the image's last row or column.
                    if (row < 0 || row >= region.height)
                        continue;
                    for (int x = 0; x < bw; x++)
                    {
                        int column = bx * bw + x - region.x;
                        if (column < 0 || column >= region.width)
                            continue;
                        for (int b = 0; b < bands; b++)
                        {
                            raster.setSample(column, row, b, block[sampleIndex(x, y, b)] & 0xFF);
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

    /** Reads the samples of a block into the order of its mode (S read band by band). */
    private void readBlock(int blockIndex, byte[] block) throws IOException
    {
        int blockBand = m_image.pixelsPerBlockH * m_image.pixelsPerBlockV;
        // In mode S each band lies in its own plane covering every block of the image. Each band
        // of the block is therefore read from its own plane into its own slice of the buffer.
        if (m_image.mode == 'S')
        {
            int blocks = m_image.blocksPerRow * m_image.blocksPerColumn;
            for (int b = 0; b < m_image.bands; b++)
            {
                // Example: 4 blocks, band 1, block 2 and 16 samples per band block give dataOffset
                // + (1 * 4 + 2) * 16 = dataOffset + 96.
                m_file.seek(m_image.dataOffset + ((long) b * blocks + blockIndex) * blockBand);
                m_file.readFully(block, b * blockBand, blockBand);
            }
        }
        else
        {
            // Other modes keep a block's bytes together, so block n starts n block sizes after
            // dataOffset.
            m_file.seek(m_image.dataOffset + (long) blockIndex * block.length);
            m_file.readFully(block);
        }
    }

    /**
     * Maps a sample's position in the block to its index in the buffer readBlock fills. With 4 x 4
     * blocks, 3 bands, x 1, y 2 and band 2, P gives (2 * 4 + 1) * 3 + 2 = 29. R gives (2 * 3 + 2)
     * * 4 + 1 = 33, and B or S give 2 * 16 + 2 * 4 + 1 = 41.
     */
    private int sampleIndex(int x, int y, int band)
    {
        int bw = m_image.pixelsPerBlockH;
        int bands = m_image.bands;
        switch (m_image.mode)
        {
            case 'P':
                return (y * bw + x) * bands + band;
            case 'R':
                return (y * bands + band) * bw + x;
            default: // B and S: one band after another
                return band * bw * m_image.pixelsPerBlockV + y * bw + x;
        }
    }

    /**
     * createIndexed with 8 bits takes tables of 256 entries. The copy therefore takes at most 256
     * and leaves the rest zero.
     */
    private static byte[] fullTable(byte[] lut)
    {
        byte[] table = new byte[256];
        System.arraycopy(lut, 0, table, 0, Math.min(256, lut.length));
        return table;
    }
}
