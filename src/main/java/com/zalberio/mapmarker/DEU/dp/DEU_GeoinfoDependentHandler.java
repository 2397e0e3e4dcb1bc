/*
 * Creates a single DEU geoinfo fetcher on demand over the geoInfo_outputFilePath location and
 * hands it, or its index file, to callers. loadGeoinfoFetcher builds it only on the first
 * successful call and only when StringUtilities.isEmpty holds for the geoInfo_create property.
 * Until then the fetcher getter returns null, and getGeoinfoIndexFileHandle throws
 * NullPointerException.
 */
package com.zalberio.mapmarker.DEU.dp;

import com.zalberio.mapmarker.DEU.dp.binary.DEU_GeoInfoFetcherImpl;
import com.zalberio.mapmarker.DEU.dp.binary.index.DEU_GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Properties;

public class DEU_GeoinfoDependentHandler {
	
	private Properties m_datacreationProeprties;
	private DEU_GeoInfoFetcherImpl m_geoinfoFetcherImpl;
	private boolean m_isGeoinfoLoaded;
	private String m_geoinfoDataPath;
	
	public DEU_GeoinfoDependentHandler(Properties dataCreationProperties) 
	{
		m_datacreationProeprties = dataCreationProperties;
		m_geoinfoDataPath = m_datacreationProeprties.getProperty("geoInfo_outputFilePath");
	}
	
	public void loadGeoinfoFetcher(boolean isForAPDictionay) throws DataDictionaryIntializationException
	{
		String isGeoinfoPropertyFile = m_datacreationProeprties.getProperty("geoInfo_create");
		// The loaded flag stops later calls from rebuilding the fetcher, so the isForAPDictionay
		// argument of those calls has no effect.
		if (m_isGeoinfoLoaded == false && StringUtilities.isEmpty(isGeoinfoPropertyFile))
		{
			m_geoinfoFetcherImpl =  new DEU_GeoInfoFetcherImpl(m_geoinfoDataPath, null, null, isForAPDictionay);
			m_isGeoinfoLoaded = true;
		}
		
	}
	
	public DEU_GeoInfoFetcherImpl getgeoinfoFetcherHandle(){
		return m_geoinfoFetcherImpl;
	}
	
	public DEU_GeoInfoIndexFile getGeoinfoIndexFileHandle()
	{
		return m_geoinfoFetcherImpl.getgeoinfoIndexFileHandle();	
	}
	
	public boolean isGeoinfoFetcherInitialized()
	{
		return m_isGeoinfoLoaded;
	}
}
