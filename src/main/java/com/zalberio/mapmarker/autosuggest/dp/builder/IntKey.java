/*
 * Wraps an int as a disk-tree key that is stored as a single int through the data streams. Keys
 * sort, hash and compare equal by that value, and getNewInstance gives a blank key for read to
 * fill.
 */
package com.zalberio.mapmarker.autosuggest.dp.builder;

import com.zalberio.mapmarker.cgge.utils.index.IDiskTreeKey;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataOutput;
import com.zalberio.mapmarker.cgge.utils.io.IDataItem;

import java.io.IOException;

public class IntKey implements IDiskTreeKey, Comparable<IDiskTreeKey>{

	private int m_key;
	
	IntKey(int key) {
		m_key = key;
	}
	
	public int value() {
		return m_key;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends IDataItem> T getNewInstance() {		
		// Starts at zero; read overwrites the value, so callers must ask for a type that IntKey
		// fits.
		return (T) new IntKey(0);
	}

	@Override
	public void read(ICGGEDataInput in) throws IOException {
		m_key = in.readInt();
	}

	@Override
	public void write(ICGGEDataOutput out) throws IOException {
		out.writeInt(m_key);
		
	}

	@Override
	public int compareTo(IDiskTreeKey other) {
		// Casts other to IntKey, so a key of any other IDiskTreeKey type throws
		// ClassCastException.
		return m_key - ((IntKey)other).m_key;
	}
	
	@Override
	public int hashCode() {
		return m_key;
	}
	
	@Override
	public boolean equals(Object obj) {
		return obj instanceof IntKey && m_key == ((IntKey)obj).m_key;
	}

}
