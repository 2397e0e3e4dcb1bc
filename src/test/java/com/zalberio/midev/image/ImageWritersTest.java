/*
 * Writes a small two-colored image through ImageWriters in each MIME type that ImageWriters
 * reports, then reads every result back with ImageIO to check its size and color. The GIF and WBMP
 * tests cover what the writer does beyond plain encoding: making one color transparent, and
 * reducing pixels to black and white, including for a gray image with its own alpha band. An
 * unknown type must raise ImageWriterRuntimeException with a fixed message.
 */
package com.zalberio.midev.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * ImageWriters finds its writers through the service registry and writes an image in each
 * format it offers.
 */
public class ImageWritersTest {

    /**
     * Builds a new 8 x 6 ARGB image on each call. Its left half (columns 0 to 3) is red and its
     * right half (columns 4 to 7) is white, so (1, y) is red and (6, y) is white for every row.
     */
    private static BufferedImage picture() {
        final BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 8, 6);
        g.setColor(Color.RED);
        g.fillRect(0, 0, 4, 6);
        g.dispose();
        return image;
    }

    @Test
    public void writesEachOfferedFormat() throws Exception {
        final List<String> types = ImageWriters.getSupportedMIMETypes();
        // The reported list must hold exactly these seven types. They are compared as sets, so
        // order does not matter and a repeated entry would not be caught.
        assertEquals(new HashSet<String>(Arrays.asList("image/bmp", "image/gif", "image/jpeg", "image/jpg",
                "image/png", "image/tiff", "image/wbmp")), new HashSet<String>(types));
        for (final String type : types) {
            final byte[] bytes = ImageWriters.toByteArray(new ImageWriterParam(picture(), type));
            final BufferedImage read = ImageIO.read(new ByteArrayInputStream(bytes));
            assertNotNull(type, read);
            assertEquals(type, 8, read.getWidth());
            assertEquals(type, 6, read.getHeight());
            // WBMP holds one bit per pixel, so red cannot survive it. The other formats are
            // checked against bounds (red above 200, green below 60) rather than exact values, so
            // lossy JPEG still passes.
            if (!type.endsWith("wbmp")) {
                assertTrue(type, new Color(read.getRGB(1, 1)).getRed() > 200 && new Color(read.getRGB(1, 1)).getGreen() < 60);
            }
        }
    }

    @Test
    public void writesTheTransparentColorOfAGif() throws Exception {
        final ImageWriterParam param = new ImageWriterParam(picture(), "image/gif");
        param.setTransparentColor(Color.WHITE);
        final BufferedImage read = ImageIO.read(new ByteArrayInputStream(ImageWriters.toByteArray(param)));
        // An unsigned shift right by 24 leaves only the alpha byte: 0 for the white pixel made
        // transparent, and 0xFF for the red one.
        assertEquals(0, read.getRGB(6, 3) >>> 24);
        assertEquals(0xFF, read.getRGB(1, 3) >>> 24);
    }

    @Test
    public void binarizesAWbmp() throws Exception {
        final BufferedImage read = ImageIO.read(new ByteArrayInputStream(
                ImageWriters.toByteArray(new ImageWriterParam(picture(), "image/wbmp"))));
        // red weighs 76 of 255: below the threshold of 127, so black; white stays white
        assertEquals(Color.BLACK.getRGB(), read.getRGB(1, 1));
        assertEquals(Color.WHITE.getRGB(), read.getRGB(6, 1));
    }

    @Test
    public void binarizesATranslucentGrayImageAsAWbmp() throws Exception {
        // A gray color space with an alpha band, one byte per sample and not premultiplied, so
        // band 0 is gray and band 1 is alpha.
        final ColorModel cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false,
                Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
        final WritableRaster raster = cm.createCompatibleWritableRaster(8, 6);
        for (int y = 0; y < 6; y++) {
            for (int x = 0; x < 8; x++) {
                // Gray is 40 in the left half and 230 in the right, both fully opaque, so the
                // black and white split must come from the gray level alone.
                raster.setSample(x, y, 0, x < 4 ? 40 : 230);
                raster.setSample(x, y, 1, 255);
            }
        }
        final BufferedImage read = ImageIO.read(new ByteArrayInputStream(ImageWriters.toByteArray(
                new ImageWriterParam(new BufferedImage(cm, raster, false, null), "image/wbmp"))));
        assertEquals(Color.BLACK.getRGB(), read.getRGB(1, 1));
        assertEquals(Color.WHITE.getRGB(), read.getRGB(6, 1));
    }

    @Test
    public void rejectsTypesWithNoWriter() {
        for (final String type : new String[] {"image/x-unknown"}) {
            try {
                // Each listed type must throw before fail is reached, and the message must end
                // with that type.
                ImageWriters.toByteArray(new ImageWriterParam(picture(), type));
                fail("wrote " + type);
            } catch (final ImageWriterRuntimeException e) {
                assertEquals("No image writer for the MIME type " + type, e.getMessage());
            }
        }
    }
}
