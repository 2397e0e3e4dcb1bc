/*
 * Encodes a RenderedImage to an OutputStream with an ImageIO writer chosen by MIME type, and can
 * store a resolution in the image metadata. encode walks the registered writers, skips those that
 * writerShouldBeIgnored rejects, and takes the first whose default metadata supports the standard
 * format. addResolutionToMetadata then edits that metadata for the chosen writer class, through
 * createStandardMetadataNode or reflection, before the image is written. Plugins are scanned once
 * when the class loads, so writers found on the classpath are available to the lookup.
 */
package com.zalberio.midev.image;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormatImpl;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Node;

public final class ImageEncoder {

  public static final double MM_PER_INCH = 25.4;

  private static final double INCHES_PER_METER = 39.3700787;

  private ImageEncoder() {
  }

  static {
    ImageIO.scanForPlugins();
  }

  public static boolean encode(RenderedImage img, String mimeType,
      int resolution, OutputStream out) throws IOException {
    // Null write parameters make the ImageIO writer use its defaults.
    return encode(img, mimeType, resolution, out, null);
  }

  public static boolean encode(RenderedImage img, String mimeType,
      int resolution, OutputStream out, ImageWriteParam writeParam)
      throws IOException {
    Iterator<ImageWriter> it = ImageIO.getImageWritersByMIMEType(mimeType);
    ImageWriter writer = null;
    IIOMetadata metadata = null;

    while (it.hasNext()) {
      ImageWriter foundWriter = it.next();
      String writerClassName = foundWriter.getClass().getName();
      if (writerShouldBeIgnored(writerClassName)) {
        continue;
      }
      // Metadata is built for this image's type with the writer's default parameters; metadata
      // from a rejected writer is replaced on the next pass and never used.
      metadata = foundWriter.getDefaultImageMetadata(
          new ImageTypeSpecifier(img), foundWriter.getDefaultWriteParam());
      if (metadata.isStandardMetadataFormatSupported()) {
        writer = foundWriter;
        break;
      }
    }
    // When no writer qualifies, nothing is written and the caller gets false.
    if (writer == null) {
      return false;
    }
    try {

      // A zero or negative resolution leaves the writer's default metadata unchanged; the
      // per-format writers pass -1 for this.
      if (resolution > 0) {
        addResolutionToMetadata(metadata, resolution, writer.getClass().getName());
      }

      IIOImage iioImage = new IIOImage(img, null, metadata);
      // The stream is closed and the writer disposed in finally blocks, so a failed write still
      // releases both.
      ImageOutputStream imwrOut = ImageIO.createImageOutputStream(out);
      try {
        writer.setOutput(imwrOut);
        writer.write(null, iioImage, writeParam);
        imwrOut.flush();
      } finally {
        if (imwrOut != null) {
          imwrOut.close();
        }
      }

    } finally {

      writer.dispose();
    }

    return true;
  }

  /**
   * Order matters: the BMP and TIFF writers under com.sun.media.imageioimpl are accepted before
   * the package-prefix test, which would otherwise skip them. Every other writer in that package,
   * and the JDK's own BMP writer, is skipped, and all remaining writers are kept.
   */
  private static boolean writerShouldBeIgnored(String className) {
    if (className.equals("com.sun.media.imageioimpl.plugins.bmp.BMPImageWriter")) {
      return false;
    }
    if (className
        .equals("com.sun.media.imageioimpl.plugins.tiff.TIFFImageWriter")) {

      return false;
    }
    if (className.startsWith("com.sun.media.imageioimpl")) {
      return true;
    }
    if (className.equals("com.sun.imageio.plugins.bmp.BMPImageWriter")) {
      return true;
    }
    return false;

  }

  /**
   * resolution is in dots per inch, since the default branch turns it into millimetres per pixel:
   * 96 gives 25.4 / 96 ≈ 0.2646.
   */
  private static void addResolutionToMetadata(IIOMetadata metadata,
      int resolution, String writerType) throws IIOInvalidTreeException {
    if (writerType.equals("com.sun.imageio.plugins.png.PNGImageWriter")) {

      // For the JDK PNG writer the stored value is resolution / 25.4, so 96 is stored as about
      // 3.78.
      Node metadataTree = createStandardMetadataNode(resolution
          / MM_PER_INCH);
      metadata.mergeTree(
          IIOMetadataFormatImpl.standardMetadataFormatName, metadataTree);

    } else if (writerType.equals("com.sun.imageio.plugins.jpeg.JPEGImageWriter")) {
      // For the JDK JPEG writer the default figure is further divided by 100: 96 gives about
      // 0.002646.
      Node metadataTree = createStandardMetadataNode(MM_PER_INCH
          / resolution / 100);
      metadata.mergeTree(
          IIOMetadataFormatImpl.standardMetadataFormatName, metadataTree);

    } else if (writerType.equals("com.sun.media.imageioimpl.plugins.bmp.BMPImageWriter")) {
      // BMP metadata takes pixels per meter, set on public fields found by reflection: 96 ×
      // 39.3700787 ≈ 3779.53, rounded to 3780. Any reflection failure becomes an
      // IllegalStateException.
      int pixelsPerMeter = (int) Math
          .round((resolution * INCHES_PER_METER));

      try {
        Field f = metadata.getClass().getField("xPixelsPerMeter");
        f.set(metadata, pixelsPerMeter);
        f = metadata.getClass().getField("yPixelsPerMeter");
        f.set(metadata, pixelsPerMeter);
      } catch (Exception x) {
        throw new IllegalStateException(
            "Cannot access BMP metadata reflectively", x);
      }
    } else {

      Node metadataTree = createStandardMetadataNode(MM_PER_INCH
          / resolution);
      metadata.mergeTree(
          IIOMetadataFormatImpl.standardMetadataFormatName, metadataTree);
    }
  }

  /**
   * Builds a standard-format tree with one Dimension node holding equal horizontal and vertical
   * pixel sizes as floats, which mergeTree merges into the writer's metadata.
   */
  private static Node createStandardMetadataNode(double mmsPerPixel) {
    IIOMetadataNode imeta = new IIOMetadataNode(
        IIOMetadataFormatImpl.standardMetadataFormatName);

    IIOMetadataNode nDim = new IIOMetadataNode("Dimension");
    imeta.appendChild(nDim);

    IIOMetadataNode horizontalPixelSize = new IIOMetadataNode(
        "HorizontalPixelSize");

    horizontalPixelSize.setAttribute("value", Float
        .toString((float) mmsPerPixel));
    nDim.appendChild(horizontalPixelSize);

    IIOMetadataNode verticalPixelSize = new IIOMetadataNode("VerticalPixelSize");
    verticalPixelSize.setAttribute("value", Float
        .toString((float) mmsPerPixel));
    nDim.appendChild(verticalPixelSize);

    return imeta;
  }
}
