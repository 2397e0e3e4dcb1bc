/*
 * Writes "image/png" images through ImageEncoder and keeps any alpha channel; other MIME types,
 * compared in lower case, return false.
 */
package com.zalberio.midev.image;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

public final class ImageWriterPNG implements IImageWriter {

  private static final List<String> MIME_TYPE_LIST = Collections
      .singletonList("image/png");

  public boolean write(ImageWriterParam params, OutputStream out) {
    if (!MIME_TYPE_LIST.contains(params.getMimeType().toLowerCase())) {
      return false;
    }

    int resolution;
    // A resolution of 0 becomes -1, so neither adds resolution metadata; encode's result, false
    // when no writer qualifies, is returned as is.
    if (params.getResolution() == 0) {
      resolution = -1;
    } else {
      resolution = params.getResolution();
    }


    try {
      return ImageEncoder.encode(params.getImage(), MIME_TYPE_LIST.get(0),
          resolution, out);
    } catch (IOException ioe) {
      throw new ImageWriterRuntimeException("ImgEx_IOException", ioe);
    }
  }

  public List<String> getSupportedMIMETypes() {
    return MIME_TYPE_LIST;
  }

}
