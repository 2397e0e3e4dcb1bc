package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.USA_GeoSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * An implementation of the IGeoBase interface for USA.
 */

public class USA_GeoBase implements IGeoBase {

  private USA_GeoSoundexKey m_base;
  /**
   * City and state default to empty strings. They are never written or read, and they take no part
   * in equals, compareTo or hashCode.
   */
  private String            m_CityName = "";
  private String            m_State    = "";
  
  public USA_GeoBase(USA_GeoSoundexKey base){
    m_base = base;
  }

  USA_GeoBase(){
      m_base = new USA_GeoSoundexKey();
  }

  public void setCityName(String city){
  	m_CityName = city;
  }
  public String getCityName(){
    return m_CityName;
  }
  public void setState(String state){
    m_State = state;
  }
  public String getState(){
    return m_State;
  }

  /** Writes the soundex key <code>base</code> to the output.
   */
  public void write(DataOutput output) throws IOException{
     m_base.write(output);
  }

  /** Reads the soundex key <code>base</code> from the input.
   */
  public void read(DataInput input) throws IOException{
  	m_base.read(input);
  }

  /** Create a new instance of USA_GeoBase.
   */
  public IGeoBase newInstance(){
     return new USA_GeoBase();
  }

  /** @return true if the two objects are equal
  * @see java.lang.Object#equals(java.lang.Object)
  */
  public boolean equals(Object obj)
  {
   // The cast is unchecked, so an object of another type throws ClassCastException, and null
   // throws NullPointerException instead of returning false.
   USA_GeoBase other = (USA_GeoBase)obj;

    return m_base.equals(other.m_base);
  }

    /**
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   * @throws ClassCastException if the object being compared is not a USA_GeoBase
   */
   public int compareTo(Object o)
   {
     USA_GeoBase other = (USA_GeoBase)o;
     return m_base.compareTo(other.m_base);
   }

   /**
    * This stays consistent with equals because both use only the soundex key.
    */
   public int hashCode() { return m_base.hashCode(); }
}
