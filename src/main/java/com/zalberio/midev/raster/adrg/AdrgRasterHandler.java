package com.zalberio.midev.raster.adrg;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.raster.core.IRasterHandler;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.raster.jai.JaiRasterDataset;

import java.io.File;
import java.io.IOException;

/**
 * Handles the creation of adrg raster datasets. It is thread safe.
 */
public class AdrgRasterHandler
	implements
		IRasterHandler
{
	private static final AdrgRasterHandler INSTANCE=new AdrgRasterHandler();

	private AdrgRasterHandler(){
	}

	/**
	 * Return a singleton instance.
	 * 
	 * @return the singleton instance
	 */
	public static AdrgRasterHandler getInstance(){
		return INSTANCE;
	}

	/**
	 * Construct and return an adrg raster dataset.
	 *
	 * @param coordSys the coordinate system associated with the dataset
	 * @param rasterRegistrationInfo the raster registration info
	 * @param file the image file (.img)
	 * @exception IOException if an error occurred constructing the adrg dataset.
	 */

	public IRasterDataset create(CoordSys coordSys,
								 RasterRegistrationInfo rasterRegistrationInfo,
								 File file)
		throws IOException
	{

		return new JaiRasterDataset(coordSys, rasterRegistrationInfo,
				new AdrgPlanarImage(new AdrgImageReader(file)), file.getName());
	}
}
