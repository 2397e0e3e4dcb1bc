/*
 * Implements the zip code counter with a method that records nothing.
 */
package com.zalberio.mapmarker.USA.dp.USPS;

public class NoOpDistinctZipCodeCounter implements IDistinctZipCodeCounter {
	@Override
	public void countZipCode(String zipCode) {
		// Does nothing
	}
}
