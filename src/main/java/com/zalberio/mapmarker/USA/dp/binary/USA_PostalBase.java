package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.IPostalBase;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * <p>
 * Implementiation of IPostalBase which provides a postal base interface 
 * to fetch data and indices by country specifc postal code.</p>
 */
public class USA_PostalBase implements IPostalBase
{
  private int m_postalBase; //postalbase value

  /**
   * Constructor
   */
  public USA_PostalBase(int postalBase)
  {
    m_postalBase=postalBase;
  }

  /**
   * Constructor
   */
  public USA_PostalBase()
  {
    // -1 is a placeholder until read fills the base, as for instances made by newInstance.
    m_postalBase = -1;  //default
  }


  /**
   * Get the postalBase
   * @return int postalBase
   */
  public int getBase()
  {
    return m_postalBase;
  }

  /**
   * write this postal base to binary, an integer
   */
  public void write(DataOutput dos) throws IOException
  {
    // The base is written as 4 bytes, high byte first. read must consume exactly the same layout.
    dos.writeInt(m_postalBase);
  }

  /**
   * read the data to this base.
   */
  public void read(DataInput dis)
  throws IOException
  {
    m_postalBase = dis.readInt();
  }

  /**
   * New instance of this base.
   */
  public IPostalBase newInstance()
  {
    return new USA_PostalBase();
  }

  /**
   * Compare equality of this base to another
   */
  public boolean equals(Object obj)
  {
    // Only another USA_PostalBase can be compared. Any other type throws ClassCastException, and
    // null throws NullPointerException.
    USA_PostalBase pb=(USA_PostalBase)obj;
    return (this.m_postalBase == pb.m_postalBase);
  }

  /**
   * @return a positive/0-value/negative value respectively if
   * this base is greater than/equal to/less than obj.
   */
  public int compareTo(Object obj)
  {
    USA_PostalBase pb=(USA_PostalBase)obj;
    // The sign of the difference orders the bases. Example: 10001 against 10002 gives -1.
    return (this.m_postalBase - pb.m_postalBase);
  }

  /**
   * USA Specific.  Witall the index formats defined for
   * MapMarker java, this does not matter.
   */
  public int hashCode()
  {
    // Equal bases always give equal hashes, which keeps this consistent with equals. Example:
    // 10025 hashes to 25.
    return m_postalBase % 100;
  }

}
