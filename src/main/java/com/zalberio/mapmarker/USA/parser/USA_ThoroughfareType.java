package com.zalberio.mapmarker.USA.parser;

/**
 * One match of a thoroughfare type. It holds configuration copied from KeyInfo plus the mutable
 * position where the match was found.
 */
public class USA_ThoroughfareType {

  // Whether the type was found at the beginning, end or unknown position in the address string
  public static final int TYPE_FOUND_UNKNOWN = 0;
  public static final int TYPE_FOUND_START = 1;
  public static final int TYPE_FOUND_END = 2;

  /** The unique string used to identify the type */
  private final String m_preferredName;
  /** The proper name of the type (may have mixed case) */
  private final String m_properName;
  /** The expanded name for the type (may consist of several words eg "Rural Route") */
  private final String m_expandedName;
  private final boolean m_canStart;
  private final boolean m_canEnd;
  private final int m_specialCase;

  /** The token index at which the thoroughfare type is situated */
  private int m_tokenIdx = -1;

  /** The number of tokens in the thoroughfare type */
  private final int m_numTokens;

  /**
   * Stays TYPE_FOUND_UNKNOWN until setTypeFound is called. The token index likewise stays -1 until
   * setTokenIndex is called.
   */
  private int m_typeFound = TYPE_FOUND_UNKNOWN;

  private final String m_typeName;

  /**
   * typeName is the text exactly as matched. It can differ from the preferred name, for example by
   * keeping a trailing period.
   */
  protected USA_ThoroughfareType(String typeName, int numTokens, USA_ThoroughfareTypes.KeyInfo keyInfo) {
    m_canEnd = keyInfo.canEnd();
    m_canStart = keyInfo.canStart();
    m_expandedName = keyInfo.getExpandedTypeName();
    m_preferredName = keyInfo.getPreferredTypeName();
    m_properName = keyInfo.getProperTypeName();
    m_specialCase = keyInfo.getSpecialCase();
    m_numTokens = numTokens;
    m_typeName = typeName;
  }

  /**
   * @param typeFound Whether the type was found at the beginning or end of the address string tokens
   */
  protected void setTypeFound(int typeFound) {
    m_typeFound = typeFound;
  }

  /**
   * @return Whether the type was found at the beginning of the address string tokens
   */
  public boolean foundAtStart() {
    return m_typeFound == TYPE_FOUND_START;
  }

  /**
   * @return Whether the type was found at the end of the address string tokens
   */
  public boolean foundAtEnd() {
    return m_typeFound == TYPE_FOUND_END;
  }

  /**
   * @return Where the type lies in the address token string
   */
  public int getTokenIndex() {
    return m_tokenIdx;
  }

  /**
   * @param tokenIdx The offset to the address string token where the type lies
   */
  public void setTokenIndex(int tokenIdx) {
    m_tokenIdx = tokenIdx;
  }

  /**
   * @return The number of tokens in the type (eg "RURAL ROUTE" returns 2)
   */
  public int getNumTokens() {
    return m_numTokens;
  }

  /**
   * @return True if the type is under specialised treatment
   */
  public boolean isSpecialCase() {
    // The loader stores -1 for "no special case", so only the positive codes count here.
    return m_specialCase > 0;
  }

  /**
   * @return The special case number, or -1 if none is defined
   */
  public int getSpecialCase() {
    return m_specialCase;
  }

  /**
   * @return The unique string used to identify the type
   */
  public String getPreferredTypeName() {
    return m_preferredName;
  }

  /**
   * @return The string found in the match string (not thoroughfaretypes.properties but provided by client data)
   */
  public String getTypeName() {
    return m_typeName;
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
}
