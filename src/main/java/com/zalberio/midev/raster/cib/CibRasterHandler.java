/*
 * Singleton handler that builds datasets exactly as the CADRG handler does: an RpfImageReader over
 * the file, wrapped in an IIOPlanarImage, inside a JaiRasterDataset named after the file.
 * RasterDatasetFactory registers it for i12 and i22.
 */
package com.zalberio.midev.raster.cib;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.raster.core.IRasterHandler;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.raster.jai.IIOPlanarImage;
import com.zalberio.midev.raster.jai.JaiRasterDataset;
import com.zalberio.midev.raster.rpf.RpfImageReader;

import java.io.File;
import java.io.IOException;

public class CibRasterHandler implements IRasterHandler
{

	private static final CibRasterHandler INSTANCE = new CibRasterHandler();
	
	private CibRasterHandler()
	{
	}

	public static CibRasterHandler getInstance()
	{
		return INSTANCE;
	}

	@Override
	public IRasterDataset create(CoordSys coordSys, RasterRegistrationInfo rasterRegistrationInfo, File file) throws IOException
	{
		return new JaiRasterDataset(coordSys, rasterRegistrationInfo, new IIOPlanarImage(new RpfImageReader(file)), file.getName());
	}

}
