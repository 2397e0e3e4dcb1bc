/*
 * Static helpers for strings. They test for digits and simple fractions, replace substrings, keep
 * or drop chosen characters, join path parts, convert to proper case, pad numbers with zeros and
 * print bytes. Almost every method returns its input, null or false on null input instead of
 * throwing. `stripString`, `displayBytesAsString` and the delimiter-taking `toProperCase` are the
 * ones that do not guard their arguments against null. Several methods delegate to others here:
 * `hasNumeric` uses `findFirstNumeric`, `isFractionalNumber` uses `isNumeric`, and `toProperCase`
 * uses `isSpecialChar`.
 */
package com.zalberio.mapmarker.utils;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.StringTokenizer;

public class StringUtilities {
  private StringUtilities() {
  }

  public static boolean isNumeric(String aString) {

    if (aString == null) {

      return false;

    }

    return isNumeric(aString, 0, aString.length());

  }

  /**
   * The loop runs from `anOffset` up to but not including `aLength`, so `aLength` acts as an end
   * index, not a count. Example: ("ab12", 2, 4) is true. A sign or decimal point is not a digit,
   * so "-1" and "1.5" give false.
   */
  public static boolean isNumeric(String aString, int anOffset, int aLength) {

    if (aString == null) {

      return false;

    }

    int lStringCheckLength = aString.length();
    if (lStringCheckLength == 0) {

      return false;

    }

    if (anOffset < 0 || anOffset >= aLength || aLength > lStringCheckLength) {

      return false;

    }

    char numVal;

    for (int i = anOffset; i < aLength; i++) {

      numVal = aString.charAt(i);

      if (!Character.isDigit(numVal)) {

        return false;

      }
    }
    return true;
  }

  public static boolean hasNumeric(String aString) {
    int pos = findFirstNumeric(aString);

    return pos < 0 ? false : true;
  }

  public static int findFirstNumeric(String aString) {

    if (aString == null) {

      return -1;

    }

    int lStringCheckLength = aString.length();

    if (lStringCheckLength == 0) {

      return -1;

    }

    for (int i = 0; i < lStringCheckLength; i++) {

      if (Character.isDigit(aString.charAt(i))) {

        return i;

      }
    }

    return -1;

  }

  /**
   * Accepts only "n/d" with one slash, where both sides are plain digits after trimming. Example:
   * " 1 / 4 " is true, while "3/2", "0/5" and "1/0" are false. Digit strings too long for an int
   * fail to parse and give false.
   */
  public static boolean isFractionalNumber(String aString) {

    // numbers must be greater than 0

    if (aString == null) {

      return false;
    }

    if (!hasNumeric(aString)) {

      return false;

    }

    int ixSlash = aString.indexOf('/');

    if (ixSlash == -1) {

      return false;
    }

    if (aString.indexOf('/', ixSlash + 1) != -1) {

      return false;
    }

    try {
      String nom = aString.substring(0, ixSlash).trim(),
          denom = aString.substring(ixSlash + 1).trim();

      if (!(isNumeric(nom) && isNumeric(denom))) {

        return false;
      }

      int inom = Integer.parseInt(nom),
          idenom = Integer.parseInt(denom);

      // Integer division gives at least 1 exactly when the numerator is not smaller than the
      // denominator.
      if (idenom == 0 || inom == 0 || inom / idenom >= 1) {

        return false;
      }

    }
    catch (NumberFormatException nfe) {
      return false;
    }

    return true;

  }

  /**
   * Replaces every occurrence; a null replacement removes it, and a null or empty substring
   * returns the input unchanged. Searching resumes after the inserted text, so a replacement that
   * contains the substring is not replaced again. Example: "aa" with "a" replaced by "ba" gives
   * "baba".
   */
  public static String replaceWith(String aFullString,String aSubString,String aReplaceWith) {

    if (aFullString != null && aSubString != null && aSubString.length() != 0) {

      if (aReplaceWith ==null)
        aReplaceWith ="";

      StringBuffer sb = new StringBuffer(aFullString);
      int ixValue =sb.toString().indexOf(aSubString, 0);
      int ops ;

      while (ixValue != -1) {

        sb = sb.replace(ixValue, ixValue + aSubString.length(), aReplaceWith);

        // continue searching after the inserted replacement
        ops = ixValue + aReplaceWith.length();

        if (ops <  sb.toString().length()) {

          ixValue = sb.toString().indexOf(aSubString, ops);

        }else
            ixValue = -1;

      }

      return sb.toString();

    }

    return aFullString;
  }


  /**
   * Replaces only the first occurrence of aSubString; a null replacement removes it. A null
   * string or substring returns aFullString unchanged.
   */
  public static String replaceFirstOccurenceWith(String aFullString,String aSubString,String aReplaceWith) {

    if (aFullString == null || aSubString == null)
      return aFullString;

    int ixValue = aFullString.indexOf(aSubString);
    if (ixValue == -1)
      return aFullString;

    return aFullString.substring(0, ixValue) + (aReplaceWith == null ? "" : aReplaceWith)
      + aFullString.substring(ixValue + aSubString.length());
  }

  /**
   * Keeps only the characters found in `acCharacters`, wherever they occur. Example: ("a-b-c",
   * "abc") gives "abc".
   */
  public static String trimToChars(String aString, String acCharacters) {

    if (aString == null)
      return null;

    if (acCharacters == null)
      return aString;

    int    lStringLength  = aString.length(),

        lVarLenIncrement;

    StringBuffer astrTrimmedValue = new StringBuffer(lStringLength);

    char    lwork;

    for (int i = 0; i < lStringLength; i++) {

      lwork = aString.charAt(i);

      // keep only characters contained in acCharacters
      lVarLenIncrement = acCharacters.indexOf(lwork);

      if (lVarLenIncrement != -1) {

        astrTrimmedValue.append(lwork);

      }
    }
    return astrTrimmedValue.toString();
  }

  /**
   * Matches on upper-cased copies but appends the original character, so the kept text keeps its
   * case.
   */
  public static String trimToCharsIgnoreCase(String aString, String acCharacters) {

    if (aString == null)
      return null;

    if (acCharacters == null)
      return aString;

    int  lStringLength  = aString.length(),

        lVarLenIncrement;

    StringBuffer astrTrimmedValue = new StringBuffer(lStringLength);

    char    lwork, acwork[] = aString.toUpperCase().toCharArray();

    acCharacters = acCharacters.toUpperCase();

    for (int i = 0; i < lStringLength; i++) {

      lwork = aString.charAt(i);

      // keep only characters contained in acCharacters, ignoring case
      lVarLenIncrement = acCharacters.indexOf(acwork[i]);

      if (lVarLenIncrement >= 0) {

        astrTrimmedValue.append(lwork);

      }
    }
    return astrTrimmedValue.toString();
  }

  public static String appendToPath (String dir, String file) {

    return appendToPath(dir, file,null);
  }

  /**
   * Adds a separator only when `dir` does not already end with one, and a dot only when `ext`
   * lacks one. A blank `ext` is ignored. Example with '/': ("dir", "file", "txt") gives
   * "dir/file.txt".
   */
  public static String appendToPath (String dir, String file, String ext) {

    StringBuffer fullpath = new StringBuffer ();

    if (dir != null) {

      fullpath.append (dir);

      if (!dir.endsWith(File.separator)) {
        fullpath.append(File.separatorChar);
      }
    }

    if (file != null) {

      fullpath.append ( file);
    }

    if (ext != null && ext.trim().length() != 0) {

      if (!ext.startsWith("."))
        fullpath.append(".");

      fullpath.append (ext);

    }

    return fullpath.toString();

  }


  /**
   * Sorts the caller's array in place so that the binary search is valid, so the array's order
   * changes.
   */
  public static boolean isSpecialChar(char acChar, char[] acTokens) {

    if(acTokens == null || acTokens.length == 0)
      return false;

    Arrays.sort(acTokens);

    return  Arrays.binarySearch(acTokens,acChar) >= 0;

  }

  public static LinkedList tokensToList(StringTokenizer astTokens) {

    if (astTokens == null)
      return null;

    LinkedList llstTokens = new LinkedList();

    while (astTokens.hasMoreTokens()) {

      llstTokens.add(astTokens.nextToken());

    }
    return llstTokens;
  }


  /**
   * Lower-cases the whole string and capitalises the first letter of each token. Each token then
   * takes the delimiters that follow it, found by position in `aString`. Example: "hello  world"
   * gives "Hello  World": "Hello" spans positions 0 to 4, and the two spaces at 5 and 6 are
   * appended before "World".
   */
  public static String toProperCase(String aString, String aDelims) {

    if (aString == null)
      return null;

    String lFormattedString = "";

    aString = aString.toLowerCase();

    StringTokenizer lTokenizer = new StringTokenizer(aString, aDelims);

    String ltoken;

    int lxStrTkn;

    char lworkCh;

    // copy leading delimiters, so that the offsets below line up with aString
    while (lTokenizer.hasMoreTokens() && lFormattedString.length() < aString.length()
        && isSpecialChar(aString.charAt(lFormattedString.length()), aDelims.toCharArray())) {
      lFormattedString = lFormattedString + aString.charAt(lFormattedString.length());
    }

    while (lTokenizer.hasMoreElements()) {

      ltoken = lTokenizer.nextToken();

      if (ltoken != null) {

        ltoken = new StringBuffer().append(
            ltoken.substring(0, 1).toUpperCase()).
                   append(ltoken.substring(1)).toString();

        lxStrTkn = lFormattedString.length() + ltoken.length();

        while (lxStrTkn < aString.length()) {

          lworkCh = aString.charAt(lxStrTkn);

          if (lworkCh == 0) { // stop at a NUL character

            break;

          }

          if (isSpecialChar(lworkCh, aDelims.toCharArray())) {
            // carry following delimiters over into the token
            ltoken = new StringBuffer().append(ltoken).append(lworkCh).toString();
            lxStrTkn++;
          }
          else {

            break;

          }

        }

        lFormattedString = new StringBuffer().append(lFormattedString).append(ltoken).toString();
      }

    }

    return lFormattedString;

  }

  public static String toProperCase(String aString) {
    return toProperCase(aString, " .-\t\n\r\f");
  }

  /**
   * Pads `count` with leading zeros to `length` digits, and returns null for a negative count.
   * Example: (5, 42) gives "00042".
   */
  public static String intToLeadingZeroString(int length, int count) {
    if (count < 0)
      return null;

    char[] z = null;


    // Width 5 below 100000 is built digit by digit without the general loop.
    if (length == 5 && count < 100000) {
      char[] _5 = new char[5];
      if (count > 9999) {
        _5[0] = (char) ('0' + (count / 10000) % 10);
      } else {
        _5[0] = '0';
      }
      if (count > 999) {
        _5[1] = (char) ('0' + (count / 1000) % 10);
      } else {
        _5[1] = '0';
      }
      if (count > 99) {
        _5[2] = (char) ('0' + (count / 100) % 10);
      } else {
        _5[2] = '0';
      }
      if (count > 9) {
        _5[3] = (char) ('0' + (count / 10) % 10);
      } else {
        _5[3] = '0';
      }
      _5[4] = (char) ('0' + count % 10);
      return new String(_5);
    }

    if (length > 0) {
      z = new char[length];

      for (int i = 0; i < length; i++) {
        int ai = length - i - 1;
        if (count == 0) {
          z[ai] = '0';
        } else {
          z[ai] = (char) ('0' + count % 10);
          count /= 10;
        }
      }
    }

    // Digits that do not fit the width are put in front. Example: (3, 12345) fills "345", leaving
    // count 12, and returns "12345". A width of 0 returns "0" for 0 and the plain number
    // otherwise.
    if (count == 0) {
      if (z != null) {
        return new String(z);
      } else {
        return "0";
      }
    } else {
      StringBuffer sb = new StringBuffer();
      sb.append(count);
      if (z != null) {
        sb.append(z);
      }
      return sb.toString();
    }
  }


  /**
   * Drops every character of `value` that appears anywhere in `seekstr`.
   */
  public static String stripString(String value, String seekstr) {
    char[] vstr = value.toCharArray();
    StringBuffer sb = new StringBuffer(vstr.length);
    char c;

    for (int i = 0; i < vstr.length; i++) {
      c = vstr[i];
      if (seekstr.indexOf(c) == -1) {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Reads the first maxlen bytes, so maxlen must not exceed bytes.length. Negative bytes are
   * sign-extended to eight hex digits and only the last two are kept, so -1 gives "ff". In binary
   * each byte gives all eight bits, so 5 gives "00000101".
   */
  public static String displayBytesAsString(byte[] bytes, boolean hex, int maxlen) {
    StringBuffer sb = new StringBuffer();
    String s;
    for (int i = 0; i < maxlen; i++) {
      if (hex)
        s = Integer.toHexString(bytes[i]);
      else {
        // Setting bit 8 forces nine binary digits, so removing the first leaves exactly eight with
        // leading zeros.
        sb.append(Integer.toBinaryString((bytes[i] & 0xff) | 0x100).substring(1));
        continue;
      }

      switch (s.length()) {
        case 0:
          sb.append("00");
          break;
        case 1:
          sb.append('0');
          sb.append(s);
          break;
        case 2:
          sb.append(s);
          break;
        default:
          sb.append(s.charAt(s.length()-2));
          sb.append(s.charAt(s.length()-1));
          break;
      }
    }
    return sb.toString();
  }

  public static boolean equalStrings(String s1, String s2) {
    if (s1 == s2)
      return true;
    // The XOR is true when exactly one side is null; both being null was already caught by the
    // identity check above.
    if (s1 == null ^ s2 == null)
      return false;
    return s1.equals(s2);
  }

  public static boolean equalStringsIgnoreCase(String s1, String s2) {
    if (s1 == s2)
      return true;
    if (s1 == null ^ s2 == null)
      return false;
    return s1.equalsIgnoreCase(s2);
  }

  public static boolean isEmpty(String value) {
    return value == null || value.length() == 0;
  }


  /**
   * Strips trailing letters. Example: "12ab" gives "12". The method returns null when every
   * character is a letter, and the same string when the last character is not a letter.
   */
  public static String removeCharsFromBack(String value) {
    if (value == null || value.length() == 0)
      return value;

    int ix = value.length() - 1;

    for (; ix >= 0; ix--) {
      if (!Character.isLetter(value.charAt(ix)))
        break;
    }

    if (ix < 0)
      return null;

    ix++;

    if (ix == value.length())
      return value;
    else
      return value.substring(0, ix);
  }



}
