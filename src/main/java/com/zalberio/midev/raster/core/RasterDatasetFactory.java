/*
 * Chooses a format handler by file-name suffix and asks it to build the raster dataset. A static
 * initializer fills a concurrent map from lower-case suffix to handler singleton once at class
 * load. getInstance extracts the suffix, looks it up case-insensitively, falls back to the JAI
 * handler for unknown suffixes, resolves the file through FileUtilities.getActualFile and then
 * delegates to the handler's create.
 */
package com.zalberio.midev.raster.core;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.raster.adrg.AdrgRasterHandler;
import com.zalberio.midev.raster.cadrg.CadrgRasterHandler;
import com.zalberio.midev.raster.cib.CibRasterHandler;
import com.zalberio.midev.raster.dted.DtedRasterHandler;
import com.zalberio.midev.raster.ecw.ECWRasterHandler;
import com.zalberio.midev.raster.jai.JaiRasterHandler;
import com.zalberio.midev.raster.migrid.MIGridRasterHandler;
import com.zalberio.midev.raster.mrsid.MrSIDRasterHandler;
import com.zalberio.midev.raster.nitf.NitfRasterHandler;
import com.zalberio.midev.raster.nwgrid.NWGridRasterHandler;
import com.zalberio.midev.util.FileUtilities;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RasterDatasetFactory
{
	
	/**
	 * Keys must be lower case to match the lowercased lookup.
	 */
	private static final Map<String, IRasterHandler> m_handlerMap = new ConcurrentHashMap<String, IRasterHandler>();
	
	static
	{
		// wrapped JAI
		m_handlerMap.put("gif", JaiRasterHandler.getInstance());
		m_handlerMap.put("jpg", JaiRasterHandler.getInstance());
		m_handlerMap.put("jpeg", JaiRasterHandler.getInstance());
		m_handlerMap.put("png", JaiRasterHandler.getInstance());
		m_handlerMap.put("tif", JaiRasterHandler.getInstance());
		m_handlerMap.put("tiff", JaiRasterHandler.getInstance());

		// ADRG
		m_handlerMap.put("gen", AdrgRasterHandler.getInstance());
		
		// CADRG
		m_handlerMap.put("gn2", CadrgRasterHandler.getInstance());
		m_handlerMap.put("mm2", CadrgRasterHandler.getInstance());
		m_handlerMap.put("jn2", CadrgRasterHandler.getInstance());
		m_handlerMap.put("ja2", CadrgRasterHandler.getInstance());
		m_handlerMap.put("tl2", CadrgRasterHandler.getInstance());
		m_handlerMap.put("tp2", CadrgRasterHandler.getInstance());

		// CIB
		m_handlerMap.put("i12", CibRasterHandler.getInstance());
		m_handlerMap.put("i22", CibRasterHandler.getInstance());
		
		// DTED
		m_handlerMap.put("dt0", DtedRasterHandler.getInstance());
		m_handlerMap.put("dt1", DtedRasterHandler.getInstance());
		m_handlerMap.put("dt2", DtedRasterHandler.getInstance());
		
        // NITF
        m_handlerMap.put("ntf", NitfRasterHandler.getInstance());
        
        // ECW
        m_handlerMap.put("ecw", ECWRasterHandler.getInstance());

        // MRSID
        m_handlerMap.put("sid", MrSIDRasterHandler.getInstance());
        
        // NW Grid
        m_handlerMap.put("grd", NWGridRasterHandler.getInstance());
        m_handlerMap.put("grc", NWGridRasterHandler.getInstance());
        
        // MapInfo Grid
        m_handlerMap.put("mig", MIGridRasterHandler.getInstance());

	}

	public static IRasterDataset getInstance(CoordSys coordSys, RasterRegistrationInfo rasterRegistrationInfo, File file) throws IOException
	{
		String filename = file.getName();

		// With no dot, lastIndexOf gives -1 and the whole name is used, so README looks up readme
		// and falls back to JAI.
		String suffix = filename.substring(filename.lastIndexOf('.') + 1);

		// Lowercasing lets MAP.TIF match tif and reach the JAI handler.
		IRasterHandler handler = m_handlerMap.get(suffix.toLowerCase());
		if (handler == null)
		{
			handler = JaiRasterHandler.getInstance();
		}
		
		// The handler was chosen from the name as passed, so the resolved file's own suffix plays
		// no part.
		file = FileUtilities.getActualFile(file);

		return handler.create(coordSys, rasterRegistrationInfo, file);
	}

}
