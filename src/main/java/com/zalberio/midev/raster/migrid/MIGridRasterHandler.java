/*
 * Supplies one shared factory that builds a MIGridRasterDataset from a coordinate system,
 * registration info and grid file.
 */
package com.zalberio.midev.raster.migrid;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.raster.core.IRasterHandler;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;

import java.io.File;

/**
 * Factory for creating a MIGridRasterDataset.
 */
public class MIGridRasterHandler implements IRasterHandler {
	/**
	 * Created when the class loads; getInstance always returns this object.
	 */
	private final static MIGridRasterHandler INSTANCE = new MIGridRasterHandler();

	private MIGridRasterHandler() {
		// Hidden constructor.
	}

	public static MIGridRasterHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * @throws RasterRuntimeException  If an error occurred reading the raster file.
	 */
	public IRasterDataset create(final CoordSys coordSys, final RasterRegistrationInfo rasterRegistrationInfo, final File fileName) throws java.io.IOException {
		// The dataset opens the file here to read its size, so an unreadable file fails at
		// creation rather than at render time.
		return new MIGridRasterDataset(coordSys, rasterRegistrationInfo, fileName);
	}
}
