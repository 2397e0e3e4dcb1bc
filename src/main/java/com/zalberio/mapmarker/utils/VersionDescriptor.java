/*
 * Holds a core version and a version string per `ISO3166` country key, copied from a map at
 * construction. The country array is built from the map's keys before the copy is made. `toString`
 * walks that array and looks each version up in the copied map, so both structures always hold the
 * same keys. The map must hold only `ISO3166` keys, or building the array fails with a cast error.
 */
package com.zalberio.mapmarker.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VersionDescriptor {

  private final ISO3166[] supportedCountries;
  private final Map versionsByCountry;
  private final String coreVersion;

  /**
   * The given map is copied, so later changes to it do not reach this object.
   */
  protected VersionDescriptor(Map versionsbyCountry,String coreVersion) {
    supportedCountries = toCountryArray(versionsbyCountry);
    versionsByCountry = new HashMap(versionsbyCountry.size());
    versionsByCountry.putAll(versionsbyCountry);
    this.coreVersion = coreVersion;
  }

  /**
   * Returns the held array itself, not a copy.
   */
  public final ISO3166[] getSupportedCountries() {
    return supportedCountries;
  }

  /**
   * Returns null for a country that is not a key.
   */
  public final String getVersion(ISO3166 country) {
    return (String)versionsByCountry.get(country);
  }

  public final String getCoreVersion() { 
        return coreVersion;  
  }

  /**
   * Tests for the key, so it is true even when the stored version is null.
   */
  public boolean isSupported(ISO3166 country) {
    return versionsByCountry.keySet().contains(country);
  }

  /**
   * Prints one line for the core version, then one per country with its display name, ISO3 code
   * and version.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer(50);

    String lineSeparator = System.getProperty("line.separator");
    buf.append(lineSeparator);
    buf.append("Core Version: ");
    buf.append(coreVersion);

    for (int i = 0; i < supportedCountries.length; i++) {
      buf.append(lineSeparator);
      buf.append("Plugin Loaded For: ");
      buf.append(supportedCountries[i].getDisplayCountry());
      buf.append(" (");
      buf.append(supportedCountries[i].getISO3Country());
      buf.append(" - ");
      buf.append((String)versionsByCountry.get(supportedCountries[i]));
      buf.append(")");
    }
    return buf.toString();
  }

  private final static ISO3166[] toCountryArray(Map versions) {
    ISO3166[] out = new ISO3166[versions.size()];
    Iterator it = versions.keySet().iterator();
    int i = 0;
    while (it.hasNext()) {
      out[i++] = (ISO3166) it.next();
    }
    return out;
  }

}
