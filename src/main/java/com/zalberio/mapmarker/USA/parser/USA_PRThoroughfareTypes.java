/*
 * Wraps the inherited thoroughfare-type lookups so that the type names "STA" and "STA." are
 * dropped: each method calls the parent version first and turns a hit involving either name into
 * null, or into -1 for endsWithType.
 */
package com.zalberio.mapmarker.USA.parser;

import com.zalberio.mapmarker.utils.StringWithTokens;

/**
 * <p>Thoroughfare types that invalidate the type names <code>"STA"</code>
 * and <code>"STA."</code>.</p>
 *
 */
public class USA_PRThoroughfareTypes extends USA_ThoroughfareTypes
{
  protected USA_ThoroughfareType findStreetType(StringWithTokens st,
      boolean postType)
  {
    // The filter runs after the parent search, so a rejected STA match returns null rather than
    // going on to look for another type.
    USA_ThoroughfareType ret = super.findStreetType(st, postType);
    if (ret != null && ("STA".equals(ret.getTypeName()) 
        || "STA.".equals(ret.getTypeName())))
      ret = null;
    return ret;
  }

  public static USA_ThoroughfareTypes.KeyInfo lookupByTypeName(String typeName)
  {
    return handleKeyInfo(USA_ThoroughfareTypes.lookupByTypeName(typeName),
                         typeName);
  }
  
  public static USA_ThoroughfareTypes.KeyInfo lookupByPreferredName(
      String name)
  {
    return handleKeyInfo(USA_ThoroughfareTypes.lookupByPreferredName(name),
                         name);
  }
  
  /**
   * The check is on the name passed in, not on the returned info, so lookupByPreferredName is
   * cleared only when the preferred name itself is "STA" or "STA.".
   */
  private static USA_ThoroughfareTypes.KeyInfo handleKeyInfo(
      USA_ThoroughfareTypes.KeyInfo info, String typeName)
  {
    if (info != null && ("STA".equals(typeName) || "STA.".equals(typeName)))
      info = null;
    return info;
  }
  
  public static int endsWithType(String value)
  {
    int ret = USA_ThoroughfareTypes.endsWithType(value);
    // The result is cleared when the value is "STA" or "STA." or ends with either as its last word.
    if (ret != -1 && value != null 
        && ("STA".equals(value) || "STA.".equals(value)
            || value.endsWith(" STA") || value.endsWith(" STA.")))
      ret = -1;
    return ret;
  }
}
