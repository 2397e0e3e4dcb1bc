package com.zalberio.mapmarker.USA.dp.binary;

/**
 * A last line record of a USA source: its key, state, city name and city abbreviation.
 */
public interface ILastLineRecord
{
	void setLastLineKey(String lastLineKey);

	String getLastLineKey();

	void setState(String state);

	String getState();

	void setCityName(String cityName);

	String getCityName();

	void setCityAbbr(String cityAbbr);

	String getCityAbbr();
}
