package com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.oracle;

import com.zalberio.mapmarker.cgge.address.AdditionalFields;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.midev.geometry.DirectPosition;

/***********************************************************
 Represents an address record for an incoming Oracle data
 source. 
 
 ***********************************************************/
public class Oracle_RecordAddress extends RawAddress {
  /**
   * Odd/even type and street side stay 0 until set.
   */
  private AdditionalFields m_additionalFields;
  private DirectPosition[] m_coordinates;
  private String           m_sac;
  private int              m_oddEvenType;
  private int              m_side;

  /** Constructor Oracle_RecordAddress - Default constructor. */
  public Oracle_RecordAddress() {
  }

  /** Copy constructor; also copies the fields local to this class. */
  public Oracle_RecordAddress(Oracle_RecordAddress copy) {
    super(copy);
    // The additional fields and coordinate array are shared with the source record, not cloned.
    m_additionalFields = copy.m_additionalFields;
    m_coordinates = copy.m_coordinates;
    m_sac = copy.m_sac;
    m_oddEvenType = copy.m_oddEvenType;
    m_side = copy.m_side;
  }

  /** Returns this record's coordinates; the argument is ignored. */
  public DirectPosition[] getCoordinates(DirectPosition[] point) {
    return m_coordinates;
  }

  /** get the SAC code. Returns null for no sac or unknown sac. */
  @Override
  public String getSac() {
    return m_sac;
  }

  /** set the inbound coordinate point coordinate. */
  @Override
  public void setCoordinates(DirectPosition[] coordinate) {
    // Stores the caller's array itself, so later changes to it show through this record.
    m_coordinates = coordinate;
  }

  /** set the sac code for the record. Pass in null if no sac or unknown sac. */
  @Override
  public void setSac(String sac) {
    m_sac = sac;
  }

  public AdditionalFields getAdditionalFields() {
    return this.m_additionalFields;
  }

  public void setAdditionalFields(AdditionalFields add) {
    this.m_additionalFields = add;
  }

  @Override
  public DirectPosition[] getCoordinates() {
    return m_coordinates;
  }

  @Override
  public int getOddEvenType() {
    return m_oddEvenType;
  }

  @Override
  public void setOddEvenType(int oddEvenType) {
    m_oddEvenType = oddEvenType;
  }

  @Override
  public int getStreetSide() {
    return m_side;
  }

  @Override
  public void setStreetSide(int side) {
    m_side = side;
  }

}
