package com.zalberio.mapmarker.cgge.dp;

/**
 * A data set (one dictionary) of a country: its name, the language of its names (null for the
 * country's default) and its number (1 based) among the country's dictionaries.
 */
public class DataSetInfo {

	private final String m_name;
	private final String m_language;
	private final int m_number;
	private final DataSetMetaData m_metaData = new DataSetMetaData();
	private int m_geocodeType;

	public DataSetInfo(String name, String language, int number) {
		m_name = name;
		m_language = language;
		m_number = number;
	}

	public String getName() {
		return m_name;
	}

	public String getLanguage() {
		return m_language;
	}

	public int getNumber() {
		return m_number;
	}

	/** 1 for a data set of streets (its records name streets), 0 for one of places only. */
	public int getGeocodeType() {
		return m_geocodeType;
	}

	public void setGeocodeType(int geocodeType) {
		m_geocodeType = geocodeType;
	}

	public DataSetMetaData getMetaData() {
		return m_metaData;
	}
}
