/*
 * Stand-in for javax.media.jai.JAI of Java Advanced Imaging (no jar is served). It runs the
 * operations this program calls, done with java.awt.image: FileLoad, Crop, Scale, Translate,
 * BandSelect, BandCombine, Format, Binarize and ErrorDiffusion. Each result is a RenderedOp.
 */
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.ImageIO;

public final class JAI {

    /** Rendering hint holding the ImageLayout of an operation's result. */
    public static final RenderingHints.Key KEY_IMAGE_LAYOUT = new RenderingHints.Key(1) {
        public boolean isCompatibleValue(Object value) {
            return value instanceof ImageLayout;
        }
    };

    private JAI() {
    }

    public static RenderedOp create(String operation, Object param) {
        return create(operation, new ParameterBlock().add(param), null);
    }

    public static RenderedOp create(String operation, RenderedImage source, Object param1, Object param2) {
        return create(operation, new ParameterBlock().addSource(source).add(param1).add(param2), null);
    }

    public static RenderedOp create(String operation, ParameterBlock pb) {
        return create(operation, pb, null);
    }

    /**
     * This stub reads the hints only for Format, which takes its ImageLayout from them; real JAI
     * applies an ImageLayout hint to the result of any operation.
     */
    public static RenderedOp create(String operation, ParameterBlock pb, RenderingHints hints) {
        String op = operation.toLowerCase();
        if (op.equals("fileload")) {
            return fileLoad((String) pb.getObjectParameter(0));
        }
        RenderedImage source = (RenderedImage) pb.getSource(0);
        if (op.equals("crop")) {
            int x = Math.round(pb.getFloatParameter(0));
            int y = Math.round(pb.getFloatParameter(1));
            int w = Math.round(pb.getFloatParameter(2));
            int h = Math.round(pb.getFloatParameter(3));
            WritableRaster raster = copy(source).getRaster().createWritableChild(
                    x - source.getMinX(), y - source.getMinY(), w, h, 0, 0, null);
            return new RenderedOp(image(source.getColorModel(), raster), x, y);
        }
        if (op.equals("translate")) {
            float dx = ((Number) pb.getObjectParameter(0)).floatValue();
            float dy = ((Number) pb.getObjectParameter(1)).floatValue();
            return new RenderedOp(copy(source), source.getMinX() + Math.round(dx), source.getMinY() + Math.round(dy));
        }
        if (op.equals("scale")) {
            return scale(source, pb);
        }
        if (op.equals("bandselect")) {
            int[] bands = (int[]) pb.getObjectParameter(0);
            // Through toImage the selected bands always come out as byte samples in a gray, BGR or
            // ABGR image in this stub, whereas real JAI BandSelect keeps the source's sample data
            // type.
            WritableRaster raster = copy(source).getRaster().createWritableChild(0, 0, source.getWidth(), source.getHeight(), 0, 0, bands);
            return new RenderedOp(toImage(raster), source.getMinX(), source.getMinY());
        }
        if (op.equals("bandcombine")) {
            return bandCombine(source, (double[][]) pb.getObjectParameter(0));
        }
        if (op.equals("format")) {
            return format(source, hints);
        }
        if (op.equals("binarize")) {
            return binarize(source, pb.getDoubleParameter(0));
        }
        if (op.equals("errordiffusion")) {
            return errorDiffusion(source, (LookupTableJAI) pb.getObjectParameter(0), (KernelJAI) pb.getObjectParameter(1));
        }
        throw new IllegalArgumentException("Unsupported JAI operation: " + operation);
    }

    private static RenderedOp fileLoad(String fileName) {
        try {
            BufferedImage image = ImageIO.read(new File(fileName));
            if (image == null) {
                throw new IllegalArgumentException("No reader for the image file " + fileName);
            }
            return new RenderedOp(image, 0, 0);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read the image file " + fileName, e);
        }
    }

    private static RenderedOp scale(RenderedImage source, ParameterBlock pb) {
        float sx = pb.getFloatParameter(0);
        float sy = pb.getFloatParameter(1);
        float tx = pb.getFloatParameter(2);
        float ty = pb.getFloatParameter(3);
        Interpolation interpolation = (Interpolation) pb.getObjectParameter(4);
        int type = interpolation == null || interpolation.getType() == Interpolation.INTERP_NEAREST
                ? AffineTransformOp.TYPE_NEAREST_NEIGHBOR
                : interpolation.getType() == Interpolation.INTERP_BILINEAR ? AffineTransformOp.TYPE_BILINEAR
                : AffineTransformOp.TYPE_BICUBIC;
        BufferedImage src = copy(source);
        int w = Math.max(1, Math.round(src.getWidth() * sx));
        int h = Math.max(1, Math.round(src.getHeight() * sy));
        // AffineTransformOp handles the standard image types; others are scaled as ARGB
        BufferedImage dst;
        // For custom, bilevel or indexed sources this stub returns a TYPE_INT_ARGB image, whereas
        // real JAI Scale keeps the source's sample and color model by default.
        if (src.getType() == BufferedImage.TYPE_CUSTOM || src.getType() == BufferedImage.TYPE_BYTE_BINARY
                || src.getType() == BufferedImage.TYPE_BYTE_INDEXED) {
            dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            src = drawn(src);
        } else {
            dst = new BufferedImage(w, h, src.getType());
        }
        new AffineTransformOp(AffineTransform.getScaleInstance(sx, sy), type).filter(src, dst);
        return new RenderedOp(dst, Math.round(source.getMinX() * sx + tx), Math.round(source.getMinY() * sy + ty));
    }

    private static RenderedOp bandCombine(RenderedImage source, double[][] matrix) {
        Raster in = source.getData();
        int w = source.getWidth();
        int h = source.getHeight();
        int bands = in.getNumBands();
        // This stub always writes byte bands, clamped to 0 to 255 by clamp, whereas real JAI
        // BandCombine keeps the source's data type.
        WritableRaster out = Raster.createBandedRaster(DataBuffer.TYPE_BYTE, w, h, matrix.length, null);
        double[] pixel = new double[bands];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                in.getPixel(x + source.getMinX(), y + source.getMinY(), pixel);
                for (int row = 0; row < matrix.length; row++) {
                    double v = matrix[row][bands];
                    for (int b = 0; b < bands; b++) {
                        v += matrix[row][b] * pixel[b];
                    }
                    out.setSample(x, y, row, clamp(v));
                }
            }
        }
        return new RenderedOp(toImage(out), source.getMinX(), source.getMinY());
    }

    /**
     * This stub ignores the Format operation's data type parameter and acts only on the
     * ImageLayout hint; with no color model or sample model in it, the source pixels come back
     * unchanged.
     */
    private static RenderedOp format(RenderedImage source, RenderingHints hints) {
        ImageLayout layout = hints == null ? null : (ImageLayout) hints.get(KEY_IMAGE_LAYOUT);
        ColorModel cm = layout == null ? null : layout.getColorModel(null);
        SampleModel sm = layout == null ? null : layout.getSampleModel(null);
        BufferedImage src = copy(source);
        if (cm == null || sm == null) {
            return new RenderedOp(src, source.getMinX(), source.getMinY());
        }
        WritableRaster raster = Raster.createWritableRaster(sm.createCompatibleSampleModel(src.getWidth(), src.getHeight()), null);
        // Pixels pass through getRGB and setRGB here, so each sample is converted by way of an
        // sRGB ARGB color, not cast to the new data type as real JAI Format does.
        BufferedImage dst = new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), new Hashtable<Object, Object>());
        for (int y = 0; y < src.getHeight(); y++) {
            for (int x = 0; x < src.getWidth(); x++) {
                dst.setRGB(x, y, src.getRGB(x, y));
            }
        }
        return new RenderedOp(dst, source.getMinX(), source.getMinY());
    }

    private static RenderedOp binarize(RenderedImage source, double threshold) {
        Raster in = source.getData();
        BufferedImage out = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        WritableRaster raster = out.getRaster();
        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = 0; x < source.getWidth(); x++) {
                raster.setSample(x, y, 0, in.getSampleDouble(x + source.getMinX(), y + source.getMinY(), 0) >= threshold ? 1 : 0);
            }
        }
        return new RenderedOp(out, source.getMinX(), source.getMinY());
    }

    private static RenderedOp errorDiffusion(RenderedImage source, LookupTableJAI table, KernelJAI kernel) {
        byte[] levels = table.getByteData();
        int w = source.getWidth();
        int h = source.getHeight();
        Raster in = source.getData();
        float[][] values = new float[h][w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Only band 0 of the source is diffused in this stub.
                values[y][x] = in.getSampleFloat(x + source.getMinX(), y + source.getMinY(), 0);
            }
        }
        BufferedImage out = levels.length == 2
                ? new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY)
                : new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        WritableRaster raster = out.getRaster();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // the nearest level, then the error is spread over the kernel's later pixels
                int best = 0;
                for (int i = 1; i < levels.length; i++) {
                    if (Math.abs((levels[i] & 0xFF) - values[y][x]) < Math.abs((levels[best] & 0xFF) - values[y][x])) {
                        best = i;
                    }
                }
                float error = values[y][x] - (levels[best] & 0xFF);
                // With two levels the level's index is written into a bilevel image; otherwise
                // this stub writes the level's value into a gray image, whereas real JAI
                // ErrorDiffusion writes palette indices with an indexed color model.
                raster.setSample(x, y, 0, levels.length == 2 ? best : levels[best] & 0xFF);
                for (int ky = 0; ky < kernel.getHeight(); ky++) {
                    for (int kx = 0; kx < kernel.getWidth(); kx++) {
                        int px = x + kx - kernel.getXOrigin();
                        int py = y + ky - kernel.getYOrigin();
                        if ((py > y || (py == y && px > x)) && px >= 0 && px < w && py < h) {
                            values[py][px] += error * kernel.getElement(kx, ky);
                        }
                    }
                }
            }
        }
        return new RenderedOp(out, source.getMinX(), source.getMinY());
    }

    private static int clamp(double v) {
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }

    /** A BufferedImage with the pixels of the image, its origin moved to 0,0. */
    private static BufferedImage copy(RenderedImage source) {
        if (source instanceof BufferedImage) {
            return (BufferedImage) source;
        }
        if (source instanceof RenderedOp && ((RenderedOp) source).getAsBufferedImage() != null) {
            return ((RenderedOp) source).getAsBufferedImage();
        }
        WritableRaster raster = source.copyData(null).createWritableTranslatedChild(0, 0);
        return image(source.getColorModel(), raster);
    }

    private static BufferedImage image(ColorModel cm, WritableRaster raster) {
        return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), new Hashtable<Object, Object>());
    }

    /** An image for a raster of 1 (gray) or 3 (RGB) byte bands. */
    private static BufferedImage toImage(WritableRaster raster) {
        int bands = raster.getNumBands();
        BufferedImage image = new BufferedImage(raster.getWidth(), raster.getHeight(),
                bands == 1 ? BufferedImage.TYPE_BYTE_GRAY : bands == 4 ? BufferedImage.TYPE_4BYTE_ABGR : BufferedImage.TYPE_3BYTE_BGR);
        WritableRaster target = image.getRaster();
        int[] pixel = new int[bands];
        for (int y = 0; y < raster.getHeight(); y++) {
            for (int x = 0; x < raster.getWidth(); x++) {
                target.setPixel(x, y, raster.getPixel(x + raster.getMinX(), y + raster.getMinY(), pixel));
            }
        }
        return image;
    }

    private static BufferedImage drawn(BufferedImage src) {
        BufferedImage argb = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        argb.getGraphics().drawImage(src, 0, 0, null);
        return argb;
    }
}
