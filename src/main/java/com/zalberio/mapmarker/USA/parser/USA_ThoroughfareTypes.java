package com.zalberio.mapmarker.USA.parser;

import com.zalberio.mapmarker.utils.StringWithTokens;

import java.io.IOException;
import java.util.Map;

public class USA_ThoroughfareTypes {

  /**
   * The loader assigns these codes from the preferred name. No code is 0 or below, so
   * isSpecialCase can test for > 0.
   */
  public static final int SPECIAL_CASE_RR = 1;
  public static final int SPECIAL_CASE_HC = 2;
  public static final int SPECIAL_CASE_POBOX = 3;
  public static final int SPECIAL_CASE_GD = 4;
  public static final int SPECIAL_CASE_HWY = 5;
  public static final int SPECIAL_CASE_MILITARY = 6;

  private final static Map m_preferredToKeyInfoMap;
  private final static Map m_namesToPreferredMap;

  static {
    // A load failure aborts class initialisation, and every later use of this class then fails.
    try {
      m_preferredToKeyInfoMap = USA_ThoroughfareTypesLoader.loadPreferredToKeyInfoMap();
      m_namesToPreferredMap = USA_ThoroughfareTypesLoader.loadNamesToPreferredMap();

    } catch (IOException e) {
      throw new RuntimeException("Unable to load required files for USA_Parser.", e);
    }
  }

  /**
   * Find thoroughfare type in text string
   */
  protected USA_ThoroughfareType findStreetType(StringWithTokens tokens, boolean canEndWith) {

    USA_ThoroughfareType res = null;
    boolean found = false;
    String leftOver = null;
    // Searches a copy split on spaces and commas. The caller's tokens change only when a split
    // token is matched.
    StringWithTokens st2 = new StringWithTokens(tokens.toString(), " ,");
    int i = 0;

    while (st2.size() != 0 && !found) {

      // When searching for a type at the end, a leading "#" and its value are skipped together,
      // advancing the index by 2.
      if (!canEndWith && "#".equals(st2.getFirstToken()) && st2.size() > 1) {
        i+= 2;
        st2.removeFirst();
        st2.removeFirst();

      } else {

        String s = st2.toString();

        // canEndWith drops the last token on each pass, looking for a type at the start. Otherwise
        // it drops the first token, and i then counts the dropped tokens.
        KeyInfo keyInfo = lookupByTypeName(s);
        if (keyInfo != null
                && ((canEndWith && keyInfo.canStart())
                || (!canEndWith && keyInfo.canEnd()))) {

          found = true;
          res = new USA_ThoroughfareType(s, st2.size(), keyInfo);
          res.setTokenIndex(i);
          if (canEndWith) {
            res.setTypeFound(USA_ThoroughfareType.TYPE_FOUND_START);
          } else {
            res.setTypeFound(USA_ThoroughfareType.TYPE_FOUND_END);
          }

          // A matched split token replaces the caller's first token with its letter part and its
          // digit part.
          if (leftOver != null) {
            tokens.removeFirst();
            tokens.insert(0, st2.getFirstToken());
            tokens.insert(1, leftOver);
          }

        } else {

          // Split a single token of letters followed by digits into two tokens
          if (st2.size() == 1 && Character.isLetter(s.charAt(0)) && Character.isDigit(s.charAt(s.length() - 1))) {
            int k = 0;
            while (Character.isLetter(s.charAt(k))) {
              k++;
            }
            if (Character.isDigit(s.charAt(k))) {
              leftOver = s.substring(k);
              StringBuffer sb = new StringBuffer(s.substring(0, k));
              sb.append(' ');
              sb.append(s.substring(k));
              st2 = new StringWithTokens(sb.toString());
            }
          }

          if (canEndWith) {
            st2.removeLast();

          } else {
            i++;
            st2.removeFirst();
          }
        }
      }
    }

    return res;
  }

  /**
   * The name must be non-empty. An exact match is tried first, then the name without one trailing
   * period. Unknown names give null.
   */
  public static KeyInfo lookupByTypeName(String name) {
    String s = (String)m_namesToPreferredMap.get(name);
    if (s == null) {
      if (name.charAt(name.length() - 1) == '.') {
        s = (String)m_namesToPreferredMap.get(name.substring(0, name.length() - 1));
      }
    }
    return (KeyInfo)m_preferredToKeyInfoMap.get(s);
  }

  public static KeyInfo lookupByPreferredName(String preferredName) {
    return (KeyInfo)m_preferredToKeyInfoMap.get(preferredName);
  }

  /**
   * If the string ends with a thoroughfare type return the index where it starts
   *
   * @param string The string that may end with a thoroughfare type
   * @return The beginning of the thoroughfare type OR -1 if the string does not end with a thoroughfare type.
   */
  public static int endsWithType(String string) {
    // Only suffixes of two or more characters that do not start the string are tried, longest
    // first, and no word boundary is required. A trailing digit rules out a match.
    if (string.length() == 0 || Character.isDigit(string.charAt(string.length() - 1))) {
      return -1;
    }

    // Don't check for the thoroughfare type starting the string
    for (int i = 1; i < (string.length() - 1); i++) {
      if (lookupByTypeName(string.substring(i)) != null) {
        return i;
      }
    }

    return -1;
  }

  /**
   * One immutable entry from the types file, keyed by preferred name.
   */
  public static class KeyInfo {

    /** The unique string used to identify the type */
    private final String m_preferredName;

    /** The proper name of the type (may have mixed case) */
    private final String m_properName;

    /** The expanded name for the type (may consist of several words eg "Rural Route") */
    private final String m_expandedName;

    private final boolean m_canStart;
    private final boolean m_canEnd;
    private final int m_specialCase;

    public KeyInfo(String preferredName, String properName, String expandedName, boolean canStart, boolean canEnd, int specialCase) {
      m_preferredName = preferredName;
      m_properName = properName;
      m_expandedName = expandedName;
      m_canStart = canStart;
      m_canEnd = canEnd;
      m_specialCase = specialCase;
    }

    /**
     * @return The unique string used to identify the type
     */
    public String getPreferredTypeName() {
      return m_preferredName;
    }

    /**
     * @return The string as given in the configuration file (may have mixed case)
     */
    public String getProperTypeName() {
      return m_properName;
    }

    /**
     * @return The expanded name for the type as given in the configuration file (may consist of several words eg "Rural Route")
     */
    public String getExpandedTypeName() {
      return m_expandedName;
    }

    /**
     * @return If the type may appear at the beginning of the address string
     */
    public boolean canStart() {
      return m_canStart;
    }

    /**
     * @return If the type may appear at the end of the address string
     */
    public boolean canEnd() {
      return m_canEnd;
    }

    /**
     * @return The "special case" number or -1/0 if this is not a special case.
     */
    public int getSpecialCase() {
      return m_specialCase;
    }
  }
}
