/*
 * Holds a soundex-style key made of a first character and a numeric value, with ordering,
 * equality, hashing and binary serialization over that pair. compareTo orders by numeric value
 * first and uses the first character only to break ties, while equals and hashCode use both
 * fields. read and write handle the fields in the same order, char then int, so read restores a
 * key that write produced.
 */
package com.zalberio.mapmarker.common;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class MiSoundexKey implements ISoundexKey {
  protected int m_numericValue;
  protected char m_firstChar;

  public int getNumericValue() {
    return m_numericValue;
  }

  public char getFirstChar() {
    return m_firstChar;
  }

  public void setNumericValue(int numericValue) {
    m_numericValue = numericValue;
  }

  public void setFirstChar(char firstChar) {
    m_firstChar = firstChar;
  }

  /**
   * For example, ('B', 100) against ('A', 100) gives 1 from the characters, while ('A', 200)
   * against ('B', 100) gives 100 because the numbers already differ.
   */
  public int compareTo(Object rhs) {
    int result;
    MiSoundexKey rhsKey = (MiSoundexKey) rhs;
    int firstCharComparison = this.getFirstChar() - rhsKey.getFirstChar();
    result = this.getNumericValue() - rhsKey.getNumericValue();
    if (result != 0) {
      return result;
    } else {
      return firstCharComparison;
    }
  }

  public String toString() {
    StringBuffer s = new StringBuffer();
    s.append("First char: ");
    s.append(m_firstChar);
    s.append("  Numeric value: ");
    s.append(m_numericValue);
    return s.toString();
  }

  public void read(DataInput di) throws IOException {
    m_firstChar = di.readChar();
    m_numericValue = di.readInt();
  }

  /**
   * Writes 2 bytes for the char and then 4 for the int; read expects exactly this layout.
   */
  public void write(DataOutput dop) throws IOException {
    dop.writeChar(m_firstChar);
    dop.writeInt(m_numericValue);
  }

  /**
   * The argument must be a MiSoundexKey, or the cast throws ClassCastException.
   */
  public boolean equals(Object rhs) {
    MiSoundexKey rhsKey = (MiSoundexKey) rhs;
    if ((m_firstChar != rhsKey.m_firstChar) || (m_numericValue != rhsKey.m_numericValue)) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * For example, ('A', 5) hashes to 31 * 65 + 5 = 2020. Equal keys share both fields, so their
   * hashes agree.
   */
  public int hashCode() {
    return 31 * m_firstChar + m_numericValue;
  }

  public boolean isNumeric() {
    return m_firstChar == '0';
  }
}
