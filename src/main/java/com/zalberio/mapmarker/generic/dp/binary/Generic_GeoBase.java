package com.zalberio.mapmarker.generic.dp.binary;

import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Generic implementation of IGeoBase
 * 
 * 
 */
public class Generic_GeoBase implements IGeoBase {

    public final static String KEY_GEOBASE_FOR_AREA1 = "KEY_GEOBASE_FOR_AREA1";
    public final static String KEY_GEOBASE_FOR_AREA3 = "KEY_GEOBASE_FOR_AREA3";
    public final static String KEY_GEOBASE_FOR_AREA4 = "KEY_GEOBASE_FOR_AREA4";
    public final static String KEY_GEOBASE_USE_PROVINCE_SEARCH = "KEY_GEOBASE_USE_PROVINCE_SEARCH";
    public final static String KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID = "KEY_GEOBASE_FOR_GEOGRAPHIC_CENTROID";  
    public static final String KEY_GEOBASE_STRING_ONLY = "KEY_GEOBASE_STRING_ONLY";	
    public final static String KEY_GEOBASE_USE_THIS_TOWN = "key_geobase_use_this_town"; 
    public static final String KEY_STREETS_TO_REMOVE = "KEY_STREETS_TO_REMOVE";
    public static final String KEY_GEOBASE_FOR_POSTTOWN_ONLY = "KEY_GEOBASE_FOR_POSTTOWN_ONLY"; 
    public static final String KEY_IGNORE_NO_SAC_ERROR = "KEY_IGNORE_NO_SAC_ERROR"; 
    public static final String KEY_SAC_MUSTMATCH_GEO_AND_POSTAL = "KEY_SAC_MUSTMATCH_GEO_AND_POSTAL"; 
    
    public final static short KEY_GEOBASE_FLAG1 = 1;
    public final static short KEY_GEOBASE_FLAG2 = 2;
    public final static short KEY_GEOBASE_FLAG3 = 3;
    public final static short KEY_GEOBASE_FLAG4 = 4;



    private short m_flag;
	private MiSoundexKey m_key;

	/**
	 * Constructor
	 */
	public Generic_GeoBase() {
		// The key starts as null, so write() and compare() need a key set first.
		m_flag = 0;
		m_key = null;
	}

	/**
	 * Constructor
	 * 
	 * @param key
	 */
	public Generic_GeoBase(MiSoundexKey key) {
		m_flag = 0;
		m_key = key;
	}

	public Generic_GeoBase(MiSoundexKey key, short flag) {
		m_flag = flag;
		m_key = key;
	}

	/**
	 * read object from stream
	 */
	public void read(DataInput in) throws IOException {
		// flag
		m_flag = in.readShort();

		// soundex key
		m_key = new MiSoundexKey();
		// Stream layout is a two-byte flag followed by the soundex key; write() must keep the same
		// order.
		m_key.read(in);
	}

	/**
	 * Write this object to the output stream
	 */
	public void write(DataOutput out) throws IOException {
		// flag
		out.writeShort(m_flag);

		// soundex key
		m_key.write(out);
	}

	/**
	 * Create a new empty instance
	 */
	public IGeoBase newInstance() {
		return new Generic_GeoBase();
	}

	/**
	 * Create debug string
	 */
	public String toString() {
		// Returns null, not a string, while no key is set.
		if (m_key == null)
			return null;

		StringBuffer buf = new StringBuffer();

		buf.append("key=");
		buf.append(m_key.toString());

		buf.append("\n");

		buf.append("flag=");
		buf.append(m_flag);

		return buf.toString();
	}

	/**
	 * Calculate a hashcode for this instance
	 */
	public int hashCode() {
		int retValue = 0;

		if (m_key != null) {
			// The key's numeric value plus the flag, so key 100 with flag 2 hashes like key 101
			// with flag 1; equal objects still hash equally.
			retValue += m_key.getNumericValue();
		}

		retValue += m_flag;

		return retValue;
	}

	public short getFlag() {
		return m_flag;
	}

	public void setFlag(short flag) {
		m_flag = flag;
	}

	public MiSoundexKey getKey() {
		return m_key;
	}

	public void setKey(MiSoundexKey key) throws IndexOutOfBoundsException {
		m_key = key;
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;

		// The argument is cast without a type check, so it must be a Generic_GeoBase.
		if (m_flag != ((Generic_GeoBase) o).m_flag)
			return false;

		MiSoundexKey key = ((Generic_GeoBase) o).getKey();
		//this if prevents a NPE
		if(m_key==null)
        	return key==null;
        else
        	return m_key.equals(key);
	}
	
	/**
	 * Implement the comparator interface
	 * return -ve, 0, +ve if o1 <,==,> o2
	 * @param o1 First object to be compared
	 * @param o2 Second object to be compared
	 * @return an integer value as specified in comparator interface
	 */
	public int compare(Object o1, Object o2) {
		MiSoundexKey key1 = ((Generic_GeoBase) o1).getKey();
		short flag1 = ((Generic_GeoBase) o1).getFlag();
		MiSoundexKey key2 = ((Generic_GeoBase) o2).getKey();
		short flag2 = ((Generic_GeoBase) o2).getFlag();
		// Orders by key, then by flag; both keys must be non-null, and the short difference cannot
		// overflow an int.
		int c = key1.compareTo(key2);
		if (c == 0)
			return flag1 - flag2;
		else
			return c;
	}
	

	/**
	 * Implement the comparable interface by comparing the given object
	 * against this one
	 * @param o1 Object to be compared
	 * @return the result of compare(o1, this)
	 */
	public int compareTo(Object o1) {
		// Arguments go in as (o1, this), so the result is negative when o1 sorts before this
		// object.
		return this.compare(o1, this);
	}
	public Object clone() {
		// The copy shares the same key object; only the flag is copied by value.
		return new Generic_GeoBase(m_key, m_flag);
	}
	
}
