/*
 * Holds one house number of an address range as an alpha type code, a numeric part, optional alpha
 * characters and a dash flag, and rebuilds its text form by alpha type for parsing; copy takes
 * over every field from another instance.
 */
package com.zalberio.mapmarker.USA.dp.fast;

import com.zalberio.mapmarker.common.ParsedNumber;

public class RangeHouseInfo
{
  private int m_alphaType;
  private int m_number;
  private char[] m_alpha;
  /**
   * Not read by toParsedNumber; only alpha type 3 puts a dash in the rebuilt text.
   */
  private boolean m_bDash;

  RangeHouseInfo()
  {
  }

  void copy(RangeHouseInfo that)
  {
    m_alphaType = that.m_alphaType;
    m_number = that.m_number;
    if (that.m_alpha != null)
    {
      m_alpha = CharacterArrayUtilities.makeCopy(that.m_alpha);
    }
    else
    {
      m_alpha = null;
    }
    m_bDash = that.m_bDash;
  }

  void setAlphaType(int alphaType)
  {
    m_alphaType = alphaType;
  }

  public int getAlphaType()
  {
    return m_alphaType;
  }

  void setNumber(int number)
  {
    m_number = number;
  }

  public int getNumber()
  {
    return m_number;
  }

  void setAlpha(char[] alpha)
  {
    m_alpha = alpha;
  }

  public char[] getAlpha()
  {
    return m_alpha;
  }

  void setHasDash(boolean bDash)
  {
    m_bDash = bDash;
  }

  public boolean hasDash()
  {
    return m_bDash;
  }

  public ParsedNumber toParsedNumber()
  {
    // Types 1 to 3 join alpha and number in different orders: with alpha "A" and number 12, type 1
    // gives "A12", type 2 "12A", type 3 "12-A".
    switch (getAlphaType())
    {
      case 0:
        return new ParsedNumber(getNumber());
      case 1:
        {
          StringBuffer sb = new StringBuffer();
          sb.append(getAlpha());
          sb.append(getNumber());
          return new ParsedNumber(sb.toString());
        }
      case 2:
        {
          StringBuffer sb = new StringBuffer();
          sb.append(getNumber());
          sb.append(getAlpha());
          return new ParsedNumber(sb.toString());
        }
      case 3:
        {
          StringBuffer sb = new StringBuffer();
          sb.append(getNumber());
          sb.append('-');
          sb.append(getAlpha());
          return new ParsedNumber(sb.toString());
        }
      case 4:
        return new ParsedNumber(new String(getAlpha()));
    }
    // Reached for any alpha type outside 0 to 4.
    return null;
  }
}
