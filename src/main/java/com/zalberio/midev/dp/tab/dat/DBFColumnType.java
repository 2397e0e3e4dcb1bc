package com.zalberio.midev.dp.tab.dat;

enum DBFColumnType {
  // DBASE column type identifiers
  CHAR('C'), DATE('D'), NUMERIC('N'), LOGICAL('L');

  private final char m_value;

  /**
   * Cached so parse does not allocate a new values() array on every call.
   */
  private static final DBFColumnType[] m_values = values();

  DBFColumnType(char value) {
    m_value = value;
  }

  /**
   * Parse the numeric value supplied as a DBASE field type.
   *
   * @param value any integer value in the supported range
   * @return the {@link DBFColumnType} value associated the specified numeric value
   */
  public static DBFColumnType parse(final int value) {
    for (DBFColumnType columnType : m_values) {
      // The char is widened to int, so parse('C') returns CHAR.
      if (columnType.m_value == value) {
        return columnType;
      }
    }
    // Unknown codes return null, not an exception.
    return null;
  }
}
