package com.zalberio.mapmarker;

/**
 * Determines the manner in which a matcher chooses to use user dictionaries and the
 * standard dictionaries to find aliases.
 *
 *
 */
public class DictionaryUsagePreference {
    /**
     * Prefer matches from the User Dictionary, and look in the Standard Dictionary if it fails
     */
    public static final DictionaryUsagePreference PREFER_UD = new DictionaryUsagePreference("PREFER_UD");
    /**
     * Prefer matches from the Standard Dictionary, and look in the User Dictionary if it fails
     */
    public static final DictionaryUsagePreference PREFER_AD = new DictionaryUsagePreference("PREFER_AD");
    /**
     * Always Look in the User Dictionary
     */
    public static final DictionaryUsagePreference UD_ONLY = new DictionaryUsagePreference("UD_ONLY");
    /**
     * Always look in the Standard Dictionary
     */
    public static final DictionaryUsagePreference AD_ONLY = new DictionaryUsagePreference("AD_ONLY");
    /**
     * Use both the User Dictionary and the Standard Dictionary.
     */
    public static final DictionaryUsagePreference AD_AND_UD = new DictionaryUsagePreference("AD_AND_UD");
  /**
   * Name of the preference
   */
  private final String name;
  /**
   * Private constructor for a stringbased enum
   */
  private DictionaryUsagePreference(String name) {
    // The constructor is private, so these five constants are the only instances and can be
    // compared with ==.
    this.name = name;
  }
  /**
   * Returns the dictionary preference as a string
   */
  public String toString() {
    // Returns the constant's own field name, such as "PREFER_UD".
    return this.name;
  }
}
