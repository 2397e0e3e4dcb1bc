package com.zalberio.mapmarker.JPN.dp.builder.reader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Index of renamed cities: prefecture, then new city name, then ooaza prefix, leading to the old
 * city names recorded for that combination.
 */
public class HistoricCityNames
{
   /**
    * Inner, non-static class, so each instance keeps a reference to the HistoricCityNames that
    * created it.
    */
   public class OldCity
   {
      public String m_oldCityName;
      public String m_newOoazaPrefix;
      public String m_newCityName;
      public String m_prefeture;
      
      public OldCity(String pref, String newCity, String ooazaPrefix, String oldCity)
      {
         m_oldCityName = oldCity;
         m_newOoazaPrefix = ooazaPrefix;
         m_newCityName = newCity;
         m_prefeture = pref;
      }
   }
   
   // Map pref -> newCity -> ooaza prefix -> list of OldCity
   private Map<String, Map<String, Map<String, List<OldCity>>>>      m_newPrefsMap                 = new HashMap<String, Map<String, Map<String, List<OldCity>>>>();
   
   /**
    * Constructor
    */
   public HistoricCityNames()
   {
   }   
   
   public void add(String pref, String newCity, String ooazaPrefix, String oldCity)
   {
      if (pref == null)
         throw new NullPointerException("pref is null");
      if (newCity == null)
         throw new NullPointerException("newCity is null");
      if (oldCity == null)
         throw new NullPointerException("oldCity is null");
      
      // A missing prefix is stored under "", the only key an empty ooaza can match in
      // getOldCities.
      if (ooazaPrefix == null)
         ooazaPrefix = "";
      
      // A row mapping a city to itself with no ooaza prefix is never stored, so an unrenamed city
      // yields null from the lookups.
      if (!newCity.equals(oldCity) || ooazaPrefix.length() != 0)
      {
         // pref -> newCitiesMap
         Map<String, Map<String, List<OldCity>>> newCitiesMap = m_newPrefsMap.get(pref);
         if (newCitiesMap == null)
         {
            newCitiesMap = new HashMap<String, Map<String, List<OldCity>>>();
            m_newPrefsMap.put(pref, newCitiesMap);
         }
         
         // new city -> ooaza prefixes map
         Map<String, List<OldCity>> newOoazaPrefixMap = newCitiesMap.get(newCity);
         if (newOoazaPrefixMap == null)
         {
            newOoazaPrefixMap = new HashMap<String, List<OldCity>>(5);
            newCitiesMap.put(newCity, newOoazaPrefixMap);
         }
         
         // ooaza prefix -> old cities
         List<OldCity> oldCities = newOoazaPrefixMap.get(ooazaPrefix);
         if (oldCities == null)
         {
            oldCities = new ArrayList<OldCity>(5);
            newOoazaPrefixMap.put(ooazaPrefix, oldCities);
         }
         
         OldCity oldCityObj = new OldCity(pref, newCity, ooazaPrefix, oldCity);
         oldCities.add(oldCityObj);
      }
   }
   


   /**
    * @param pref The prefecture as used in the file
    * @param newCity the new city
    * @param newOoaza the new ooaza, matched against the stored ooaza prefixes
    * @return the old cities for the longest matching ooaza prefix, or null if none match
    */
   public List<OldCity> getOldCities(String pref, String newCity, String newOoaza)
   {
      if (pref == null)
         throw new NullPointerException("pref is null");
      if (newCity == null)
         throw new NullPointerException("newCity is null");
      if (newOoaza == null)
         throw new NullPointerException("newOoaza is null");
      
      List<OldCity> oldCities = null;
      
      Map<String, Map<String, List<OldCity>>> newCitiesMap = m_newPrefsMap.get(pref);
      if (newCitiesMap != null)
      {
         Map<String, List<OldCity>> ooazaPrefixMap = newCitiesMap.get(newCity);
         if (ooazaPrefixMap != null)
         {
            //
            // Choose the maximal match prefix 
            //
            int newOoazaLen = (newOoaza == null)? 0 : newOoaza.length();

            Iterator<Map.Entry<String, List<OldCity>>> it = ooazaPrefixMap.entrySet().iterator();            
            Map.Entry<String, List<OldCity>> matchingEntry = null;
            while (it.hasNext())
            {
               Map.Entry<String, List<OldCity>> en = it.next();
               String ooazaPrefix = en.getKey();
               
               int ooazaPrefixLen = ooazaPrefix.length();  
               
               // An empty ooaza matches only the empty-prefix key. An empty prefix never matches a
               // non-empty ooaza, because the next check requires a non-empty prefix.
               if (newOoazaLen == 0 && ooazaPrefixLen == 0)
               {
                  matchingEntry = en;
                  break;
               }               

               // indexOf == 0 means the ooaza starts with this prefix. The longest such prefix
               // wins: with prefixes "Aoba" and "Aobadai", the ooaza "Aobadai2" selects "Aobadai".
               if (ooazaPrefixLen > 0 && newOoaza.indexOf(en.getKey()) == 0)
               {
                  // Found matching prefix
                  if (matchingEntry == null || ooazaPrefix.length() > matchingEntry.getKey().length())
                  {
                     // Update the entry if it's longer than what we currently have.
                     matchingEntry = en;
                  }
               }
            }
            
            if (matchingEntry != null)
               oldCities = matchingEntry.getValue();
         }        
      }
      
      // The stored list itself is returned, so changes made by the caller alter this index.
      return oldCities;            
   }

   
   /**
    * @param pref  in the format used in the data file i.e. with -shi, -to etc
    * @param newCity the new city
    * @return the list of old cities for the new city
    */
   public List<OldCity> getOldCities(String pref, String newCity)
   {
      if (pref == null)
         throw new NullPointerException("pref is null");
      if (newCity == null)
         throw new NullPointerException("newCity is null");
      
      Set<OldCity> oldCities = null;
      Map<String, Map<String, List<OldCity>>> newCitiesMap = m_newPrefsMap.get(pref);
      if (newCitiesMap != null)
      {
         // new city -> ooaza prefixes
         Map<String, List<OldCity>> ooazaPrefixMap = newCitiesMap.get(newCity);
         if (ooazaPrefixMap != null)
         {         
            Iterator<List<OldCity>> it = ooazaPrefixMap.values().iterator();
            
            // The merge goes through a HashSet, so the result order does not follow insertion
            // order.
            oldCities = new HashSet<OldCity>();
            while (it.hasNext())
               oldCities.addAll(it.next());
         }
      }
      
      // Null when the prefecture or city is unknown; otherwise a fresh list independent of the
      // index.
      return (oldCities != null)? new ArrayList<OldCity>(oldCities) : null;            
   }

}
