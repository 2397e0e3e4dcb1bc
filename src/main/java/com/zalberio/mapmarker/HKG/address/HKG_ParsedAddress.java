package com.zalberio.mapmarker.HKG.address;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed Chinese Hong Kong address, with the other ways its single line can be read as a
 * street (each the words of the street).
 */
public class HKG_ParsedAddress extends ParsedAddress {

	private final List<AddressWord[]> m_altParsings = new ArrayList<AddressWord[]>();

	public HKG_ParsedAddress(String country, String language) {
		super(country, language);
	}

	public List<AddressWord[]> getAltParsings() {
		return m_altParsings;
	}
}
