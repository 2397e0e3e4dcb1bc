/*
 * Reads a UTF-8 comma-separated file of historic city names into a HistoricCityNames index, cuts
 * prefecture names at the first hyphen, and upper-cases the first letter of ooaza names.
 */
package com.zalberio.mapmarker.JPN.dp.builder.reader;

import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class JPN_LatinTextFileReader extends JPN_TextFileReader
{

   @Override
   public HistoricCityNames loadHistoricalCityNameData(String histFilePath) throws IOException
   {
      InputStreamReader in = new InputStreamReader(new FileInputStream(histFilePath), "UTF-8");  
      BufferedReader r= new BufferedReader(in);        

      try
      {
         // Skip the header line
         String line = r.readLine();
         
         HistoricCityNames names = new HistoricCityNames();
    
         
         while((line = r.readLine()) != null) 
         {
            // The -1 limit keeps trailing empty columns, so a row ending in an empty field still
            // counts 8 columns; rows of other lengths are skipped silently.
            String[] cols = line.split(",", -1);        
            if (cols != null && cols.length == 8)
               names.add(cols[1].trim(), cols[3].trim(), cols[5].trim(), cols[7].trim());
         }
         
         return names;
      }
      finally
      {
         r.close();
      }
   }

   @Override
   protected String removePrefectureSuffix(String pref)
   {
      // For example "Tokyo-to" becomes "Tokyo".
      if (pref.contains("-"))
         return pref.substring(0, pref.indexOf("-"));
      return pref;
   }

   @Override
   protected String adjustOoazaCase(String ooaza)
   {
      if (StringUtilities.isEmpty(ooaza))
         return ooaza;
      
      // Only the first character changes: "shinjuku" becomes "Shinjuku".
      return ooaza.substring(0,1).toUpperCase() + ooaza.substring(1);
   }

}
