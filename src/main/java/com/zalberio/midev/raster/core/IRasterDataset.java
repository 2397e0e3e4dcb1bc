package com.zalberio.midev.raster.core;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.util.PublicAPI;

import java.awt.Dimension;

@PublicAPI
public interface IRasterDataset
{
	
	public CoordSys getCoordSys();
	
	public RasterRegistrationInfo getRasterRegistrationInfo();
	
	/**
	 * @return the file name for the raster dataset
	 */
	String getFileName();
	
	Dimension getDimension();
	
	void dispose();


}
