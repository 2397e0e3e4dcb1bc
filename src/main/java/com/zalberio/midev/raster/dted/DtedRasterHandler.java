/*
 * Stateless singleton factory that builds a DtedRasterDataset per call; each create opens the
 * given file, so the caller owns the result and must dispose it.
 */
package com.zalberio.midev.raster.dted;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.raster.core.IRasterHandler;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;

import java.io.File;
import java.io.IOException;

public class DtedRasterHandler implements IRasterHandler
{
  private static final DtedRasterHandler INSTANCE= new DtedRasterHandler();

  /**
   * The private constructor keeps INSTANCE the only instance.
   */
  private DtedRasterHandler()
  {
  }

  public static DtedRasterHandler getInstance()
  {
    return INSTANCE;
  }

  public IRasterDataset create(CoordSys coordSys, RasterRegistrationInfo rasterRegistrationInfo, File file) throws IOException
  {
    return new DtedRasterDataset(coordSys,rasterRegistrationInfo,file);
  }
}
