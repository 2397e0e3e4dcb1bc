/*
 * Hands out one shared handler that opens a NITF file as a raster dataset. create wraps a new
 * NitfImageReader in an IIOPlanarImage and a JaiRasterDataset named after the file.
 */
package com.zalberio.midev.raster.nitf;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.raster.core.IRasterHandler;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.raster.jai.IIOPlanarImage;
import com.zalberio.midev.raster.jai.JaiRasterDataset;

import java.io.File;
import java.io.IOException;

/**
 * Opens NITF images (.ntf) as tiled images.
 */
public class NitfRasterHandler implements IRasterHandler
{
	private static final NitfRasterHandler INSTANCE = new NitfRasterHandler();

	private NitfRasterHandler()
	{
	}

	public static NitfRasterHandler getInstance()
	{
		return INSTANCE;
	}

	public IRasterDataset create(CoordSys coordSys, RasterRegistrationInfo rasterRegistrationInfo, File file) throws IOException
	{
		// The reader opens and checks the file at once, so an unsupported file fails here with an
		// IOException.
		return new JaiRasterDataset(coordSys, rasterRegistrationInfo, new IIOPlanarImage(new NitfImageReader(file)), file.getName());
	}
}
