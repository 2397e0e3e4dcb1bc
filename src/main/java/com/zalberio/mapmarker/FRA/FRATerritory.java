package com.zalberio.mapmarker.FRA;

/**
 * Core interface for Territories
 */
public interface FRATerritory {
    /**
     * Gets the country of the implementing territory
     *
     * @return the country code
     */
    String getCountry();
}
