package com.zalberio.mapmarker.ESP.address;

import com.zalberio.mapmarker.cgge.address.ParsedAddress;

/**
 * A parsed Spanish address, with the two-digit province prefix of its post code.
 */
public class ESP_ParsedAddress extends ParsedAddress {

	private String m_twoDigitPostcode;

	public ESP_ParsedAddress(String country, String language) {
		super(country, language);
	}

	public void setTwoDigitPostcode(String twoDigitPostcode) {
		m_twoDigitPostcode = twoDigitPostcode;
	}
}
