package com.zalberio.mapmarker.DEU.parser;

import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class encapsulates functionality that will verify that a street address
 * contains one of the street types that were specified in the resource file, DEU_ThoroughfareTypes.properties. If
 * any matches are found, the methods provided in this class will return information
 * about the street type and any inconsistencies detected.
 *
 */
public class DEU_ThoroughfareTypes
{

   // State indicators for street type found
   private final int TYPE_FOUND_UNKNOWN = 0;    // Indicates street type is not found
   private final int TYPE_FOUND_START   = 1;    // Street type found at start
   private final int TYPE_FOUND_END     = 2;    // Street type found at end

   // States for special chars found with PTT
   private boolean m_preChar = false;
   private boolean m_postChar = false;
   private String  m_sepChar;

   /**
    * The lookup results live in instance fields that findStreetType resets at the start of each
    * call. The street type tables are static and shared.
    */
   private int m_typeFound = TYPE_FOUND_UNKNOWN;
   private String m_type = "";
   private int m_location = - 1;
   /**
    * Characters accepted as a separator directly before or after a matched street type.
    */
   private char[] m_tfareChars = new char[] { ' ', '.', '_', '-' };

   private static Properties m_streetTypes = null;
   private static HashMap m_preferKeys = new HashMap(); // preferred type to proper name map
   private static String[] m_sortedStreetTypes = null;
   private static HashMap m_keys = new HashMap();


   /**
    * Static constructor will create a string array containing the unique
    * street types specified in the DEU_ThoroughfareTypes.properties file.
    */
   static
   {
      // Any failure while loading is rethrown as RuntimeException, including a missing resource or
      // a malformed entry. Thrown from a static initializer, it leaves the class unusable for the
      // rest of the run.
      try
      {
         if (m_streetTypes == null)
         {
            m_streetTypes = new Properties();
            InputStream in = DEU_ThoroughfareTypes.class.getResourceAsStream("DEU_ThoroughfareTypes.properties");
            try
            {
               m_streetTypes.load(in);
            }
            finally
            {
               if (in != null) in.close();
            }

            // Load the KeyInfo objects
            Enumeration e = m_streetTypes.propertyNames();
            while (e.hasMoreElements())
            {
               KeyInfo key = new KeyInfo();
               String type = (String)e.nextElement();
               // loadKey also records the preferred-to-proper name pair in m_preferKeys, so both
               // maps are filled in this one pass.
               key.loadKey(m_streetTypes, type);
               m_keys.put(type, key);
            }

            // Must run after m_keys is filled, since the array size comes from m_keys.size().
            m_sortedStreetTypes = getSortedStreetTypes();
         }

      }
      catch (Throwable T)
      {
         T.printStackTrace();
         throw new RuntimeException("Unable to load required files for DEU_Parser.");
      }
   }

   static class KeyInfo
   {
      private String m_type = "";
      private String m_preferredType = "";
      private String m_properName = "";
      private boolean m_canStart = false;
      private boolean m_canEnd = false;

      public String getTypeName()
      {
         return m_type;
      }

      public String getPreferredTypeName()
      {
         return m_preferredType;
      }

      public String getProperTypeName()
      {
      	return m_properName;
      }

      public boolean canStart()
      {
         return m_canStart;
      }

      public boolean canEnd()
      {
         return m_canEnd;
      }

      /**
       * Each value needs at least four comma-separated fields: preferred type, proper name,
       * can-start flag and can-end flag. Fewer fields throw NoSuchElementException, and a missing
       * key throws NullPointerException. A flag is true only for the text TRUE in any case. A
       * later entry with the same preferred type overwrites its proper name.
       */
      public void loadKey(Properties p, String k)
      {
         String val = p.getProperty(k);
         StringTokenizer tokens = new StringTokenizer(val, ",");

         m_preferredType = tokens.nextToken();
         m_properName = tokens.nextToken();
         DEU_ThoroughfareTypes.m_preferKeys.put(m_preferredType, m_properName);
         m_canStart = tokens.nextToken().compareToIgnoreCase("TRUE") == 0;
         m_canEnd   = tokens.nextToken().compareToIgnoreCase("TRUE") == 0;
      }
   }

   /**
    * Indicates use of a valid separating char preceding the street type.
    *
    * @return Value of m_preChar
    */
   public boolean hasPreSeparator()
   {
      return m_preChar;
   }

   /**
    * Indicates use of a valid separating char after the street type.
    *
    * @return Value of m_postChar
    */
   public boolean hasPostSeparator()
   {
      return m_postChar;
   }

   /**
    * Gets the separator char preceding or following the street type.
    *
    * @return Value of m_sepChar
    */
   public String getSeparatorChar()
   {
      return m_sepChar;
   }

   /**
    * Checks whether the street type found is located at the start of the specified
    * address.
    *
    * @return true if street type found at start of specified address.
    */
   public boolean foundAtStart()
   {
      return m_typeFound == TYPE_FOUND_START;
   }

   /**
    * Checks whether the street type found is located at the end of the specified
    * address.
    *
    * @return true if street type found at end of specified address.
    */
   public boolean foundAtEnd()
   {
      return m_typeFound == TYPE_FOUND_END;
   }

   /**
    * Gets the name of the street type found in the specified address.
    *
    * @return Name of the street type found in the specified address.
    */
   public String getTypeName()
   {
      return m_type;
   }

   /**
    * Gets the location of the street type name.
    *
    * @return Location of the street type name.
    */
   public int getTypeNameLocation()
   {
      return m_location;
   }

   /**
    * Examines the specified address and, as soon as a street type is found,
    * returns true. Otherwise, false is returned.
    *
    * @param mainAddr The street address being tested.
    * @return true if a street type has been found within the specified address;
    * false if no street type could be found.
    */
   public boolean findStreetType(String mainAddr)
   {
      // Types are tried longest first. A match at position 0 is recorded as a start type only if
      // canStart allows it, and searching goes on. A canEnd match that touches the end of the
      // address stops all searching. Dashes replace spaces one for one, so positions agree with
      // the trimmed original.
      boolean rc     = false;
      boolean prevRc = false;

      m_preChar   = false;
      m_postChar  = false;
      m_sepChar   = null;
      m_typeFound = TYPE_FOUND_UNKNOWN;
      m_type      = "";
      m_location  = -1;

      if (mainAddr == null || mainAddr.trim().length() == 0) return false;

      String newMainAddr   = mainAddr.trim();
      String savedMainAddr = newMainAddr;

      // Replace single spaces between words with single dashes so that
      // a multi word street type can appear in the properties file.
      // The search for a street type is case insensitive.
      newMainAddr = savedMainAddr.replace(' ', '-');

      if (m_sortedStreetTypes == null) return rc;

      int numberOfTypes = m_sortedStreetTypes.length;
      for (int i = 0; i < numberOfTypes; i++)
      {
         // Break the loop if street type has been found
         if (rc) break;

         String type = m_sortedStreetTypes[i];
         boolean keepLooking = true;
         int searchOffset = 0;

         // Search for street type within address until no more matches found.
         while (keepLooking)
         {
            // Reset first so that the continue below leaves the while loop instead of repeating
            // it.
            keepLooking = false;
            int idx = indexOfIgnoreCase(searchOffset, newMainAddr, type);
            if (idx != -1)
            {
               // A longer type was already found at the start (e.g. HILL-BUTTE
               // before BUTTE); ignore further matches at the start.
               if(idx == 0 && prevRc) continue;

               // A match as long as the address means the type is the whole address. This returns
               // false even if a start type was recorded earlier.
               if (type.toUpperCase().length() == newMainAddr.toUpperCase().length())
               {
                  // The whole address is a street type
                  return false;
               }

               KeyInfo keyInfo = getKeyInfo(type);

               if (keyInfo != null)
               {
                  // A possible match was found. Verify it.
                  if (idx == 0 && keyInfo.canStart())
                  {
                     m_typeFound = TYPE_FOUND_START;
                     m_type = type;

                     if (m_type.compareToIgnoreCase(newMainAddr) != 0)
                     {
                        // Need to get substring length of type since idx is for the savedMainAddr
                        String s = savedMainAddr.substring(m_type.length(), m_type.length() + 1);
                        if (StringUtilities.isSpecialChar(s.charAt(0), m_tfareChars))
                        {
                           m_postChar = true;
                           m_sepChar = s;
                        }
                     }

                     prevRc = true;
                     // Continue further to see if there is any ambiguity, like ST instead of WEST
                     m_location = idx;
                  }
                  else if (idx == 0)
                  {
                     // A type that may not start an address is skipped at position 0 and searched
                     // again from position 1.
                     searchOffset = idx + 1;
                     keepLooking = true;
                  }

                  // The type must end exactly at the last character. For a 10-character address
                  // and a 3-character type, idx must be 7.
                  if (idx > 0 && idx + type.length() == newMainAddr.length() && keyInfo.canEnd())
                  {
                     m_typeFound = TYPE_FOUND_END;
                     m_type = type;
                     // idx is at least 1 here, so the character before the type exists.
                     String s = savedMainAddr.substring(idx - 1, idx);
                     if (StringUtilities.isSpecialChar(s.charAt(0), m_tfareChars))
                     {
                        m_preChar = true;
                        m_sepChar = s;
                     }
                     rc = true;
                     m_location = idx;
                  }
                  else if (idx <= 0 || idx + type.length() != newMainAddr.length())
                  {
                     // Every other match, including a start match just recorded, moves the search
                     // one character on.
                     searchOffset = idx + 1;
                     keepLooking  = true;
                  }


               } // Found match in street type map
               keyInfo = null;

            } // Found a possible match in the address

         } // Continue pattern match until keepLooking is false

      } // For each entry in street type map

      // A type found at the start counts even if no type was found at the end
      return (prevRc == true) ? prevRc : rc;
   } // End method


   /**
    * Obtains the preferred street type for the street type found within the specified
    * address.
    *
    * @return Preferred street type to use instead of the street type found.
    */
   public String getPreferredTypeName()
   {
      String ptn = "";
      if (m_type.trim().length() > 0)
      {
         // Rebuilds the KeyInfo from the properties, which writes the same pair into m_preferKeys
         // again. Returns "" when no type was found.
         KeyInfo k = new KeyInfo();
         k.loadKey(m_streetTypes, getTypeName());
         ptn = k.getPreferredTypeName();
      }
      return ptn;
   }

   public static String getPreferredTypeName(String word)
   {
      if (word == null || word.trim().length() == 0) return null;

      String str = word.trim();
      str = str.replace(' ', '-');

      KeyInfo keyInfo;

      int numberOfTypes = m_sortedStreetTypes.length;

      String type;

      for (int i = 0; i < numberOfTypes; i++)
      {
         type = m_sortedStreetTypes[i];

         if (str.equalsIgnoreCase(type))
         {
            // The key is upper-cased before the lookup, so only property keys written in upper
            // case are found.
            keyInfo = getKeyInfo(type.toUpperCase());
            if (keyInfo != null)
            {
               return keyInfo.getPreferredTypeName();
            }
         }
      }

      return null;

   }

   private static KeyInfo getKeyInfo(String key)
   {
      Object o = m_keys.get(key);
      if (o != null)
      {
         return (KeyInfo)o;
      }
      return null;
   }


   /**
    * Performs a case-insenstive search of the specified text. This method differs
    * from the normal java.lang.String indexOf method in that it allows the location
    * specified by the start argument to be offset into the source string.
    *
    * @param start Offset in the source string at which the search starts
    * @param source String being searched
    * @param find String being used to search by
    * @return Value of location in source string that contained find; -1 if
    * not found.
    */
   private int indexOfIgnoreCase(int start, String source, String find)
   {
      int rc = -1;
      // A search text longer than the source can never match.
      if (find.length() <= source.length())
      {
         char[] src = source.toCharArray();
         char[] fnd = find.toCharArray();

         int srcLen = src.length;
         int fndLen = fnd.length;

         // Only positions whose first character matches are compared in full. For source "A-B-C",
         // find "B-C" and start 0, the result is 2.
         char f = Character.toUpperCase(fnd[0]);
         char s;

         int idx = -1;

         for (int i = start; i < srcLen; i++)
         {
            s = Character.toUpperCase(src[i]);
            if (s == f)
            {
               idx = i;
               // verify that the rest of the two arrays match
               if (source.substring(idx).length() < fndLen)
               {
                  // Once fewer characters remain than the search text holds, no later position can
                  // match either.
                  return -1;
               }

               if (equalIgnoreCase(source.substring(idx, idx + fndLen).toCharArray(), find.toCharArray())) return idx;
            }
         }
      }

      return rc;
   }

   /**
    * Custom implementation of the java.lang.String equalsIgnoreCase
    * that works with character arrays.
    *
    * @param src Source char array
    * @param fnd Find char array
    * @return true if the specified char arrays are equal, ignoring
    * case.
    */
   private boolean equalIgnoreCase(char[] src, char[] fnd)
   {
      int len = src.length;
      if (len != fnd.length)
      {
         return false;
      }
      else
      {
         for (int i = 0; i < len; i++)
         {
            char s = src[i];
            char f = fnd[i];
            if (Character.toUpperCase(s) != Character.toUpperCase(f)) return false;
         }
      }
      return true;
   } // End method

   /**
    * Obtains all unique street type tokens specified in the DEU_ThoroughfareTypes.properties
    * file. These values are used as keys within a Java HashMap and as such,
    * cannot be repeated.
    */
   private static String[] getSortedStreetTypes() throws IOException
   {
      int i = 0;

      int numberOfKeys = m_keys.size();
      // Returns null when no keys were loaded. findStreetType checks for that null.
      if (m_keys == null || numberOfKeys == 0) return null;
      String[] keyTypes = new String[numberOfKeys];

      // These are the same names that filled m_keys, so exactly numberOfKeys entries are written.
      Enumeration e = m_streetTypes.propertyNames();
      while (e.hasMoreElements())
      {
         String type =  (String)e.nextElement();
         keyTypes[i] = type;
         i++;

      }

      //Sort the entries in keyTypes in the order
      //of decreasing length. This is needed because we
      //need our pattern match algorithm to find
      //HILL-BUTTE before BUTTE
      for (i = 0; i < numberOfKeys - 1; i++)
      {
         for (int j = i + 1; j < numberOfKeys; j++)
         {
            // Swaps whenever a later entry is longer after trimming, which gives decreasing
            // length. Equal lengths keep no set order. AB, AB-CD and ABC become AB-CD, ABC, AB.
            if ( keyTypes[i].trim().length() < keyTypes[j].trim().length() )
            {
               String temp = new String(keyTypes[i]);
               keyTypes[i] = keyTypes[j];
               keyTypes[j] = temp;
            }
         }
      }

      return keyTypes;
   }

   /**
    * Looks up the proper name for a preferred street type.
    *
    * @param key Preferred street type
    * @return Proper name, or null if not known
    */
   public static String lookupProperName(String key)
   {
      if (key == null || key.length() == 0) return null;
      else
      {
         // Keys are preferred type names exactly as written in the properties file, and the lookup
         // is case-sensitive.
         return (String)m_preferKeys.get(key);
      }
   }

   public static String lookupPreferredName(String key)
   {
      // The lookup uses the exact, case-sensitive property key. Unlike isStreetType, it does not
      // turn spaces into dashes.
      if (key == null) return null;
      else
      {
         // Look up the preferred type for the given street type
         Object o = m_keys.get(key);
         if (o != null)
         {
            return ((KeyInfo)o).getPreferredTypeName();
         }
         else
         {
            return null;
         }
      }
   }

   /**
    * Determines if the provided token is a valid street type.
    *
    * @param word Token (word) to check for existence within the DEU_ThoroughfareTypes.properties file.
    *
    * @return true if the specified string is a known street type; false if not.
    */
   public static boolean isStreetType(String word)
   {
      if (word == null || word.trim().length() == 0) return false;

      String str = word.trim();
      // Spaces become dashes to match multi-word keys. The comparison ignores case and counts
      // whole-token matches only.
      str = str.replace(' ', '-');

      int numberOfTypes = m_sortedStreetTypes.length;

      String type;
      for (int i = 0; i < numberOfTypes; i++)
      {
         type = m_sortedStreetTypes[i];
         if (str.equalsIgnoreCase(type)) { return true; }
      }

      return false;

   }

}
