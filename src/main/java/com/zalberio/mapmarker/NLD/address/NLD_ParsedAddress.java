package com.zalberio.mapmarker.NLD.address;

import com.zalberio.mapmarker.cgge.address.ParsedAddress;

/**
 * A parse of a Dutch address: whether it is a request by the six character post code (four
 * digits and two letters, the letters holding the extended post code), and that post code.
 */
public class NLD_ParsedAddress extends ParsedAddress {

	private boolean m_specialSixDigitPCRequest;
	private String m_extendedPcInput;

	public NLD_ParsedAddress(String country, String language) {
		super(country, language);
	}

	public boolean isSpecialSixDigitPCRequest() {
		return m_specialSixDigitPCRequest;
	}

	public void setSpecialSixDigitPCRequest(boolean specialSixDigitPCRequest) {
		m_specialSixDigitPCRequest = specialSixDigitPCRequest;
	}

	/** The six character post code of the input ("1012 LG"), or null. */
	public String getExtended_pc_input() {
		return m_extendedPcInput;
	}

	public void setExtended_pc_input(String extendedPcInput) {
		m_extendedPcInput = extendedPcInput;
	}
}
