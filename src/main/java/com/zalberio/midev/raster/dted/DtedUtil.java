package com.zalberio.midev.raster.dted;

/**
 * Parses the DTED angle fields: degrees, minutes, seconds (optionally with tenths after a '.')
 * and a hemisphere letter, such as "0073000W" or "473000.0N".
 */
public final class DtedUtil {

  private DtedUtil() {
  }

  /**
   * @return the longitude in degrees, negative for W
   */
  public static float stringToLon(String field) {
    return toDegrees(field, 'W');
  }

  /**
   * @return the latitude in degrees, negative for S
   */
  public static float stringToLat(String field) {
    return toDegrees(field, 'S');
  }

  private static float toDegrees(String field, char negativeHemisphere) {
    String s = field.trim();
    char hemisphere = Character.toUpperCase(s.charAt(s.length() - 1));
    String digits = s.substring(0, s.length() - 1);
    // tenths of seconds follow a '.', and the whole seconds are the two digits before it
    int dot = digits.indexOf('.');
    String whole = dot < 0 ? digits : digits.substring(0, dot);
    double seconds = Double.parseDouble(whole.substring(whole.length() - 2) + (dot < 0 ? "" : digits.substring(dot)));
    int minutes = Integer.parseInt(whole.substring(whole.length() - 4, whole.length() - 2));
    int degrees = Integer.parseInt(whole.substring(0, whole.length() - 4));
    double value = degrees + minutes / 60.0 + seconds / 3600.0;
    return (float) (hemisphere == negativeHemisphere ? -value : value);
  }
}
