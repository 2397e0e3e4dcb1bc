/*
 * Reads the JPN country settings once, when the class loads, and reports through transformAPI
 * whether the TRANSFORM_API setting is on.
 */
package com.zalberio.mapmarker.JPN.dp;

import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;

import java.util.Properties;

public class JPNDataManagerSettingsProvider
{
   private static boolean m_transformAPI = true;
   
   static
   {
      // Any exception keeps the initial true.
      try
      {
         Properties rp = DataManagerSettingsProvider.getInstance().getSettingsForCountry("JPN");
         String tranformValue = rp.getProperty("TRANSFORM_API", "YES").trim();
         // Only NO or FALSE, in any case and after trimming, turn it off; a missing key defaults
         // to YES.
         if ("NO".equalsIgnoreCase(tranformValue) || "FALSE".equalsIgnoreCase(tranformValue))
         {
            m_transformAPI = false;
         }
         else
         {
            m_transformAPI = true;
         }
            
      }
      catch (Exception ex)
      {
         // Ignore
      }
   }
   
   public static boolean transformAPI()
   {
      return m_transformAPI;
   }
    
}
