/*
 * Shared single instance that creates an NWGridRasterDataset for a grid file with the given
 * coordinate system and registration info. The dataset's constructor reads the file's size and
 * throws RasterRuntimeException when the file cannot be read.
 */
package com.zalberio.midev.raster.nwgrid;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.raster.core.IRasterHandler;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;

import java.io.File;
import java.io.IOException;

public class NWGridRasterHandler
	implements IRasterHandler
{
	private static final NWGridRasterHandler INSTANCE = new NWGridRasterHandler();

	private NWGridRasterHandler()
	{
	}

	public static NWGridRasterHandler getInstance()
	{
		return INSTANCE;
	}

	public IRasterDataset create(CoordSys coordSys, RasterRegistrationInfo rasterRegistrationInfo, File file)
		throws IOException
	{
		return new NWGridRasterDataset(coordSys, rasterRegistrationInfo, file);
	}
}
