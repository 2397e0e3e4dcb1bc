package com.zalberio.mapmarker.USA.dp.fast;

//
// Holds the sub codes that describe how the low house, high house, place name
// and parity of a range are encoded.
//
class RangeHouseDescriptor
{
  /**
   * Each value selects a case in RangeDataWriter's writeHouse, writePlaceName or writeParity;
   * values with no case there never match.
   */
  private int m_lowHouse;
  private int m_highHouse;
  private int m_placeName;
  private int m_parity;

  RangeHouseDescriptor(int lowHouse, int highHouse, int placeName, int parity)
  {
    m_lowHouse = lowHouse;
    m_highHouse = highHouse;
    m_placeName = placeName;
    m_parity = parity;
  }

  int getLowHouse()
  {
    return m_lowHouse;
  }

  int getHighHouse()
  {
    return m_highHouse;
  }

  int getPlaceName()
  {
    return m_placeName;
  }

  int getParity()
  {
    return m_parity;
  }
}
