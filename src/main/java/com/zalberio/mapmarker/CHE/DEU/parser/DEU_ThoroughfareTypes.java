package com.zalberio.mapmarker.CHE.DEU.parser;

import com.zalberio.mapmarker.utils.FileUtilities;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class is used to load the thoroughfare type properties
 *
 */
public class DEU_ThoroughfareTypes {

  /**
   * Where findStreetType located the type: unknown, at the start or at the end of the main
   * address.
   */
  private final int TYPE_FOUND_UNKNOWN = 0;
  private final int TYPE_FOUND_START   = 1;
  private final int TYPE_FOUND_END     = 2;
  
  /**
   * Static initialisers run in textual order; these fields and m_keys must stay above the static
   * loader block that fills them.
   */
  private static Properties m_streetTypes            = null;
  private static HashMap    m_preferKeys             = new HashMap();
  private static String[]   m_sortedStreetTypes      = null;
  
  /**
   * Per-instance result of findStreetType; these fields are set only there.
   */
  private boolean           m_preChar                = false;
  private boolean           m_postChar               = false;
  private String            m_sepChar;
  private int               m_typeFound              = TYPE_FOUND_UNKNOWN;
  private String            m_type                   = "";
  private int               m_location               = -1;
  
  /**
   * Characters accepted as separator between a type and the rest of the street.
   */
  private char[]            m_tfareChars             = {' ', '.', '_', '-'};
    
  /**
   * Class that represents a street/thoroughfare type
   *
   *
   */
  static class KeyInfo {
    private String  m_type          = "";
    private String  m_preferredType = "";
    private String  m_properName    = "";
    private boolean m_canStart      = false;
    private boolean m_canEnd        = false;
    
    public KeyInfo() {
    }
    
    public String getTypeName() {
      return m_type;
    }
    
    public String getPreferredTypeName() {
      return m_preferredType;
    }
    
    public String getProperTypeName() {
      return m_properName;
    }
    
    public boolean canStart() {
      return m_canStart;
    }
    
    public boolean canEnd() {
      return m_canEnd;
    }
    
    /**
     * The value must hold four comma-separated tokens: preferred type, proper name, can-start
     * flag, can-end flag. Fewer tokens throw NoSuchElementException. A flag is true only for
     * "TRUE" in any case. Also records preferred to proper name in the shared m_preferKeys.
     */
    public void loadKey(Properties p, String k) {
      String          val    = p.getProperty(k);
      StringTokenizer tokens = new StringTokenizer(val, ",");
      m_preferredType = tokens.nextToken();
      m_properName    = tokens.nextToken();
      m_preferKeys.put(m_preferredType, m_properName);
      m_canStart      = tokens.nextToken().compareToIgnoreCase("TRUE") == 0;
      m_canEnd        = tokens.nextToken().compareToIgnoreCase("TRUE") == 0;
    }
  }
  
  private static HashMap m_keys = new HashMap();
  
  public DEU_ThoroughfareTypes() {
  }
  
  public boolean hasPreSeparator() {
    return m_preChar;
  }
  
  public boolean hasPostSeparator() {
    return m_postChar;
  }
  
  public String getSeparatorChar() {
    return m_sepChar;
  }
  
  public boolean foundAtStart() {
    return m_typeFound == TYPE_FOUND_START;
  }
  
  public boolean foundAtEnd() {
    return m_typeFound == TYPE_FOUND_END;
  }
  
  public String getTypeName() {
    return m_type;
  }
  
  public int getTypeNameLocation() {
    return m_location;
  }
  
  /**
   * Look for street type
   *
   * <pre>
   * pre: mainAddr contains a non-null mainAddr
   * post: true  if street type found
   *       false if street type not found or mainAddr is null
   * </pre>
   *
   * @param      mainAddr MainAddress to retrieve ths street type from
   * @return     true if a street type is found within the main address
   *             false if a street type is not found or mainAddr is null
   */
  public boolean findStreetType(String mainAddr) {
    boolean rc        = false;
    boolean prevRc    = false;
    
    m_preChar   = false;
    m_postChar  = false;
    m_sepChar   = null;
    m_typeFound = TYPE_FOUND_UNKNOWN;
    m_type      = "";
    m_location  = -1;
    
    if ((mainAddr == null) || (mainAddr.trim().length() == 0)) return false;
    
    String newMainAddr = mainAddr.trim();
    String savedMainAddr = newMainAddr;
       
    //replaces all space chars in mainAddr with a '-' char
    newMainAddr = savedMainAddr.replace(' ','-');
    
    if (m_sortedStreetTypes == null) {
       return rc;
    }
    
    int numberOfTypes = m_sortedStreetTypes.length;
    
    // Types are tried longest first. The loop ends once an end match sets rc, while a start match
    // keeps looking for an end type.
    for (int i = 0; i < numberOfTypes; i++) {
      if (rc == true) {
         return rc;
      }
      
      
      // Check to see if the type is at the start
      // of the main address.
      String type         = m_sortedStreetTypes[i];
                                                       
      boolean keepLooking = true;
      int     searchOffset = 0;
      
      // Scans every occurrence of the type; searchOffset moves one past a rejected match.
      while (keepLooking) {
        keepLooking = false;
        int idx     = indexOfIgnoreCase(searchOffset, newMainAddr, type);
        
        // With keepLooking false, continue ends the scan of this type: either no match, or a start
        // match when one is already recorded.
        if ((idx == -1) || ((idx == 0) && (prevRc == true))) continue;
        
        //!!!!!if the size of the type and the newMainAddr are the same then we found nothing!!!!!
        if (type.toUpperCase().length() == newMainAddr.toUpperCase().length()) return false; 
        
        KeyInfo keyInfo = getKeyInfo(type);
        if (keyInfo != null) {
          // A type at index 0 counts only if its key allows it to start a street.
          if ((idx == 0) && keyInfo.canStart()) {
            m_typeFound  = TYPE_FOUND_START;
            m_type       = type;
            
            // Check to see if we can strip out trailing stuff after the type without implementing a regex...
            if (m_type.compareToIgnoreCase(newMainAddr) != 0) {
              // Reads the character just after the type. The type is shorter than the address
              // here, so a type of length 5 reads index 5 safely.
              String s = savedMainAddr.substring(m_type.length(), m_type.length() + 1);
              if (StringUtilities.isSpecialChar(s.charAt(0), m_tfareChars)) {
                m_postChar = true;
                m_sepChar  = s;
              }
            }
            
            prevRc       = true;
            m_location   = idx;
          }
          else if (idx == 0) {
            searchOffset = idx + 1;
            keepLooking = true;
          }
          
          // End match: the type ends exactly at the end, e.g. idx 7 plus length 5 for a
          // 12-character address.
          if ((idx > 0) && (idx + type.length() == newMainAddr.length()) && keyInfo.canEnd()) {
            m_typeFound  = TYPE_FOUND_END;
            m_type       = type;
            
            // Sneak the seperator out.
            String s = savedMainAddr.substring(idx - 1, idx);
            if (StringUtilities.isSpecialChar(s.charAt(0), m_tfareChars)) {
              m_preChar  = true;
              m_sepChar  = s;
            }
            
            rc        = true;
            m_location= idx;
          }
          else if  ((idx > 0) && (idx + type.length() == newMainAddr.length())) {
            // A type at the end that cannot end a street is not taken as a street type.
            rc        = false;
          }
          else {
            searchOffset = idx + 1;
            keepLooking  = true;
          }
        }
        
        keyInfo = null;
      }//while
    }
   
    // True when a type was found at the start or at the end.
    return prevRc ? prevRc : rc;
  }
  
  /**
   * Lookup the preferred street type name of the found type in the properties object
   *
   * <pre>
   * pre:  A street type has been found
   * post: object not modified
   *       empty string if no street type was found
   *       preferred street type name if there is one
   * </pre>
   *
   * @return Preferred street type, empty if no type was found
   */
   public String getPreferredTypeName() {
     String ptn = "";
     
     // Empty when findStreetType has not found a type.
     if (this.m_type.trim().length() > 0) {
        KeyInfo k = new KeyInfo();
        // Reparses the property of the found type, which also re-adds its entry to m_preferKeys.
        k.loadKey(m_streetTypes, getTypeName());
        ptn = k.getPreferredTypeName();
     }
     
     return ptn;
   }  
   
  /**
   * Lookup the preferred street type name in the properties object
   *
   * <pre>
   * pre:  Named type occurs as a key or value in the properties object
   * post: Built in object preferred string, type, object not modified
   *       null if string param was null
   *            if preferred street does not exist
   *       preferred street type name if there is one
   * </pre>
   *
   * @param  word String of the street type
   * @return Preferred street type, null if not found
   */
  public static String getPreferredTypeName(String word) {
    if ((word==null) || (word.trim().length() == 0)) {
      return null;
    } else {
      // Work around in order to make comparison easier
      String str = word.trim();
      // Same space-to-'-' conversion as findStreetType; case is ignored.
      str = str.replace(' ', '-');
      
      int numberOfTypes = m_sortedStreetTypes.length;
    
      for (int i = 0; i < numberOfTypes; i++) {
        String type = m_sortedStreetTypes[i];
        if( str.equalsIgnoreCase(type))
        {
          KeyInfo k = getKeyInfo(type.toUpperCase());
          if ( k != null ) {
            return k.getPreferredTypeName();
          }
        }  
      }
    }
    
    return null;     
  }
  
  private static KeyInfo getKeyInfo(String key) {
     Object     o   = m_keys.get(key);
    
     if (o != null) {
       return (KeyInfo)o;
     }
     
     return null; 
  }
  
  /**
   * Finds find in source starting at start, ignoring case
   *
   * @param start  index to start searching from
   * @param source String to search in
   * @param find   String to search for
   * @return  index of the first match, -1 if not found
   */
  private int indexOfIgnoreCase(int start, String source, String find) {
    int rc      = -1;
    int idx     = -1;
    
    // A find string longer than the source never matches.
    if (find.length() <= source.length()) {
      char[]       src     = source.toCharArray();
      char[]       fnd     = find.toCharArray();
      int          srcLen  = src.length;
      int          fndLen  = fnd.length;
    
      // find must be non-empty, or fnd[0] throws. Case is compared through toUpperCase per
      // character.
      char         f       = Character.toUpperCase(fnd[0]);
      char         s       = 0;
    
      // Find the first char.
      for (int i = start; i < srcLen; i++) {
        s = Character.toUpperCase(src[i]);
        
        if (s == f) {
          idx = i;
          
          // Check to see if we have enough chars to do a comparison
          if (source.substring(idx).length() < fndLen) {
            return -1;
          }
          
          if (equalIgnoreCase(source.substring(idx, idx + fndLen).toCharArray(), find.toCharArray())) {
            return idx;
          }
        }
      }
    }
    
    return rc;
  }
  
  private boolean equalIgnoreCase(char[] src, char[] fnd) {
    int len = src.length;
    
    if (len != fnd.length) {
      return false;
    } else {
      for (int i = 0; i < len; i++) {
        char s = src[i];
        char f = fnd[i];
        
        if (Character.toUpperCase(s) != Character.toUpperCase(f)) {
          return false;
        }
      }
    }
    
    return true;
  }
  
  /**
   * Get sorted array of street types
   *
   * <pre>
   * pre: -
   * post: String array with key values from the properties file
   *       with entries longest to shorted in length
   * </pre>
   *
   * @return Sorted string array
   * @throws  IOException
   */
  private static String[] getSortedStreetTypes() throws IOException {
    int numberOfKeys = m_keys.size();
    
    if ((m_keys == null) || (numberOfKeys == 0)) {
       return null;
    }
    
    String[] keyTypes = new String[numberOfKeys];
    
    int i = 0;
    // Keys come from the same property names that filled m_keys, so their count equals
    // numberOfKeys.
    for (Enumeration e = m_streetTypes.propertyNames() ; e.hasMoreElements() ;) {
      String type   = (String) e.nextElement();
      keyTypes[i] = type;
      i++;
    }
    
    // Sort array
    for (i = 0; i < numberOfKeys - 1; i++) {
      for (int j = i + 1; j < numberOfKeys; j++) {
          if (keyTypes[i].trim().length() < keyTypes[j].trim().length()) {
            String temp   = new String(keyTypes[i]);
            keyTypes[i]   = keyTypes[j];
            keyTypes[j]   = temp;
          }
      }
    }
    
    return keyTypes;
  }
  
  /**
   * Lookup the proper Street name in the properties object
   *
   * <pre>
   * pre:  Named type occurs as a key or value in the properties object
   * post: Built in object preferred string, type, object not modified
   *       null if string param was null
   *            if preferred street does not exist
   *       preferred street proper name if there is one
   * </pre>
   *
   * @param  key String of the street key
   * @return Preferred street proper name, null if not found
   *
   */
  public static String lookupProperName(String key)  {
    // Keyed by preferred type name, not by the type key.
    if ((key != null) && (key.length() != 0)) {
      return (String) m_preferKeys.get(key);
    }
    
    return null;
  }
  
  /**
   * Lookup the preferred street type name in the properties object
   *
   * <pre>
   * pre:  Named type occurs as a key or value in the properties object
   * post: Built in object preferred string, type, object not modified
   *       null if string param was null
   *            if preferred street does not exist
   *       preferred street type name if there is one
   * </pre>
   *
   * @param  key String of the street type
   * @return Preferred street type, null if not found
   */
  public static String lookupPreferredName(String key) {
    if (key == null) return null;
    
    // Exact, case-sensitive key lookup, unlike isStreetType.
    Object o = m_keys.get(key);
    if (o != null) {
      return ((KeyInfo) o).getPreferredTypeName();
    }
    
    return null;
  }
  
  /**
   * Determines if the given word is a street type.
   *
   * @param  word String to examine
   *
   * @return true if the passed in word is a street type.
   */
  public static boolean isStreetType(String word) {
    if ((word==null) || (word.trim().length() == 0)) {
      return false;
    } else {
      // Work around in order to make comparison easier
      String str = word.trim();
      str = str.replace(' ', '-');
      
      int numberOfTypes = m_sortedStreetTypes.length;
    
      for (int i = 0; i < numberOfTypes; i++) {
        String type = m_sortedStreetTypes[i];
        if (str.equalsIgnoreCase(type)) {
          return true;
        }
      }
    }
    
    return false;
  }
  
  static {
    try {
      // Any failure while loading, such as a missing file or a malformed entry, is rethrown as
      // RuntimeException, which fails class initialisation.
      if (m_streetTypes == null) {
        // Load property objects
        m_streetTypes = FileUtilities.loadProperties("com/zalberio/mapmarker/CHE/DEU/parser/DEU_ThoroughfareTypes.properties");
        
        KeyInfo    key;
        String     type;
        for (Enumeration e = m_streetTypes.propertyNames() ; e.hasMoreElements() ;) {
          key  = new KeyInfo();
          type = (String) e.nextElement();
          key.loadKey(m_streetTypes, type);
          m_keys.put(type, key);
        }
        
        // Sorted Street Types array
        m_sortedStreetTypes = getSortedStreetTypes();
      }
    } catch (Throwable T) {
      T.printStackTrace();
      throw new RuntimeException("Unable to load required files for DEU_Parser.");
    }
  }
}
