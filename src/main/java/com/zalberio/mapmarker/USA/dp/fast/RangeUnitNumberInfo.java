/*
 * Holds one parsed house or unit number: optional prefix characters, an integer part, optional
 * suffix characters and a dash flag, plus two ranged integers. copy duplicates another instance
 * field by field, equals compares only the number parts, and toParsedNumber joins the parts into a
 * ParsedNumber, numeric when there is no prefix and no suffix and textual otherwise.
 */
package com.zalberio.mapmarker.USA.dp.fast;

import com.zalberio.mapmarker.common.ParsedNumber;

import java.util.Arrays;

public class RangeUnitNumberInfo {

  /**
   * Null means no leading characters; if the suffix is also null, toParsedNumber takes the purely
   * numeric path.
   */
  private char[] m_prefix;
  /**
   * toParsedNumber treats zero as absent and leaves it out of the text form.
   */
  private int m_number;
  private char[] m_suffix;
  private boolean m_bDash;
  private int m_rangedField;
  private int m_rangedPosition;

  void setPrefix(char[] prefix) {
    m_prefix = prefix;
  }

  char[] getPrefix() {
    return m_prefix;
  }

  void setNumber(int number) {
    m_number = number;
  }

  int getNumber() {
    return m_number;
  }

  void setSuffix(char[] suffix) {
    m_suffix = suffix;
  }

  char[] getSuffix() {
    return m_suffix;
  }

  void setHasDash(boolean bDash) {
    m_bDash = bDash;
  }

  boolean hasDash() {
    return m_bDash;
  }

  void setRangedField(int rangedField) {
    m_rangedField = rangedField;
  }

  int getRangedField() {
    return m_rangedField;
  }

  void setRangedPosition(int rangedPosition) {
    m_rangedPosition = rangedPosition;
  }

  int getRangedPosition() {
    return m_rangedPosition;
  }

  /**
   * Every field is taken from other; non-null arrays go through CharacterArrayUtilities.makeCopy
   * instead of being assigned, and null arrays stay null.
   */
  void copy(RangeUnitNumberInfo other) {
    if (other.m_prefix != null) {
      m_prefix = CharacterArrayUtilities.makeCopy(other.m_prefix);
    } else {
      m_prefix = null;
    }
    m_number = other.m_number;
    if (other.m_suffix != null) {
      m_suffix = CharacterArrayUtilities.makeCopy(other.m_suffix);
    } else {
      m_suffix = null;
    }

    m_bDash = other.m_bDash;
    m_rangedField = other.m_rangedField;
    m_rangedPosition = other.m_rangedPosition;
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer("RangeUnitNumberInfo: \n\t");
    buffer.append("prefix == " + ((m_prefix == null) ? null : String.valueOf(m_prefix)));
    buffer.append("\n\tnumber == " + m_number);
    buffer.append("\n\tsuffix == " + ((m_suffix == null) ? null : String.valueOf(m_suffix)));
    buffer.append("\n\tdash == " + m_bDash);
    buffer.append("\n\trangedField == " + m_rangedField);
    buffer.append("\n\trangePosition == " + m_rangedPosition);
    buffer.append("\n");
    return buffer.toString();
  }

  /**
   * The parameter type is RangeUnitNumberInfo, so this overloads rather than overrides
   * Object.equals; rangedField and rangedPosition are not compared, so values differing only there
   * compare equal.
   */
  boolean equals(RangeUnitNumberInfo other) {
    if (!Arrays.equals(m_prefix, other.m_prefix)) return false;
    if (m_number != other.m_number) return false;
    if (!Arrays.equals(m_suffix, other.m_suffix)) return false;
    if (m_bDash != other.m_bDash) return false;
    return true;
  }

  public ParsedNumber toParsedNumber() {
    // With neither prefix nor suffix the result is numeric, except that number 0 yields a
    // ParsedNumber built from a null string.
    if (getPrefix() == null && getSuffix() == null) {
      if (getNumber() == 0) {
        return new ParsedNumber((String) null);
      }
      else {
        return new ParsedNumber(getNumber());
      }
    }
    // Otherwise the parts are joined as prefix, number, dash, suffix, skipping a zero number;
    // prefix "N", 12, a dash and suffix "A" give "N12-A", and prefix "B" with number 0 gives "B".
    StringBuffer sb = new StringBuffer();
    if (getPrefix() != null) {
      sb.append(getPrefix());
    }
    if (getNumber() != 0) {
      sb.append(getNumber());
    }
    if (hasDash()) {
      sb.append('-');
    }
    if (getSuffix() != null) {
      sb.append(getSuffix());
    }
    return new ParsedNumber(sb.toString());
  }
}
