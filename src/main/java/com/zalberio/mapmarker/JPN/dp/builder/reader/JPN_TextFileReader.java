package com.zalberio.mapmarker.JPN.dp.builder.reader;

import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.builder.reader.StandardRawDataReader;
import com.zalberio.mapmarker.cgge.dp.builder.reader.text.DSVFormat;
import com.zalberio.mapmarker.cgge.dp.builder.reader.text.Text_DataSource;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Reads Japanese address text files (comma separated) and gives each record the names its city
 * had before it was merged, read from the historic city name file (historic_city_names_file), as
 * alternates of its city (AreaName2). Area names: AreaName1 prefecture, AreaName2 city, AreaName3
 * ooaza.
 */
public class JPN_TextFileReader extends StandardRawDataReader
{
   public static final String KEY_HISTORIC_CITY_NAMES_FILE = "historic_city_names_file";

   private HistoricCityNames m_historicCityNames;

   public JPN_TextFileReader()
   {
      super(new Text_DataSource(new DSVFormat(',', '"', "UTF-8", true)));
   }

   @Override
   public boolean loadData(Properties prop) throws Exception
   {
      String histFilePath = prop.getProperty(KEY_HISTORIC_CITY_NAMES_FILE);
      if (histFilePath != null && histFilePath.trim().length() > 0)
         m_historicCityNames = loadHistoricalCityNameData(histFilePath.trim());
      return super.loadData(prop);
   }

   /**
    * Reads the historic city names: a header line, then rows of 8 columns, each name in Japanese
    * followed by its Latin form: prefecture, new city, ooaza prefix, old city.
    */
   public HistoricCityNames loadHistoricalCityNameData(String histFilePath) throws IOException
   {
      BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(histFilePath), "UTF-8"));
      try
      {
         String line = r.readLine();
         HistoricCityNames names = new HistoricCityNames();
         while ((line = r.readLine()) != null)
         {
            String[] cols = line.split(",", -1);
            if (cols.length == 8)
               names.add(cols[0].trim(), cols[2].trim(), cols[4].trim(), cols[6].trim());
         }
         return names;
      }
      finally
      {
         r.close();
      }
   }

   /** The prefecture without its suffix (to, do, fu or ken), as the historic names give it. */
   protected String removePrefectureSuffix(String pref)
   {
      if (pref.length() > 1 && "\u90FD\u9053\u5E9C\u770C".indexOf(pref.charAt(pref.length() - 1)) >= 0)
         return pref.substring(0, pref.length() - 1);
      return pref;
   }

   /** The ooaza as the historic names write it. */
   protected String adjustOoazaCase(String ooaza)
   {
      return ooaza;
   }

   @Override
   protected void populateAlternateFields(RawAddress leftAddr, RawAddress rightAddr)
   {
      super.populateAlternateFields(leftAddr, rightAddr);
      addOldCityNames(leftAddr);
      addOldCityNames(rightAddr);
   }

   private void addOldCityNames(RawAddress addr)
   {
      AddressFieldValue city = addr.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
      AddressFieldValue pref = addr.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
      if (m_historicCityNames == null || city == null || city.getFieldValue() == null || pref == null
            || pref.getFieldValue() == null)
         return;
      AddressFieldValue ooaza = addr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
      String ooazaValue = ooaza == null || ooaza.getFieldValue() == null ? "" : adjustOoazaCase(ooaza.getFieldValue().trim());
      List<HistoricCityNames.OldCity> oldCities = m_historicCityNames.getOldCities(
            removePrefectureSuffix(pref.getFieldValue().trim()), city.getFieldValue().trim(), ooazaValue);
      if (oldCities == null)
         return;
      List<String> alternates = new ArrayList<String>();
      if (city.getAlternateValues() != null)
         alternates.addAll(Arrays.asList(city.getAlternateValues()));
      for (HistoricCityNames.OldCity oldCity : oldCities)
      {
         if (!alternates.contains(oldCity.m_oldCityName))
            alternates.add(oldCity.m_oldCityName);
      }
      city.setAlternateValues(alternates.toArray(new String[alternates.size()]));
   }
}
