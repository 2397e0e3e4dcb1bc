package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.MiSoundexKey;

/**
 * A class to define the layout of a MiSoundex geography base which implements the IGeoBase interface. 
 */
public class MiSoundexGeoBase extends MiSoundexKey implements IGeoBase
{
	/**
	 * Constructor.
	 */
	public MiSoundexGeoBase()
	{
		super();
	}
	
	/**
	 * Constructor. Create a MiSoundexGeoBase object from a MiSoundex Key.
	 * 
	 * @param key A MiSoundexKey object
	 */
	public MiSoundexGeoBase(MiSoundexKey key) 
	{
		super();
		// Only the first character and the numeric value are taken from the key.
		setFirstChar(key.getFirstChar());
		setNumericValue(key.getNumericValue());
	}

	/**
     * Create a new instance of MiSoundexGeoBase.
     */
	public IGeoBase newInstance() 
	{
		return new MiSoundexGeoBase();
	}
	/**
     * Convert to a string
     */		
	public String toString()
	{
		return super.toString();
	}

	 public int hashCode() {
			// Only the numeric value is hashed, so bases differing in first character share a
			// hash.
			return this.getNumericValue();
		}
}
