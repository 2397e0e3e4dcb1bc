/*
 * Loads unit types once from a properties resource into a static map keyed by property name, and
 * looks them up by word.
 */
package com.zalberio.mapmarker.USA.parser;

import com.zalberio.mapmarker.utils.FileUtilities;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class USA_UnitTypes {
  private static final Map m_unitTypes;

  static {
    // Any failure while loading, including a malformed property value, is rethrown as a
    // RuntimeException, so the class cannot initialise.
    try {
      m_unitTypes = new HashMap();

      Properties props = FileUtilities.loadProperties("com/zalberio/mapmarker/USA/parser/USA_UnitTypes.properties");
      String key;
      for (Iterator it = props.keySet().iterator(); it.hasNext(); ) {
        key = (String)it.next();
        m_unitTypes.put(key, new USA_UnitType(key, props.getProperty(key)));
      }

    } catch (Throwable e) {
      throw new RuntimeException("Unable to load required files for USA_Parser.", e);
    }
  }

  private USA_UnitTypes() {
  }

  public static USA_UnitType getUnitType(String string) {
    if (StringUtilities.isEmpty(string)) {
      return null;
    }

    // Words are matched after uppercasing, so only uppercase property keys can be found; the word
    // is then retried without a trailing period, so "APT." finds what "APT" does.
    String s = string.toUpperCase();
    USA_UnitType res = (USA_UnitType)m_unitTypes.get(s);

    // If not found, try without any trailing period
    if (res == null && s.charAt(s.length() - 1) == '.') {
      res = (USA_UnitType)m_unitTypes.get(s.substring(0, s.length() - 1));
    }

    return res;
  }
}
