package com.zalberio.mapmarker.cgge.address;

import com.zalberio.midev.geometry.DirectPosition;

import java.util.Map;
import java.util.TreeMap;

/**
 * An address record as a raw data reader gives it to the data builder: its field values, its
 * SAC, its geometry, the side of the street and the parity of its house numbers
 * (0 none, 2 even, 3 odd, 4 both, 5 irregular).
 */
public abstract class RawAddress {

	private final Map<FieldType, AddressFieldValue> m_fields = new TreeMap<FieldType, AddressFieldValue>();

	public RawAddress() {
	}

	public RawAddress(RawAddress copy) {
		m_fields.putAll(copy.m_fields);
	}

	public AddressFieldValue getField(FieldType type) {
		return m_fields.get(type);
	}

	public void setField(FieldType type, AddressFieldValue value) {
		m_fields.put(type, value);
	}

	public Map<FieldType, AddressFieldValue> getFields() {
		return m_fields;
	}

	public abstract String getSac();

	public abstract void setSac(String sac);

	public abstract DirectPosition[] getCoordinates();

	public abstract void setCoordinates(DirectPosition[] coordinates);

	public abstract int getOddEvenType();

	public abstract void setOddEvenType(int oddEvenType);

	/** 0 both sides, 1 left, 2 right. */
	public abstract int getStreetSide();

	public abstract void setStreetSide(int side);
}
