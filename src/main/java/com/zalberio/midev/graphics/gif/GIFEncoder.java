package com.zalberio.midev.graphics.gif;

import com.zalberio.midev.graphics.ImageQuantization;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Encodes an image as a GIF: the colors are reduced to a palette of at most 255 entries, and the
 * given transparent color and fully transparent pixels are written as the transparent entry.
 */
public class GIFEncoder
{
    private static final int MAX_COLORS = 255;

    private final BufferedImage m_indexedImage;

    /**
     * @param image the image to encode
     * @param transparentColor the color written as transparent, or <code>null</code>
     */
    public GIFEncoder(BufferedImage image, Color transparentColor)
    {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] values = image.getRGB(0, 0, width, height, null, 0, width);
        ImageQuantization quantization = new ImageQuantization(MAX_COLORS, width, height, values);
        byte[] palette = quantization.getPalette();
        byte[] pixels = quantization.getPixels();
        int numColors = quantization.getNumColors();

        // the entry after the quantized colors is the transparent one
        int transparentIndex = numColors;
        byte[] red = new byte[numColors + 1];
        byte[] green = new byte[numColors + 1];
        byte[] blue = new byte[numColors + 1];
        for (int i = 0; i < numColors; i++)
        {
            red[i] = palette[i * 3];
            green[i] = palette[i * 3 + 1];
            blue[i] = palette[i * 3 + 2];
        }
        boolean hasTransparent = false;
        for (int i = 0; i < values.length; i++)
        {
            if ((values[i] >>> 24) == 0
                || (transparentColor != null && (values[i] & 0xFFFFFF) == (transparentColor.getRGB() & 0xFFFFFF)))
            {
                pixels[i] = (byte) transparentIndex;
                hasTransparent = true;
            }
        }
        IndexColorModel colorModel = new IndexColorModel(8, numColors + 1, red, green, blue,
                                                         hasTransparent ? transparentIndex : -1);
        m_indexedImage = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED, colorModel);
        m_indexedImage.getRaster().setDataElements(0, 0, width, height, pixels);
    }

    /**
     * Writes the GIF to the stream, which is left open.
     */
    public void Write(OutputStream out) throws IOException
    {
        if (!ImageIO.write(m_indexedImage, "gif", out))
        {
            throw new IOException("No GIF writer is available");
        }
    }
}
