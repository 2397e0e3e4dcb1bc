/*
 * Mutable settings passed to the IImageWriter implementations. The image and MIME type are
 * required non-null at construction; resolution, JPEG quality and transparent color can be changed
 * later.
 */
package com.zalberio.midev.image;

import com.zalberio.midev.util.ArgumentValidator;

import java.awt.Color;
import java.awt.image.RenderedImage;

public final class ImageWriterParam {
  private RenderedImage m_image;

  private String        m_mimeType;

  /**
   * Dots per inch, -1 by default; writers treat 0 the same way, and ImageEncoder writes only
   * positive values to metadata.
   */
  private int           m_resolution;

  /**
   * A percentage, 0 by default, which ImageWriterJPG replaces with 100.
   */
  private int           m_jpgImageQuality;

  /**
   * Null unless set; read by ImageWriterGIF.
   */
  private Color         m_transparentColor;

  public ImageWriterParam(RenderedImage image, String mimeType) {

    this(image, mimeType, -1);
  }

  public ImageWriterParam(RenderedImage image, String mimeType, int resolution) {
    ArgumentValidator.assertNotNullReference("image", image);
    ArgumentValidator.assertNotNullReference("mimeType", mimeType);

    m_image = image;
    m_mimeType = mimeType;
    m_resolution = resolution;
  }

  public RenderedImage getImage() {
    return m_image;
  }

  public String getMimeType() {
    return m_mimeType;
  }

  public int getResolution() {
    return m_resolution;
  }

  public void setResolution(int resolution) {
    m_resolution = resolution;
  }

  public int getJpgImageQuality() {
    return m_jpgImageQuality;
  }

  public void setJpgImageQuality(int jpgImageQuality) {
    m_jpgImageQuality = jpgImageQuality;
  }

  public Color getTransparentColor() {
    return m_transparentColor;
  }

  public void setTransparentColor(Color transparentColor) {
    m_transparentColor = transparentColor;
  }

}
