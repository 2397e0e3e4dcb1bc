package com.zalberio.midev.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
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
        assertEquals(new HashSet<String>(Arrays.asList("image/bmp", "image/gif", "image/jpeg", "image/jpg",
                "image/png", "image/tiff", "image/wbmp")), new HashSet<String>(types));
        for (final String type : types) {
            final byte[] bytes = ImageWriters.toByteArray(new ImageWriterParam(picture(), type));
            final BufferedImage read = ImageIO.read(new ByteArrayInputStream(bytes));
            assertNotNull(type, read);
            assertEquals(type, 8, read.getWidth());
            assertEquals(type, 6, read.getHeight());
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
    public void rejectsTypesWithNoWriter() {
        for (final String type : new String[] {"image/x-unknown"}) {
            try {
                ImageWriters.toByteArray(new ImageWriterParam(picture(), type));
                fail("wrote " + type);
            } catch (final ImageWriterRuntimeException e) {
                assertEquals("No image writer for the MIME type " + type, e.getMessage());
            }
        }
    }
}
