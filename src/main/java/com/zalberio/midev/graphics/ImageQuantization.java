/*
 * Reduces colors to at most a given number of palette entries using the octree quantizer it
 * extends, taking pixels either from an AWT Image or from packed RGB ints. quantize sets up the
 * buffers and dimensions, then builds the tree, fills the palette and maps the colors.
 * findNearestEntry searches the filled palette afterwards.
 */
package com.zalberio.midev.graphics;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.image.PixelGrabber;

/**
 * Proposes an extension to the base class OctreeQuantization so that
 *     color quantization can be performed using Java images or integer RGB data.
 */
public class ImageQuantization extends OctreeQuantization {
    /**
     * Source ints row by row, with width values per row; only the low 24 RGB bits are read.
     */
    int[] m_values;
    byte[] m_pixels;
    byte[] m_palette;
    int m_numColor;

    public ImageQuantization(int maxColors) {
        super(maxColors);
    }

    public ImageQuantization(int maxColors, Image image) throws AWTException {
        super(maxColors);

        final int width = image.getWidth(null);
        final int height = image.getHeight(null);

        final int[] values = new int[width * height];

        PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, values, 0, width);

        try {
            // A false result means the grab did not complete, and it is reported with the grabber
            // status.
            if (! grabber.grabPixels()) {
                throw new AWTException("Grabber returned false: " + grabber.status());
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag before reporting the failure.
            Thread.currentThread().interrupt();
            throw new AWTException("Interrupted while grabbing pixels");
        }

        quantize(width, height, values, null, null);

    }

    public ImageQuantization(int maxColors, int width, int height, int[] values) {
        this(maxColors, width, height, values, null, null);
    }

    public ImageQuantization(int maxColors, int width, int height, int[] values, byte[] palette, byte[] pixels) {
        super(maxColors);

        quantize(width, height, values, palette, pixels);
    }

    public void quantize(int width, int height, int[] values, byte[] palette, byte[] pixels) {
        // Caller buffers are used as given and receive the results; the palette needs room for 256
        // RGB triples (768 bytes), and the pixels need one byte each.
        if (palette == null) {
            palette = new byte[256 * 3];
        } else if (palette.length < 256 * 3) {
            throw new IllegalArgumentException("palette must be bigger than 256 * 3 (e.g. 768)");
        }

        m_palette = palette;

        if (pixels == null) {
            pixels = new byte[width * height];
        } else if (pixels.length < width * height) {
            throw new IllegalArgumentException("pixels must be bigger than width * height");
        }
        m_pixels = pixels;
        
        setWidth(width);
        setHeight(height);

        m_values = values;

        buildTree();

        // The returned count bounds findNearestEntry's search.
        m_numColor = fillPalette(m_palette);

        mapColors();
    }

    protected OctColor getPixel(int x, int y, OctColor color) {
        if (color == null) color = new OctColor();

        // Drops alpha, so 0xFF336699 gives red 0x33, green 0x66 and blue 0x99, each kept as its
        // low 8 bits.
        final int noalpha = m_values[y * getWidth() + x] & 0x00FFFFFF;

        color.setRed((byte)(noalpha >>> 16));
        color.setGreen((byte)(noalpha >>> 8));
        color.setBlue((byte)(noalpha));
        
        return color;
    }

    protected void setPixel(int x, int y, byte offset) {
        m_pixels[y * getWidth() + x] = offset;
    }

    public byte[] getPixels() {
        return m_pixels;
    }

    public byte[] getPalette() {
        return m_palette;
    }

    public int getNumColors() {
    	return m_numColor;
    }

	public int findNearestEntry( float[] pixel ) 
	{
		int index = 0;
		double d = Double.MAX_VALUE;
		int len = 3 * m_numColor;
		
		// Compares only the filled entries, scaling palette bytes to 0..1 to match the pixel's
		// components. With strict < the earliest of equal distances wins.
		for( int i = 0; i < len; i += 3 )
		{
			double r = (m_palette[i+0] & 0xFF) / 255.0;
			double g = (m_palette[i+1] & 0xFF) / 255.0;
			double b = (m_palette[i+2] & 0xFF) / 255.0;
		
			double dx = pixel[0] - r;
			double dy = pixel[1] - g;
			double dz = pixel[2] - b;
		
			double d2 = Math.sqrt( dx*dx + dy*dy + dz*dz );
			if( d2 < d )
			{
				d = d2;
				index = i;
			}
		}
		
		// Returns the byte offset of the entry's red value, which is three times the entry number:
		// the third entry gives 6. With no colors it returns 0.
		return index;
	}
}
