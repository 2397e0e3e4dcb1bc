/*
 * Static helpers for loading, converting and saving images. Reading goes through ImageIO in one of
 * three ways: directly, by MIME type with a few aliases normalised by mapMimeType, or from a
 * base64 data URI that read(URI) parses and hands to getImageByMimeType. Writing wraps the image
 * in an ImageWriterParam and delegates to ImageWriters. Saving to a file picks the MIME type from
 * the file suffix through IMG_TYPE_MAP, which is filled at class load from the types ImageWriters
 * reports. Other helpers convert to BufferedImage, build JAI scale parameters and drop alpha
 * bands.
 */
package com.zalberio.midev.image;

import com.zalberio.midev.graphics.ImageTracker;
import com.zalberio.midev.graphics.RasterInterpolationMode;
import com.zalberio.midev.io.IOUtilities;
import com.zalberio.midev.util.ArgumentValidator;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.media.jai.Interpolation;
import javax.media.jai.JAI;

import org.apache.commons.codec.binary.Base64;

public final class ImageUtilities {

  private static final Toolkit TOOLKIT = Toolkit.getDefaultToolkit();

  /**
   * Band indices kept by stripAlpha.
   */
  private final static int[] RGB_BANDS = { 0, 1, 2 };

  /**
   * Aliases looked up by lowercased MIME type, e.g. "image/jpg" becomes "image/jpeg".
   */
  private final static Map<String, String> MIME_TYPE_MAP = new HashMap<String, String>(
      3);
  static {
    MIME_TYPE_MAP.put("image/x-bmp", "image/bmp");
    MIME_TYPE_MAP.put("image/jpg", "image/jpeg");
    MIME_TYPE_MAP.put("image/wbmp", "image/vnd.wap.wbmp");

  }

  /**
   * Maps a subtype to its full MIME type, e.g. "image/png" is stored under "png"; if two supported
   * types share a subtype, the later one wins.
   */
  private final static Map<String, String> IMG_TYPE_MAP = new HashMap<String, String>();

  static {
    List<String> supportedMimeTypes = ImageWriters.getSupportedMIMETypes();
    for (String mime : supportedMimeTypes) {
      IMG_TYPE_MAP.put(getImageType(mime), mime);
    }
  }

  private ImageUtilities() {
  }

  /**
   * Returns the same object only when it is already a BufferedImage of the requested type.
   * Anything else is redrawn, so a BufferedImage of another type is converted rather than cast.
   */
  public static BufferedImage toBufferedImage(Image image, int imageType) {
    if (image instanceof BufferedImage) {
      BufferedImage bufferedImage = (BufferedImage) image;
      if (bufferedImage.getType() == imageType) {
        return bufferedImage;
      }
    }
    // Redraw into a new image of the requested type
    int width = image.getWidth(null);
    int height = image.getHeight(null);
    BufferedImage bufferedImage = new BufferedImage(width, height, imageType);
    Graphics graphics = bufferedImage.getGraphics();
    try {
      graphics.drawImage(image, 0, 0, null);
    } finally {
      graphics.dispose();
    }
    return bufferedImage;
  }

  public enum WBMPType {
    THRESHOLD,

    DITHERFS
  }

  public static final int WBMP_DEFAULT_THRESHOLD = 127;

  public static final WBMPType WBMP_TYPE_DEFAULT = WBMPType.THRESHOLD;

  /**
   * Used by ImageWriterJPG when the parameter quality is 0; it becomes a compression quality of
   * 100 / 100f = 1.0.
   */
  public static final int DEFAULT_JPEG_QUALITY = 100;

  public static RenderedImage read(File file) throws IOException {
    return ImageIO.read(file);
  }

  public static RenderedImage read(InputStream is) throws IOException {
    return ImageIO.read(is);
  }

  /**
   * Every reader for the MIME type is tried in turn on the one shared input stream until one
   * returns image 0. Each reader is disposed after its attempt. If all fail, the IOException
   * carries the last reader's exception as its cause.
   */
  public static RenderedImage getImageByMimeType(InputStream is,
      String mimeType) throws IOException {
    mimeType = mapMimeType(mimeType);
    Iterator<ImageReader> imageReaders = ImageIO
        .getImageReadersByMIMEType(mimeType);

    if (imageReaders.hasNext()) {
      RenderedImage image = null;
      ImageInputStream imageInputStream = ImageIO
          .createImageInputStream(is);
      try {
      Exception exception = null;
      while ((image == null) && (imageReaders.hasNext())) {
        ImageReader imageReader = imageReaders.next();
        imageReader.setInput(imageInputStream);
        try {
          image = imageReader.read(0);
        } catch (Exception e) {
          exception = e;
        } finally {
          imageReader.dispose();
        }
      }
      if (image == null) {
        IOException ioe = new IOException(
            "Error loading image of MIME type: " + mimeType);
        if (exception != null)
          ioe.initCause(exception);
        throw ioe;
      }
      return image;
      } finally {
        if (imageInputStream != null) {
          imageInputStream.close();
        }
      }
    } else {
      throw new IOException("Unknown MIME type: " + mimeType);
    }
  }

  /**
   * Expects the part after "data:", e.g. "image/png;base64,<payload>". The first semicolon from
   * index 5 ends the MIME type "image/png", the next comma ends the encoding "base64", and the
   * rest is decoded. Only base64, in any case, is accepted; missing separators or another encoding
   * throw IllegalArgumentException.
   */
  public static RenderedImage read(URI uri) throws IOException {
    String data = uri.getSchemeSpecificPart();

    int semicolon = data.indexOf(';', 5);
    if (semicolon == -1) {
      throw new IllegalArgumentException(
          "MIME type of data URI not specified: " + uri.toString());
    }
    String mimeType = data.substring(0, semicolon);

    int comma = data.indexOf(',', semicolon + 1);
    if (comma == -1) {
      throw new IllegalArgumentException(
          "Encoding format not found for data URI: " + uri.toString());
    }

    String encodingFormat = data.substring(semicolon + 1, comma);

    if ("base64".equalsIgnoreCase(encodingFormat)) {
      String encodedData = data.substring(comma + 1);
      byte[] decodedData = Base64.decodeBase64(encodedData);

      InputStream is = new ByteArrayInputStream(decodedData);
      try {
        return getImageByMimeType(is, mimeType);
      } finally {
        IOUtilities.silentClose(is);
      }
    } else {
      throw new IllegalArgumentException("Unknown encoding format: "
          + encodingFormat);
    }
  }

  /**
   * The suffix is lowercased before lookup, so "map.PNG" resolves through key "png". A suffix with
   * no entry throws ImageWriterRuntimeException, and a name with no dot throws
   * IllegalArgumentException from getSuffix.
   */
  public static void write(RenderedImage image, File file) {



    String suffix = getSuffix(file).toLowerCase();
    String mimeType = IMG_TYPE_MAP.get(suffix);


    if (mimeType == null) {
      throw new ImageWriterRuntimeException("ImgEx_UnknownMIMEType", suffix);
    }


    ImageWriterParam param = new ImageWriterParam(image, mimeType);
    ImageWriters.write(param, file);
  }

  public static byte[] toByteArray(RenderedImage image, String mimeType)
      throws IOException {
    ImageWriterParam param = new ImageWriterParam(image, mimeType);
    return ImageWriters.toByteArray(param);
  }

  public static void write(RenderedImage image, OutputStream out,
      String mimeType) throws IOException {

    // -1 means no resolution is written into the metadata.
    write(image, out, mimeType, -1);

  }

  public static void write(RenderedImage image, OutputStream out,
      String mimeType, int resolution) throws IOException {

    ImageWriterParam param = new ImageWriterParam(image, mimeType,
        resolution);
    ImageWriters.write(param, out);

  }

  /**
   * Changes ImageIO's JVM-wide setting, so it affects every ImageIO stream created afterwards, not
   * just those made here.
   */
  public static void setUseImageIOCache(boolean useCache) {
    ImageIO.setUseCache(useCache);
  }

  public static boolean getUseImageIOCache() {
    return ImageIO.getUseCache();
  }

  /**
   * Blocks on an ImageTracker for the default toolkit and returns the same image, or throws
   * RuntimeException when waitForImage reports false.
   */
  public static Image waitForImage(Image image) {
    ImageTracker it = new ImageTracker(TOOLKIT);

    if (it.waitForImage(image)) {
      return image;
    } else {
      throw new RuntimeException("Unable to load image.");
    }
  }

  /**
   * A BufferedImage is returned as is. Other images have their whole raster copied with
   * copyData(null) and wrapped with the same color model and premultiplied flag, with no
   * properties.
   */
  public static BufferedImage toBufferedImage(RenderedImage renderedImage) {
    ArgumentValidator.assertNotNullReference("renderedImage", renderedImage);

    if (renderedImage instanceof BufferedImage) {
      return (BufferedImage) renderedImage;
    }
    ColorModel cm = renderedImage.getColorModel();
    WritableRaster wRaster = renderedImage.copyData(null);
    boolean isRasterPremultiplied = cm.isAlphaPremultiplied();

    return new BufferedImage(cm, wRaster, isRasterPremultiplied, null);
  }

  public static ParameterBlock createScaleParameterBlock(double scaleX,
      double scaleY, RasterInterpolationMode rasterInterpolationMode,
      RenderedImage image) {
    // A null mode falls back to nearest neighbour, like NEAREST; every other mode gets bilinear.
    int type = (rasterInterpolationMode == RasterInterpolationMode.NEAREST || rasterInterpolationMode == null) ? Interpolation.INTERP_NEAREST
        : Interpolation.INTERP_BILINEAR;
    Interpolation interpolation = Interpolation.getInstance(type);

    // Arguments follow the JAI Scale order: source, x scale, y scale, x translation, y
    // translation, interpolation. The scales are narrowed to float.
    ParameterBlock pb = new ParameterBlock();
    pb.addSource(image);
    pb.add((float) scaleX);
    pb.add((float) scaleY);
    pb.add(0.0F);
    pb.add(0.0F);
    pb.add(interpolation);

    return pb;
  }

  public static String[] getLoadedWriterMIMETypes() {
    return ImageIO.getWriterMIMETypes();
  }

  public static Iterator<ImageWriter> getImageWritersByMIMEType(
      String type) {
    return ImageIO.getImageWritersByMIMEType(type);
  }

  public static RenderedImage stripAlpha(RenderedImage image) {
    // Images with alpha keep only bands 0 to 2 through JAI BandSelect, e.g. an RGBA image loses
    // band 3; images without alpha are returned unchanged.
    if (image.getColorModel().hasAlpha()) {
      ParameterBlock params = new ParameterBlock();
      params.addSource(image);
      params.add(RGB_BANDS);
      image = JAI.create("BandSelect", params);
    }
    return image;
  }

  /**
   * Takes the text after the last dot, so "a.tar.gz" gives "gz" and "name." gives an empty suffix.
   */
  private static String getSuffix(File file) {
    String fileName = file.getName();
    int index = fileName.lastIndexOf('.');
    if (index == -1) {
      throw new IllegalArgumentException("File missing extension: "
          + file.getPath());
    }
    return fileName.substring(index + 1);
  }

  /**
   * Only the lookup is lowercased: an alias maps to its target, while any other type, e.g.
   * "image/PNG", comes back in its original case.
   */
  private static String mapMimeType(String mimeType) {

    String mappedMimeType = MIME_TYPE_MAP.get(mimeType.toLowerCase());
    return mappedMimeType == null ? mimeType : mappedMimeType;
  }

  /**
   * Returns the second segment when split on slashes, e.g. "png" for "image/png"; a type with no
   * slash throws ArrayIndexOutOfBoundsException.
   */
  public static String getImageType(String type) {
    return type.split("/")[1];
  }

}
