package com.zalberio.mapmarker.USA.dp.USPS;

/**
 * Counts the distinct US zipcodes used in geocoding.
 */
public interface IDistinctZipCodeCounter {
	/**
	 * Count a zip code if it has not been counted before.
	 * @param zipCode the 5 digit zip code to be counted.
	 */
	void countZipCode(String zipCode);
}
