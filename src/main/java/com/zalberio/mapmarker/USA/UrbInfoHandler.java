/*
 * Handles urbanization names that may start with an indicator word from a fixed list such as URB,
 * REPTO or EXT. Per-ZIP lists of UrbInfo entries are read from a static map, and
 * getOfficialUrbName scans the list for a ZIP to turn a short name into its official form.
 * buildUrbInfoList builds such a list from raw names, adding each full name and its
 * indicator-stripped form. stripUrbIndicator removes a leading indicator from a single name. All
 * state is static and shared by every caller.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;

public class UrbInfoHandler
   {
   private static final HashMap  m_urbMap   = new HashMap();
   /**
    * Order matters: when two official names strip to the same name, buildUrbInfoList prefers the
    * one whose indicator has the lower index here.
    */
   private static final List     m_urbArray = new ArrayList();
   
   static
      {
      m_urbArray.add("URB");
      m_urbArray.add("REPTO");
      m_urbArray.add("EXT");
      m_urbArray.add("SECT");
      m_urbArray.add("BO");
      m_urbArray.add("JARD");
      m_urbArray.add("ALT");
      m_urbArray.add("ALTS");
      m_urbArray.add("PARC");
      m_urbArray.add("BDA");
      m_urbArray.add("VILLA");
      m_urbArray.add("EST");
      m_urbArray.add("COMUNIDAD");
      m_urbArray.add("VILLAS");
      m_urbArray.add("COLINAS");
      m_urbArray.add("QTAS");
      m_urbArray.add("ALTOS");
      m_urbArray.add("PASEO");
      m_urbArray.add("PASEOS");
      m_urbArray.add("CERRO");
      m_urbArray.add("VALLE");
      m_urbArray.add("HACIENDA");
      m_urbArray.add("HACIENDAS");
      }
   
   /**
    * Returns the stored list for the ZIP, or a fresh empty list when none is stored, so callers
    * can iterate without a null check; a stored list is returned as the map's own object.
    */
   public static List findUrbanizationsForZipCode(String zipCode)
      {
      if(zipCode == null)
         new ArrayList();
      
      List infoList = (List)m_urbMap.get(zipCode);
      
      if(infoList == null)
         infoList = new ArrayList();
      
      return infoList;
      }
   
   private static List buildUrbInfoList(List origList)
      {
      Map map = new TreeMap();
      // Walks the input from last to first; ties on indicator priority never replace, so for two
      // such names the one later in the input is kept.
      ListIterator li = origList.listIterator(origList.size());
      
      while(li.hasPrevious())
         {
         String origStr = (String)li.previous();
         StringWithTokens sa = new StringWithTokens(origStr);
         int numTokens = sa.size();
         
         // A name is stripped only if it has two or more tokens, its first token is an indicator
         // and its second is not; a name that begins with two indicators is listed only under
         // itself.
         if(numTokens > 1)
            {
            String firstToken = sa.getFirstToken();
            String secondToken = sa.getToken(1);
            
            if(m_urbArray.contains(firstToken) && !m_urbArray.contains(secondToken))
               {
               sa.removeFirst();
               String urbName = sa.toString();
               UrbInfo info = (UrbInfo)map.get(urbName);
               
               if(info == null)
                  {
                  info = new UrbInfo(urbName, origStr, numTokens-1);
                  map.put(urbName, info);
                  }
               else
                  {
                  // Example: URB LAS LOMAS and EXT LAS LOMAS both strip to LAS LOMAS; URB has
                  // index 0 and EXT has index 2, so URB LAS LOMAS wins in either input order. An
                  // existing official name without an indicator is always replaced.
                  String existingName = info.getOfficialName();
                  StringWithTokens sa2 = new StringWithTokens(existingName);
                  String firstToken2 = sa2.getFirstToken();
                  int urbIndex1 = m_urbArray.indexOf(firstToken2);
                  int urbIndex2 = m_urbArray.indexOf(firstToken);
                  boolean replace = false;
                  
                  if(urbIndex1 < 0 && urbIndex2 >= 0)
                     replace = true;
                  else if(urbIndex2 >= 0 && urbIndex1 >= 0 && (urbIndex1 > urbIndex2))
                     replace = true;
                  
                  if(replace)
                     {
                     info = new UrbInfo(urbName, origStr, numTokens-1);
                     map.put(urbName, info);
                     }
                  }
               }
            }
      
         // Every original name is also listed under itself, unless a stripped entry already holds
         // that key; for example, LAS LOMAS already mapped to URB LAS LOMAS keeps that mapping.
         if(!map.containsKey(origStr))
            map.put(origStr, new UrbInfo(origStr, origStr, numTokens));
         }

      // Sorting by UrbInfo ordering and then reversing leaves the list running from longest name
      // to shortest.
      List valueList = new ArrayList(map.values());
      Collections.sort(valueList);
      Collections.reverse(valueList);

      return valueList;
      }
   
   /**
    * Returns the official name of the first entry in the ZIP's list whose name equals name
    * exactly. It returns name unchanged when the ZIP is null or nothing matches; for example, LAS
    * LOMAS may come back as URB LAS LOMAS.
    */
   public static String getOfficialUrbName(String name, String zipCode)
      {
      String urbName = name;

      if(zipCode != null)
         {
         List urbList = findUrbanizationsForZipCode(zipCode);
     
         if(urbList != null)
            {
            ListIterator li = urbList.listIterator();
   
            while(li.hasNext())
               {
               UrbInfo urbInfo = (UrbInfo)li.next();
         
               if(name.equals(urbInfo.getName()))
                  {
                  urbName = urbInfo.getOfficialName();
                  break;
                  }
               }
            }
         }
      
      return urbName;
      }
   
   /**
    * A single-token name is returned as it is, even when it is an indicator, so URB stays URB,
    * while URB LAS LOMAS loses its first token.
    */
   public static String stripUrbIndicator(String name)
      {
      StringWithTokens sa = new StringWithTokens(name);
      
      if(sa.size() > 1)
         {
         String firstToken = sa.getFirstToken();
      
         if(m_urbArray.contains(firstToken))
            sa.removeFirst();
         }
      
      return sa.toString();
      }
   
   /**
    * Command-line check that prints the entries stored for the ZIP given as the first argument.
    */
   public static void main(String [] args)
      {
      String   zip = args[0];
      List     l   = findUrbanizationsForZipCode(zip);
      
      System.out.println("zip is " + zip);
      System.out.println("URBS: " + l.size());
      
      for(int i = 0; i < l.size(); ++i)
         {
         UrbInfo urbInfo = (UrbInfo)l.get(i);
         System.out.println("\t\t" + urbInfo.getName() + "\t\t\t" + urbInfo.getOfficialName());
         }
      }
   }
