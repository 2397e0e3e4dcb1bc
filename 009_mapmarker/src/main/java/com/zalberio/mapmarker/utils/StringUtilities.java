package com.zalberio.mapmarker.utils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Provides string utility methods.
 */

public class StringUtilities
{

/**
 * Tests whether the supplied String is a number or not.  Will return false is
 * a numeric is found within a String but the String is not just a numeric
 * @param intstring java.lang.String
 * @return boolean (true if a number, false if the String is a numeric and
 *     characters or symbols etc.)
 * @category String Utilities
 */
    public static boolean isNumeric(String intstring) {
        // Double.parseDouble also accepts "1e3", "NaN", "Infinity", a trailing "d" or "f", and
        // surrounding whitespace. A null argument throws NullPointerException rather than
        // returning false.
        try {
            Double.parseDouble(intstring);
        }
        catch (NumberFormatException expn)
        {
            return false;
        }
        return true;
    }

/**
 * Returns true if there is a numeric anywhere in the supplied String
 * @param astring java.lang.String
 * @return boolean (true if there is a numeric anywhere in astring - will return
 *    true for a numeric with other non-numeric characters, or false if there
 *    are no numerics)
 * @category String Utilities
 */
    public static boolean hasNumeric(String astring) {

      // Digits are returned as their own tokens, so each digit is tested alone. Non-digit runs
      // such as "NaN" also parse and count. An empty string gives false.
      StringTokenizer st = new StringTokenizer(astring, "0123456789", true);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (isNumeric(token))
                return true;
        }
        return false;
    }

/**
 * Returns true if a supplied String is a numeric range in the format int[-OR-to[int].
 * @param astring java.lang.String
 * @return boolean
 * @category String Utilities
 */
    public static boolean isNumericRange(String astring) {
        // Each of '-', ' ', 't', 'o', 'T', 'O' is a separate delimiter, so "5 to 10" and "5-10"
        // both give tokens 5 and 10. A minus sign never stays part of a number.
        StringTokenizer st = new StringTokenizer(astring, "- toTO", false);
        if (st.countTokens() == 2) {
          String s1 = st.nextToken();
          String s2 = st.nextToken();
          if (isNumeric(s1) && isNumeric(s2))
              return true;
        }
        return false;
    }

/**
 * Tests if a String is an ordinal with a format of 1st 2nd 3rd 4th
 * ... and return true if so.  Requires that the supplied String contains a
 * numeric and ends with ST, ND, RD or TH.
 * @param astring java.lang.String
 * @return boolean (true if the String is ordinal, false otherwise)
 * @category String Utilities
 */
    public static boolean isOrdinal(String astring) {

        // For example, "21st" and " 3rd " are true. The suffix is not matched to the number, so
        // "1th" is true as well.
        if (hasNumeric(astring)) {
            String str = astring.trim().toUpperCase();
            if (str.endsWith ("ST") || str.endsWith ("ND")
                || str.endsWith ("RD") || str.endsWith ("TH")) {
                if (isNumeric(str.substring(0, str.length() -2)))
                    return true;
            }
        }
        return false;
    }

/**
 * Returns true if the number using dd/dddd is a fraction and that value is < 1
 * @param astring java.lang.String
 * @return boolean
 * @category String Utilities
 */
    public static boolean isFractionalNumber(String astring) {
        if (hasNumeric(astring)) {
            StringTokenizer st = new StringTokenizer(astring, "/", false);
            if (st.countTokens() == 2) {
                String s1 = st.nextToken();
                String s2 = st.nextToken();
                if (isNumeric(s1) && isNumeric(s2)) {
                  // Forms that isNumeric accepted but Integer.valueOf rejects, such as "1.5",
                  // give false.
                  int dd1;
                  int dd2;
                  try {
                      dd1 = Integer.valueOf(s1).intValue();
                      dd2 = Integer.valueOf(s2).intValue();
                  } catch (NumberFormatException e) {
                      return false;
                  }
                  // Integer division: 3/4 gives 0, so true; 4/4 and 7/4 give 1, so false. A zero
                  // denominator gives false.
                  if (dd2 != 0 && dd1/dd2 < 1 )
                      return true;
                }
            }
        }
        return false;
    }

/** 
Replaces occurrences of stringtosearchfor in source with replacereplacementwith.
@category String Utilities
*/
    public static String replaceWith(String source, String stringtosearchfor, String replacereplacementwith){
      StringBuffer targetBuffer = new StringBuffer(source);

      // The search resumes after each replacement, so text produced by earlier
      // replacements is not searched again.
      int loc = targetBuffer.toString().indexOf(stringtosearchfor,0);
      while (loc >= 0 && stringtosearchfor.length() != 0) {
          targetBuffer = targetBuffer.replace(loc, loc+stringtosearchfor.length(), replacereplacementwith);
          // Stops once the replacement reaches the buffer end.
          if (loc+replacereplacementwith.length() < targetBuffer.toString().length())
              loc = targetBuffer.toString().indexOf(stringtosearchfor,loc+replacereplacementwith.length());
          else
              loc = -1;
      }
      return(targetBuffer.toString());
    }

/**
 Returns a version of the source string with any character not in the
 allowedchars String removed.
@param source The original String, which may include characters not in 
       allowedchars
@param allowedchars String with allowed characters
@return String with only allowed characters from source
@category String Utilities
*/
    public static String trimToChars(String source, String allowedchars){
      int length = source.length();
      StringBuffer newstring = new StringBuffer(length);
      char[] c_array = source.toCharArray();
      for (int i = 0; i < length; i++) {
           char c = c_array[i];
           if (allowedchars.indexOf(c) >= 0)
               newstring.append(c);
      }
      return newstring.toString();
    }

    /**
     * case insensitive version of above.
     */
    public static String trimToCharsIgnoreCase(String source, String allowedchars){
      int length = source.length();
      StringBuffer newstring = new StringBuffer(length);
      // Relies on upper-casing keeping the length, so that index i addresses the same char in
      // source. 'ß' becomes "SS" and shifts the indices.
      char[] c_array = source.toUpperCase().toCharArray();
      String uc_allowed = allowedchars.toUpperCase();
      for (int i = 0; i < length; i++) {
           char c = c_array[i];
           if (uc_allowed.indexOf(c) >= 0)
               newstring.append(source.charAt(i));
      }
      return newstring.toString();
    }

    /**
     * concatenates a file or directory name to a directory path using the
     * system's path separator.
     * @param path the first part of the path - the directory path to append
     *        to.
     * @param item the second part of the path to append.
     * @return a file path.
     */
    public static String appendToPath(String path, String item) {
        // A null path returns item unchanged, even if item is null too. A null item returns path
        // with one trailing separator.
        if (path == null) {
            return item;
        }

        String delim = System.getProperty("file.separator");
        if (item == null) {
            if (!path.endsWith(delim)) {
                return path + delim;
            }
            return path;
        }
        int length = path.length() + item.length() + 1;
        StringBuffer filePath = new StringBuffer(length);
        filePath.append(path);
        // The separator is added only when missing: with '/', ("a", "b") and ("a/", "b") both give
        // "a/b".
        if (!path.endsWith(delim)) {
            filePath.append(delim);
        }
        filePath.append(item);

        return filePath.toString();
    }
    
/**
 *@param aString String
 *@param fieldWidth int
 *@category String Utilities
 */
    public static boolean isValidNumberFormat(String aString, int fieldWidth) {
        boolean flg = false;
        if ( aString == null || aString.trim().length() == 0) return false;
        
        // Length is checked after trimming but digits before, so any leading or trailing space
        // makes the result false.
        if (  aString.trim().length() == fieldWidth)
            flg = true;
        else
            return false;
        
        for ( int i = 0 ; i < aString.length() ; i ++){
            char aCharacter = aString.charAt(i);
            // Only ASCII '0' to '9' pass.
            int aInt = (int) aCharacter - 0x30;
            if ( aInt < 0 || aInt > 9  ) {
                return false;
            }
        }
               
        return flg;
    }
    
/**
*@param c char
*@param stringChars char[]
*@category String Utilities
*/
    public static boolean isSpecialChar(char c, char[] stringChars) {
        
        boolean ans = false;
        for ( int i = 0; i < stringChars.length; i ++ )
            if ( c == stringChars[i]) {
                ans = true;
                break;
            }
            
            return ans;
    }
/**    
*@category String Utilities
*/
    public static LinkedList tokensToList(StringTokenizer tLst) {
        
        // Returns null, not an empty list, when there are no tokens. The tokenizer is consumed
        // either way.
        LinkedList retval = null;
        
        if (tLst.countTokens() == 0) {
            return retval;
        }
        
        retval = new LinkedList();
        String tokenStr = " ";
        while (tLst.hasMoreTokens()) {
            tokenStr =  tLst.nextToken();
            retval.add(tokenStr);
        }
        
        return retval;
        
    }
/**    
*@param source String
*@param delim String
*@category String Utilities
*/
    public static String toProperCase(String source, String delim) {
        
        if ( source == null )
            return null;
            
        String  base = new String(""),
                raw = source,
                lRaw = raw.toLowerCase();
        
        // Each character of delim is a separate delimiter.
        StringTokenizer tLst = new StringTokenizer(lRaw,  new String(delim));
            
        int idx = 0;
        String tokenStr = " ";
        int limit = 0;
        while (tLst.hasMoreTokens() && idx < lRaw.length() && isSpecialChar(lRaw.charAt(idx), delim.toCharArray())) {
            base = base + lRaw.charAt(idx);
            idx++;
        }
        while (tLst.hasMoreElements()) {
                  
            tokenStr =  tLst.nextToken();
            if ( tokenStr == null) 
                continue;
            
            tokenStr = tokenStr.substring(0,1).toUpperCase() + tokenStr.substring(1);
            
            // Assumes base reproduces the source so far, then copies the delimiters that follow
            // the token. For example, "hello world" gives "Hello " and then "Hello World".
            limit = base.length() + tokenStr.length();
            
            for (int i = limit; i < lRaw.length() ; i ++) {
                char c = lRaw.charAt(i);
                // A NUL char also ends the copying.
                if ( c == 0 || !isSpecialChar(c, delim.toCharArray())) 
                    break;          
                tokenStr = tokenStr + c;
            }
             
            base = base + tokenStr ;
        }
       
        return base;
        
    }
/**
@category String Utilities
*/
    public static String toProperCase(String source) {
        
        return toProperCase(source,  new String(" .-\t\n\r\f"));
        
    }
/**
* @param c char
* @category String Utilities
*/
    public static boolean isAlpha(char c) {
        // Only the ASCII letters A to Z count. Accented letters give false.
        char uc = Character.toUpperCase(c);
        
        if (uc < 'A' || uc > 'Z')
            return false;
        
        return true;
    }

/**
 * 
 * @param lst  List
 * @param returnLines Boolean 
 * @category String Utilities
 */
    public static StringBuffer listToBuffer(List lst, boolean returnLines) {
        
        StringBuffer resultBfr = new StringBuffer();
        // A null list gives an empty buffer. A null element throws NullPointerException.
        if ( lst != null) {
            Iterator itr = lst.iterator();
            while(itr.hasNext()) {
                resultBfr.append((String) itr.next().toString());
                // With returnLines set, every element, including the last, is followed by "\n".
                if ( returnLines)
                    resultBfr.append("\n");
            }
            itr = null;
        }
        
        return resultBfr;
    }

}//end class
