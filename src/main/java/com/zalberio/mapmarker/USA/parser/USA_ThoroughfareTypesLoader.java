/*
 * Loads two properties resources into lookup maps for thoroughfare types. The first maps each
 * preferred name to a KeyInfo built from its comma-separated fields plus a special-case code
 * chosen from the name. The second maps alternate spellings to preferred names. Both methods build
 * and return a new HashMap, and an IOException from loading passes to the caller.
 */
package com.zalberio.mapmarker.USA.parser;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public class USA_ThoroughfareTypesLoader {

  private static final String TYPES_FILE = "com/zalberio/mapmarker/USA/parser/USA_ThoroughfareTypes.properties";
  private static final String NAMES_FILE = "com/zalberio/mapmarker/USA/parser/USA_ThoroughfareTypesNames.properties";

  /**
   * Each value must be "proper,expanded,canStart,canEnd". Fewer fields throw
   * NoSuchElementException, and extra fields are ignored. Any flag other than TRUE, in any case,
   * is false.
   */
  public static final Map loadPreferredToKeyInfoMap() throws IOException {
    Map res = new HashMap();
    Properties props = FileUtilities.loadProperties(TYPES_FILE);
    for (Iterator i = props.keySet().iterator(); i.hasNext(); ) {
      String preferredName = (String)i.next();
      String tokenisedProps = props.getProperty(preferredName);
      StringTokenizer tokens = new StringTokenizer(tokenisedProps, ",");
      // StringTokenizer merges adjacent commas, so an empty field shifts the rest left;
      // "ST,,TRUE,TRUE" yields only three tokens and throws on canEnd.
      String properTypeName = tokens.nextToken();
      String expandedName = tokens.nextToken();
      boolean canStart = tokens.nextToken().equalsIgnoreCase("TRUE");
      boolean canEnd = tokens.nextToken().equalsIgnoreCase("TRUE");
      // Exact names are matched before the suffix test, so only names other than RR, HC, PX, GD
      // and MX reach it; a key ending in RTE becomes SPECIAL_CASE_HWY, and anything unmatched gets
      // -1.
      int specialCase;
      // TODO - turn this into a table
      if (preferredName.equals("RR")) {
        specialCase = USA_ThoroughfareTypes.SPECIAL_CASE_RR;
      } else if (preferredName.equals("HC")) {
        specialCase = USA_ThoroughfareTypes.SPECIAL_CASE_HC;
      } else if (preferredName.equals("PX")) {
        specialCase = USA_ThoroughfareTypes.SPECIAL_CASE_POBOX;
      } else if (preferredName.equals("GD")) {
        specialCase = USA_ThoroughfareTypes.SPECIAL_CASE_GD;
      } else if (preferredName.equals("MX")) {
        specialCase = USA_ThoroughfareTypes.SPECIAL_CASE_MILITARY;
      } else if (preferredName.endsWith("HWY")
              || preferredName.endsWith("RTE")) {
        specialCase = USA_ThoroughfareTypes.SPECIAL_CASE_HWY;
      } else {
        specialCase = -1;
      }
      // Properties keys are unique, so each preferred name yields exactly one entry.
      res.put(preferredName, new USA_ThoroughfareTypes.KeyInfo(preferredName, properTypeName, expandedName, canStart, canEnd, specialCase));
    }
    return res;
  }

  /**
   * Values are kept exactly as written; only the keys are rewritten.
   */
  public static final Map loadNamesToPreferredMap() throws IOException {
    Map res = new HashMap();
    Properties props = FileUtilities.loadProperties(NAMES_FILE);
    for (Iterator i = props.keySet().iterator(); i.hasNext(); ) {
      String name = (String)i.next();
      String preferredName = props.getProperty(name);
      // A space would end a properties key, so '+' stands for it. For example, "RURAL+ROUTE" loads
      // as "RURAL ROUTE".
      res.put(name.replace('+', ' '), preferredName);
    }
    return res;
  }
}
