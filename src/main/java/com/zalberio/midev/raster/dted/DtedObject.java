package com.zalberio.midev.raster.dted;

/**
 * A record of a DTED (Digital Terrain Elevation Data) file.
 */
public abstract class DtedObject {

  /**
   * @return the length of the record in bytes
   */
  public abstract long length();
}
