package com.zalberio.midev.graphics;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

/**
 * Color-space conversions of rendered images before they are encoded.
 */
public final class JaiUtils
{
    private JaiUtils()
    {
    }

    /**
     * Converts an image in any color space (gray, CMYK, ...) to a three-band sRGB image.
     */
    public static RenderedImage toRgb(RenderedImage image)
    {
        BufferedImage source = asBufferedImage(image);
        BufferedImage rgb = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
        new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_sRGB), null)
            .filter(source, rgb);
        return rgb;
    }

    /**
     * Returns a three-band RGB image for the gray-scale weighting that follows: a one-band gray
     * image has its band repeated, an image with alpha loses it; a three-band image is returned
     * unchanged.
     */
    public static RenderedImage RgbToGrayscale(RenderedImage image)
    {
        if (image.getSampleModel().getNumBands() == 3)
        {
            return image;
        }
        BufferedImage source = asBufferedImage(image);
        BufferedImage rgb = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
        for (int y = 0; y < source.getHeight(); y++)
        {
            for (int x = 0; x < source.getWidth(); x++)
            {
                rgb.setRGB(x, y, source.getRGB(x, y));
            }
        }
        return rgb;
    }

    private static BufferedImage asBufferedImage(RenderedImage image)
    {
        if (image instanceof BufferedImage)
        {
            return (BufferedImage) image;
        }
        ColorModel cm = image.getColorModel();
        WritableRaster raster = image.copyData(null).createWritableTranslatedChild(0, 0);
        return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), new Hashtable<Object, Object>());
    }
}
