package com.zalberio.midev.graphics;

import java.awt.Color;

/**
 * Collection of enums and constants used by mid api raster
 */
public final class RasterConstants
{
  /**
   * RasterConstants shouldn't be instantiated
   */
  private RasterConstants()
  {
    // The private constructor, together with the final class, keeps this constants holder from
    // being instantiated or subclassed. Only the static values are meant for use.
    super();
  }

  /**
   * Used to set LayerStyle to grayscale.
   */
  public static final boolean DEFAULT_GRAYSCALE = false;
  /**
   * Used to set LayerStyle to default brightness.
   */
  public static final int DEFAULT_BRIGHTNESS = 50;
  /**
   * Used to set LayerStyle to default contrast.
   */
  public static final int DEFAULT_CONTRAST = 50;
  /**
   * Used to set LayerStyle to the default transparency toggle.
   */
  public static final boolean DEFAULT_TRANSPARENCY_TOGGLE = true;
  /**
   * Used to set LayerStyle to default transparency color.
   */
  public static final Color DEFAULT_TRANSPARENCY = Color.WHITE;
  /**
   * Used to set LayerStyle to default grid transparency color.
   */
  public static final Color DEFAULT_GRID_TRANSPARENCY = Color.BLACK;
  /**
   * Defines a default opacity
   */
  public static final float DEFAULT_OPACITY = 1.0f;
}
