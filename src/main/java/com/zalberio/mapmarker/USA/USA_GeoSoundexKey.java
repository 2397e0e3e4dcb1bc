package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

  /**
   * Use this class to create a key for the static geocoder soundex
   * index.  Note that this class is only intended for use with the static geocoder, and
   * that the user must know what they are doing.  This cannot be used for retrieving 
   * the soundex splits of a single file, nor is it recommended that a user use the class with
   * the static static geocoder.  
   * <br><br>
   * The <code>ISoundexKey</code> interface is implemented to allow a user to use the instance of the class
   * as a shared hash key in <code>MMHashtable</code>.  In order to reduce the number of slots 
   * in the main address array, the soundex string is aliased to a numeric value that makes up
   * part of the key in the main array.  Hence, it is required that
   * soundex indices must now be assigned a numeric ID.  To ensure a well-distributed hash, the
   * hash code() of this class must reflect the ID.  
   * 
   */
  public class USA_GeoSoundexKey implements ISoundexKey
  {
  	private String m_state;
  	private MiSoundexKey m_soundex;

    /**
     * Empty constructor needed for deserialization at certain points in the framework
     */
    public USA_GeoSoundexKey()
    {
    	m_state = null;
    	m_soundex = null;
    }
    
    /** 
     *  Constructor with the state and an instance of the <code>MiSoundexKey</code> class.
     *  <br><br>
     * @param state the state on which to filter during a soundex split lookup
     * 
     * @param soundex the soundex class instance containing the soundex string and numerical id
     */
    public USA_GeoSoundexKey(String state, MiSoundexKey soundex)
    {
    	m_state = state;
    	m_soundex = soundex;
    }

    /**
     * Returns the state of this key.
     * 
     * @return the state
     */
    public String getState()
    {
    	return m_state;
    }

    public MiSoundexKey getSoundexKey()
    {
    	return m_soundex;
    }

    public void write(DataOutput out) throws IOException
    {
    	// The field order here (state, then soundex) must match the order in read(), or stored
    	// keys will not load back.
    	out.writeUTF(m_state);
    	m_soundex.write(out);
    }
    
    public void read(DataInput in) throws IOException
    {
    	// This reads in the same order write() used. It replaces both fields, building a fresh
    	// MiSoundexKey to read into.
    	m_state = in.readUTF();
    	m_soundex = new MiSoundexKey();
    	m_soundex.read(in);
    }

    public int compareTo(Object o)
    {
    	USA_GeoSoundexKey key = (USA_GeoSoundexKey)o;
    	// Keys sort by state first, then by soundex within a state. Both fields must be set, so an
    	// instance made by the empty constructor must be read() before use.
    	if (m_state.equals(key.m_state))
    		return m_soundex.compareTo(key.m_soundex);
    	return m_state.compareTo(key.m_state);
    }
    
    public boolean equals(Object o)
    {
    	// Two keys are equal only when both state and soundex match.
    	USA_GeoSoundexKey key = (USA_GeoSoundexKey)o;
    	return (m_state.equals(key.m_state) && m_soundex.equals(key.m_soundex));
    }
    
    /**
     * Method which must return an integer value that represents a well-distributed hash value
     * of this class instance.  
     * <br><br>
     * The value returned
     * by this method is used as the reference to the soundex index. For maximum performance it is
     * recommended that this value be as unique as possible.
     * <br><br>
     * Note that because of this, the soundex index numerical id stored
     * in the main address file by the index creation tool must match the value returned by this method.  
     * <br><br>
     * @see com.zalberio.mapmarker.common.MiSoundexKey#getNumericValue
     */
    public int hashCode()
    {
    	// The state is left out of the hash, so the same soundex in different states gives the
    	// same hash. equals() then tells those keys apart by state.
    	return m_soundex.getNumericValue();
  	}
  }
