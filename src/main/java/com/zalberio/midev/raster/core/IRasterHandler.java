/*
 * Builds an IRasterDataset for a file from its coordinate system and registration;
 * RasterDatasetFactory picks implementations by suffix.
 */
package com.zalberio.midev.raster.core;

import com.zalberio.midev.coordsys.CoordSys;

import java.io.File;
import java.io.IOException;

public interface IRasterHandler
{

	public IRasterDataset create(CoordSys coordSys, RasterRegistrationInfo rasterRegistrationInfo, File file) throws IOException;

}
