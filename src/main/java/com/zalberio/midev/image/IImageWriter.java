/*
 * Format writer contract; each writer shown here returns false from write when the MIME type is
 * not one of its own.
 */
package com.zalberio.midev.image;

import java.io.OutputStream;
import java.util.List;

public interface IImageWriter {
  boolean write(ImageWriterParam params, OutputStream out);

  List<String> getSupportedMIMETypes();

}
