package com.zalberio.mapmarker.CZE.address;

import com.zalberio.mapmarker.cgge.address.AddressNumber;

/**
 * A Czech house number as the CZE matcher builds it from a candidate: the house number
 * (CIS_DOM), the orientation number (CIS_OR) and its letter (PIS_OR, the second suffix), and
 * which of them the input matched exactly.
 */
public class CZE_AddressNumber extends AddressNumber {

	private boolean m_cisDomExactlyMatched;
	private boolean m_cisOrExactlyMatched;
	private boolean m_pisOrExactlyMatched;

	public CZE_AddressNumber() {
		super(0);
	}

	public boolean isCISDOMExactlyMatched() {
		return m_cisDomExactlyMatched;
	}

	public void setCISDOMExactlyMatched(boolean matched) {
		m_cisDomExactlyMatched = matched;
	}

	public boolean isCISORExactlyMatched() {
		return m_cisOrExactlyMatched;
	}

	public void setCISORExactlyMatched(boolean matched) {
		m_cisOrExactlyMatched = matched;
	}

	public boolean isPISORExactlyMatched() {
		return m_pisOrExactlyMatched;
	}

	public void setPISORExactlyMatched(boolean matched) {
		m_pisOrExactlyMatched = matched;
	}
}
