package com.zalberio.mapmarker.CAN.parser;

import com.zalberio.mapmarker.USA.parser.USA_ThoroughfareTypes;
import com.zalberio.mapmarker.utils.FileUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The Canadian thoroughfare types, English and French. CAN_ThoroughfareTypes.properties holds
 * "preferred=proper,expanded,canStart,canEnd[,specialCase[,quebecProperName]]", and
 * CAN_ThoroughfareTypesNames.properties maps each written form ('+' for a space) to its preferred
 * name. Special cases: 1 rural route, 2 highway contract, 3 post office box, 4 general delivery,
 * 5 highway or route, 6 community route, 7 suburban service, 8 mobile route, 9 Trans-Canada.
 */
public class CAN_NewThoroughfareTypes {

  private static final String TYPES_FILE = "com/zalberio/mapmarker/CAN/parser/CAN_ThoroughfareTypes.properties";
  private static final String NAMES_FILE = "com/zalberio/mapmarker/CAN/parser/CAN_ThoroughfareTypesNames.properties";

  private final static Map m_preferredToKeyInfoMap = new HashMap();
  private final static Map m_namesToPreferredMap = new HashMap();
  /** proper name to the proper name used in Quebec addresses */
  private final static Map m_qcProperNames = new HashMap();

  static {
    // A load failure aborts class initialisation, and every later use of this class then fails.
    try {
      Properties props = FileUtilities.loadProperties(TYPES_FILE);
      for (Iterator i = props.keySet().iterator(); i.hasNext(); ) {
        String preferredName = (String)i.next();
        StringTokenizer tokens = new StringTokenizer(props.getProperty(preferredName), ",");
        String properTypeName = tokens.nextToken();
        String expandedName = tokens.nextToken();
        boolean canStart = tokens.nextToken().equalsIgnoreCase("TRUE");
        boolean canEnd = tokens.nextToken().equalsIgnoreCase("TRUE");
        int specialCase = tokens.hasMoreTokens() ? Integer.parseInt(tokens.nextToken().trim()) : -1;
        if (tokens.hasMoreTokens()) {
          m_qcProperNames.put(properTypeName, tokens.nextToken());
        }
        m_preferredToKeyInfoMap.put(preferredName, new KeyInfo(preferredName, properTypeName, expandedName, canStart, canEnd, specialCase));
      }
      props = FileUtilities.loadProperties(NAMES_FILE);
      for (Iterator i = props.keySet().iterator(); i.hasNext(); ) {
        String name = (String)i.next();
        m_namesToPreferredMap.put(name.replace('+', ' '), props.getProperty(name));
      }
    } catch (IOException e) {
      throw new RuntimeException("Unable to load required files for CAN_Parser.", e);
    }
  }

  /**
   * Finds a thoroughfare type at the start (canEndWith true: tokens are dropped from the end) or at
   * the end (tokens are dropped from the start) of the tokens.
   */
  public CAN_ThoroughfareType findStreetType(StringWithTokens tokens, boolean canEndWith) {
    StringWithTokens st2 = new StringWithTokens(tokens.toString(), " ,");
    int i = 0;
    while (st2.size() != 0) {
      String s = st2.toString();
      KeyInfo keyInfo = lookupByTypeName(s);
      if (keyInfo != null && ((canEndWith && keyInfo.canStart()) || (!canEndWith && keyInfo.canEnd()))) {
        CAN_ThoroughfareType res = new CAN_ThoroughfareType(s, st2.size(), keyInfo);
        res.setTokenIndex(i);
        res.setTypeFound(canEndWith ? CAN_ThoroughfareType.TYPE_FOUND_START : CAN_ThoroughfareType.TYPE_FOUND_END);
        return res;
      }
      if (canEndWith) {
        st2.removeLast();
      } else {
        i++;
        st2.removeFirst();
      }
    }
    return null;
  }

  /**
   * An exact match is tried first, then the name without one trailing period. Unknown names give
   * null.
   */
  public static KeyInfo lookupByTypeName(String name) {
    if (name == null || name.length() == 0) {
      return null;
    }
    String s = (String)m_namesToPreferredMap.get(name);
    if (s == null && name.charAt(name.length() - 1) == '.') {
      s = (String)m_namesToPreferredMap.get(name.substring(0, name.length() - 1));
    }
    return s == null ? null : (KeyInfo)m_preferredToKeyInfoMap.get(s);
  }

  public static KeyInfo lookupByPreferredName(String preferredName) {
    return (KeyInfo)m_preferredToKeyInfoMap.get(preferredName);
  }

  /** @return true if the word is a written form of a thoroughfare type */
  public static boolean isStreetType(String name) {
    return lookupByTypeName(name) != null;
  }

  /** @return the proper name a Quebec address uses for this proper type name, or null if it keeps it */
  public static String getSpecialQCTypeProperName(String properName) {
    return (String)m_qcProperNames.get(properName);
  }

  /** @return the pre type as output: the proper name of the type of this written form, as the post type is output */
  public static String getPreTypeForOutput(String properName) {
    KeyInfo info = lookupByTypeName(properName.toUpperCase());
    return info == null ? properName : info.getProperTypeName();
  }

  /**
   * One entry from the types file, keyed by preferred name.
   */
  public static class KeyInfo extends USA_ThoroughfareTypes.KeyInfo {
    public KeyInfo(String preferredName, String properName, String expandedName, boolean canStart, boolean canEnd, int specialCase) {
      super(preferredName, properName, expandedName, canStart, canEnd, specialCase);
    }
  }
}
