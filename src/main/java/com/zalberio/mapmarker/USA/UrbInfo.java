/*
 * Holds one urbanization entry: a name to match, the official name it maps to, and the name's
 * token count.
 */
package com.zalberio.mapmarker.USA;

public class UrbInfo implements Comparable
   {
   private final String   name;
   private final String   officialName;
   private final int      numTokens;

   public UrbInfo(String name, String officialName, int numTokens)
      {
      this.name = name;
      this.officialName = officialName;
      this.numTokens = numTokens;
      }

   public String getName()
      {
      return name;
      }

   public String getOfficialName()
      {
      return officialName;
      }

   public int getNumTokens()
      {
      return numTokens;
      }

   /**
    * Shorter names sort lower, so LOMAS comes before LAS LOMAS. Equal lengths fall back to the
    * name text, and equal names fall back to the official name in reverse, so URB X sorts below
    * EXT X.
    */
   public int compareTo(Object o)
      {
      UrbInfo info = (UrbInfo)o;
      int len1 = this.name.length();
      int len2 = info.name.length();
      int value = 0;
   
      if(len1 > len2)
         value = 1;
      else if(len1 < len2)
         value = -1;
      else
         {
         value = this.name.compareTo(info.name);
   
         if(value == 0)
            value = -1 * this.officialName.compareTo(info.officialName);
         }
   
      return value;
      }
   }
