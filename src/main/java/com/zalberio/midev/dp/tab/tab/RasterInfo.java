package com.zalberio.midev.dp.tab.tab;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.style.IRasterStyle;

/**
 * The raster definition of a raster or grid TAB file: the image file, its coordinate system, its
 * registration points and its style.
 */
public final class RasterInfo {
	private final String m_rasterFileName;
	private final CoordSys m_rasterCoordSys;
	private final RasterRegistrationInfo m_rasterRegistrationInfo;
	private final IRasterStyle m_rasterStyle;
	private final boolean m_bGrid;

	public RasterInfo(String rasterFileName, CoordSys rasterCoordSys, RasterRegistrationInfo rasterRegistrationInfo,
			IRasterStyle rasterStyle, boolean bGrid) {
		m_rasterFileName = rasterFileName;
		m_rasterCoordSys = rasterCoordSys;
		m_rasterRegistrationInfo = rasterRegistrationInfo;
		m_rasterStyle = rasterStyle;
		m_bGrid = bGrid;
	}

	/**
	 * @return the image file name, relative to the TAB file's folder.
	 */
	public String getRasterFileName() {
		return m_rasterFileName;
	}

	public CoordSys getRasterCoordSys() {
		return m_rasterCoordSys;
	}

	public RasterRegistrationInfo getRasterRegistrationInfo() {
		return m_rasterRegistrationInfo;
	}

	public IRasterStyle getRasterStyle() {
		return m_rasterStyle;
	}

	public boolean isGrid() {
		return m_bGrid;
	}
}
