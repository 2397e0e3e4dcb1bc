/*
 * Writes JPEG images through ImageEncoder for "image/jpeg" or "image/jpg", always encoding with
 * "image/jpeg". It removes alpha, converts non-sRGB color spaces with JaiUtils.toRgb, and sets an
 * explicit compression quality taken from the parameter.
 */
package com.zalberio.midev.image;

import com.zalberio.midev.graphics.JaiUtils;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.plugins.jpeg.JPEGImageWriteParam;

public final class ImageWriterJPG implements IImageWriter {

  private static final List<String> MIME_TYPE_LIST = Collections
      .unmodifiableList(Arrays.asList("image/jpeg", "image/jpg"));

  public boolean write(ImageWriterParam params, OutputStream out) {

    if (!MIME_TYPE_LIST.contains(params.getMimeType().toLowerCase())) {
      return false;
    }

    int resolution;
    // A resolution of 0 becomes -1, which adds no resolution metadata.
    if (params.getResolution() == 0) {
      resolution = -1;
    } else {
      resolution = params.getResolution();
    }

    int quality;
    // A quality of 0 falls back to 100; the percentage is scaled to 0..1 below, e.g. 75 becomes
    // 0.75.
    if (params.getJpgImageQuality() == 0) {
      quality = ImageUtilities.DEFAULT_JPEG_QUALITY;
    } else {
      quality = params.getJpgImageQuality();
    }

    RenderedImage ri = ImageUtilities.stripAlpha(params.getImage());
    if (!ri.getColorModel().getColorSpace().isCS_sRGB()) {
      ri = JaiUtils.toRgb(ri);
    }


    JPEGImageWriteParam imageWriteParam = new JPEGImageWriteParam(Locale
        .getDefault());
    // Explicit mode must be set first, since ImageIO rejects setCompressionQuality with
    // IllegalStateException in other modes.
    imageWriteParam
        .setCompressionMode(JPEGImageWriteParam.MODE_EXPLICIT);
    imageWriteParam.setCompressionQuality(quality / 100f);

    try {
      return ImageEncoder.encode(ri, MIME_TYPE_LIST.get(0), resolution,
          out, imageWriteParam);
    } catch (IOException ioe) {
      // The message of the IOException is passed on and the IOException is kept as the cause.
      ImageWriterRuntimeException ex = new ImageWriterRuntimeException(
          "ImgEx_IOException", ioe.getMessage());
      ex.initCause(ioe);
      throw ex;
    }

  }

  public List<String> getSupportedMIMETypes() {
    return MIME_TYPE_LIST;
  }

}
