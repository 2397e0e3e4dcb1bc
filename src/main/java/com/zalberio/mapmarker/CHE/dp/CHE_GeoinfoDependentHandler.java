package com.zalberio.mapmarker.CHE.dp;

import com.zalberio.mapmarker.CHE.dp.binary.CHE_GeoInfoFetcherImpl;
import com.zalberio.mapmarker.CHE.dp.binary.index.CHE_GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Properties;

/**
 * Swiss geoinfo data is an optional input data for SAC refinement.
 * 
 * This class is to break the code depedency between other classes and geoinfo classes. 
 * The geoinfo fetcher is only created on request.
 * 
 */
public class CHE_GeoinfoDependentHandler
{
   private Properties m_datacreationProeprties;
   private CHE_GeoInfoFetcherImpl m_geoinfoFetcherImpl;
   private boolean m_isGeoinfoLoaded;
   private String m_geoinfoDataPath;

   public CHE_GeoinfoDependentHandler(Properties dataCreationProperties)
   {
      m_datacreationProeprties = dataCreationProperties;
      m_geoinfoDataPath = m_datacreationProeprties.getProperty("geoInfo_outputFilePath");
   }

   public void loadGeoinfoFetcher(boolean isForAPDictionay) throws DataDictionaryIntializationException
   {
      // The fetcher is built only while "geoInfo_create" is empty and nothing is loaded yet. Once
      // loaded, later calls do nothing, so the isForAPDictionay value of the first successful call
      // is the one kept.
      String isGeoinfoPropertyFile = m_datacreationProeprties.getProperty("geoInfo_create");

      // 1. Not loaded yet; 2. Geoinfo data is not to be created.
      if (!m_isGeoinfoLoaded && StringUtilities.isEmpty(isGeoinfoPropertyFile))
      {
         m_geoinfoFetcherImpl = new CHE_GeoInfoFetcherImpl(m_geoinfoDataPath, null, null, isForAPDictionay);
         m_isGeoinfoLoaded = true;
      }
   }

   public CHE_GeoInfoFetcherImpl getgeoinfoFetcherHandle()
   {
      // Returns null until loadGeoinfoFetcher has created the fetcher.
      return m_geoinfoFetcherImpl;
   }

   public CHE_GeoInfoIndexFile getGeoinfoIndexFileHandle()
   {
      // Requires a prior successful loadGeoinfoFetcher; before that the fetcher field is null.
      return m_geoinfoFetcherImpl.getgeoinfoIndexFileHandle();
   }


   public boolean isGeoinfoFetcherInitialized()
   {
      return m_isGeoinfoLoaded;
   }

}
