/*
 * Writes "image/gif" images with GIFEncoder, given the image as a BufferedImage and the
 * parameter's transparent color; other MIME types return false.
 */
package com.zalberio.midev.image;

import com.zalberio.midev.graphics.gif.GIFEncoder;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

public final class ImageWriterGIF implements IImageWriter {

  private static final List<String> MIME_TYPE_LIST = Collections
      .singletonList("image/gif");

  public boolean write(ImageWriterParam params, OutputStream out) {
    if (!MIME_TYPE_LIST.contains(params.getMimeType().toLowerCase())) {
      return false;
    }

    try {
      GIFEncoder encoder = new GIFEncoder(ImageUtilities
          .toBufferedImage(params.getImage()), params.getTransparentColor());
      // Returns true once the encoder has written and the stream is flushed. Resolution and JPEG
      // quality are not used, and an IOException is rethrown as ImageWriterRuntimeException.
      encoder.Write(out);
      out.flush();
      return true;
    } catch (IOException ioe) {
      throw new ImageWriterRuntimeException("ImgEx_IOException", ioe);
    }
  }

  public List<String> getSupportedMIMETypes() {
    return MIME_TYPE_LIST;
  }

}
