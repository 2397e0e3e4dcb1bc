package com.zalberio.midev.raster.mrsid;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.raster.core.IRasterHandler;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;

import java.io.File;

/**
 * Factory for creating a MrSIDRasterDataset.
 */
public class MrSIDRasterHandler implements IRasterHandler {
	/**
	 * Stateless, so one shared instance serves every caller.
	 */
	private final static MrSIDRasterHandler INSTANCE = new MrSIDRasterHandler();

	private MrSIDRasterHandler() {
		// Hidden constructor.
	}

	public static MrSIDRasterHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * @throws RasterRuntimeException If an error occurred reading the raster file.
	 */
	public IRasterDataset create(final CoordSys coordSys, final RasterRegistrationInfo rasterRegistrationInfo, final File mrsidFile) throws java.io.IOException {
		// Each call opens a reader that stays open until the returned dataset's dispose() is
		// called.
		return new MrSIDRasterDataset(coordSys, rasterRegistrationInfo, mrsidFile);
	}
}
