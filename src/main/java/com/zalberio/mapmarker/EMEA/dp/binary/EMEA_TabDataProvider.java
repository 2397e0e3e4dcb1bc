package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.AbstractDataProvider;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * The base of the EMEA country data providers: the country builds its handlers, convertors and
 * metadata; the geoinfo written first is read again while the streets are processed.
 */
public abstract class EMEA_TabDataProvider extends AbstractDataProvider
{
	/**
	 * Returns the base name of the geoinfo file as written in the geoinfo output directory, which
	 * may differ from the street output directory.
	 */
	public String getGeoInfoForStreetsFileBaseName()
	{
		String file = (String) m_processProperties.get("geoInfo_outputFile");
		String path = getGeoInfoFilePath();
		return (path == null) ? file : StringUtilities.appendToPath(path, file);
	}
}
