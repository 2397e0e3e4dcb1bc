package com.zalberio.geocode;

import com.zalberio.geocode.util.ConfigurationManager;

/**
 * Looks for a country name (an ISO3 code or one of the names in alternateCountryNames.json) at the
 * start or the end of an address line. When one is found, foundCountry is set, countryCode holds
 * the country's ISO3 code and remainder the line without the name.
 */
public class CountryTokenSplitter
{
	boolean foundCountry;
	String countryCode;
	String remainder;

	public CountryTokenSplitter(String line)
	{
		StringBuilder sb = new StringBuilder(line == null ? "" : line.trim());
		CountryNames names = ConfigurationManager.findCountryNameOnEndsOfString(sb);
		if (names != null)
		{
			foundCountry = true;
			countryCode = names.getPrimary();
		}
		remainder = sb.toString();
	}
}
