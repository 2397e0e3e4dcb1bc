package com.zalberio.midev.raster.core;

import com.zalberio.midev.geometry.AffineTransform;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.graphics.RasterConstants;
import com.zalberio.midev.style.IGridStyle;
import com.zalberio.midev.style.IRasterStyle;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageInputStream;

/**
 * Helpers shared by the raster handlers: the bounds of a raster on the map, the raster style
 * applied to an image, and the fixed-length ASCII fields of the raster file formats.
 */
public final class RasterUtilities
{
    private RasterUtilities()
    {
    }

    /**
     * Returns the rectangle that the raster covers in its coordinate system: the four image
     * corners taken through the inverse of the map-to-raster transform.
     */
    public static IFeatureGeometry calculateGeographicBounds(IRasterDataset rasterDataset)
    {
        Dimension size = rasterDataset.getDimension();
        AffineTransform rasterToMap = rasterDataset.getRasterRegistrationInfo().getMapToRasterTransform().createInverse();
        SpatialInfo spatialInfo = SpatialInfo.create(rasterDataset.getCoordSys());
        Envelope envelope = null;
        double[][] corners = {{0, 0}, {size.width, 0}, {size.width, size.height}, {0, size.height}};
        for (double[] corner : corners)
        {
            DirectPosition dp = rasterToMap.transform(new DirectPosition(corner[0], corner[1]), new DirectPosition());
            if (envelope == null)
            {
                envelope = new Envelope(dp, dp, spatialInfo);
            }
            else
            {
                envelope.extend(dp);
            }
        }
        return new GeometryFactory(spatialInfo).newRectangle(envelope);
    }

    /**
     * Returns the image with the style applied: the transparent color made transparent, gray
     * scale, brightness and contrast (0 to 100, 50 leaves the image as it is) and opacity (0 to
     * 1). Settings that are <code>null</code> change nothing.
     */
    public static RenderedImage applyRasterStyle(RenderedImage image, IRasterStyle rasterStyle)
    {
        if (rasterStyle == null || rasterStyle == IRasterStyle.NONE)
        {
            return image;
        }
        boolean transparent = Boolean.TRUE.equals(rasterStyle.isTransparentColorEnabled())
                && rasterStyle.getTransparentColor() != null;
        boolean grayscale = Boolean.TRUE.equals(rasterStyle.getRenderGrayscale());
        double brightness = percent(rasterStyle.getBrightness(), RasterConstants.DEFAULT_BRIGHTNESS);
        double contrast = percent(rasterStyle.getContrast(), RasterConstants.DEFAULT_CONTRAST);
        double opacity = rasterStyle.getOpacity() == null ? RasterConstants.DEFAULT_OPACITY : rasterStyle.getOpacity().doubleValue();
        if (!transparent && !grayscale && brightness == RasterConstants.DEFAULT_BRIGHTNESS
                && contrast == RasterConstants.DEFAULT_CONTRAST && opacity >= 1.0)
        {
            return image;
        }
        int transparentRgb = transparent ? rasterStyle.getTransparentColor().getRGB() & 0xFFFFFF : 0;
        // contrast scales around the middle gray: 0 gives flat gray, 50 keeps, 100 doubles
        double contrastFactor = contrast / RasterConstants.DEFAULT_CONTRAST;
        double brightnessOffset = (brightness - RasterConstants.DEFAULT_BRIGHTNESS) * 255.0 / RasterConstants.DEFAULT_BRIGHTNESS;

        BufferedImage source = toBufferedImage(image);
        int width = source.getWidth();
        int height = source.getHeight();
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                int argb = source.getRGB(x, y);
                int alpha = argb >>> 24;
                if (transparent && (argb & 0xFFFFFF) == transparentRgb)
                {
                    alpha = 0;
                }
                int[] rgb = {(argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF};
                if (grayscale)
                {
                    int gray = (int) Math.round(0.299 * rgb[0] + 0.587 * rgb[1] + 0.114 * rgb[2]);
                    rgb[0] = gray;
                    rgb[1] = gray;
                    rgb[2] = gray;
                }
                for (int i = 0; i < 3; i++)
                {
                    rgb[i] = clamp((rgb[i] - 127.5) * contrastFactor + 127.5 + brightnessOffset);
                }
                alpha = clamp(alpha * opacity);
                result.setRGB(x, y, (alpha << 24) | (rgb[0] << 16) | (rgb[1] << 8) | rgb[2]);
            }
        }
        return result;
    }

    /**
     * @return the opacity of the grid style, 1 (opaque) when it has none
     */
    public static float getOpacity(IGridStyle gridStyle)
    {
        if (gridStyle == null || gridStyle.getOpacity() == null)
        {
            return RasterConstants.DEFAULT_OPACITY;
        }
        return gridStyle.getOpacity().floatValue();
    }

    /**
     * Reads a field of <code>length</code> ASCII characters.
     */
    public static String readFixedLengthString(ImageInputStream iis, int length) throws IOException
    {
        byte[] bytes = new byte[length];
        iis.readFully(bytes);
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    /**
     * Reads a field of <code>length</code> ASCII digits, blanks around them ignored; a blank
     * field or NA (not available) gives 0.
     *
     * @throws IOException when the field is not a number
     */
    public static int readFixedLengthStringAsInt(ImageInputStream iis, int length) throws IOException
    {
        String field = readFixedLengthString(iis, length);
        // blanks or NA: the value is not available
        if (field.trim().isEmpty() || field.trim().equals("NA"))
        {
            return 0;
        }
        try
        {
            return Integer.parseInt(field.trim());
        }
        catch (NumberFormatException e)
        {
            throw new IOException("Not a number: '" + field + "'", e);
        }
    }

    private static double percent(Number value, int defaultValue)
    {
        return value == null ? defaultValue : value.doubleValue();
    }

    private static int clamp(double value)
    {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    private static BufferedImage toBufferedImage(RenderedImage image)
    {
        if (image instanceof BufferedImage)
        {
            return (BufferedImage) image;
        }
        BufferedImage copy = new BufferedImage(image.getColorModel(), image.copyData(null).createWritableTranslatedChild(0, 0),
                                               image.getColorModel().isAlphaPremultiplied(), null);
        return copy;
    }
}
