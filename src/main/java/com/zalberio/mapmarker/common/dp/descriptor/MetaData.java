package com.zalberio.mapmarker.common.dp.descriptor;

import java.io.File;
import java.util.List;

/**
 * The descriptor of one dictionary: where it is, the countries it covers and its (encrypted)
 * product code, as its dictionarydesc.properties gives them.
 */
public class MetaData {

	private final File m_location;
	private final List<String> m_countries;
	private final String m_productCode;

	public MetaData(File location, List<String> countries, String productCode) {
		m_location = location;
		m_countries = countries;
		m_productCode = productCode;
	}

	public File getLocation() {
		return m_location;
	}

	public List<String> getCountries() {
		return m_countries;
	}

	public String getProductCode() {
		return m_productCode;
	}
}
