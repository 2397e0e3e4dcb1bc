/*
 * Writes images as "image/bmp" through ImageEncoder after removing any alpha band; other MIME
 * types, compared in lower case, return false.
 */
package com.zalberio.midev.image;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

public final class ImageWriterBMP implements IImageWriter {

  private static final List<String> MIME_TYPE_LIST = Collections
      .singletonList("image/bmp");

  public boolean write(ImageWriterParam params, OutputStream out) {

    if (!MIME_TYPE_LIST.contains(params.getMimeType().toLowerCase())) {
      return false;
    }


    RenderedImage ri = ImageUtilities.stripAlpha(params.getImage());
    // A resolution of 0 becomes -1 so that, like negative values, it adds no resolution metadata;
    // IOException is rethrown unchecked.
    int resolution = (params.getResolution() == 0) ? -1 : params
        .getResolution();
    try {
      return ImageEncoder.encode(ri, MIME_TYPE_LIST.get(0), resolution, out);
    } catch (IOException ioe) {
      throw new ImageWriterRuntimeException("ImgEx_IOException", ioe);
    }
  }

  public List<String> getSupportedMIMETypes() {
    return MIME_TYPE_LIST;
  }

}
