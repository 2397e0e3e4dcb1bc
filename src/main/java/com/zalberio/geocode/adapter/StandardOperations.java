package com.zalberio.geocode.adapter;

/**
 * <p>
 * This interface represents the standard operations that are available from geocoders.
 * </p>
 */
interface StandardOperations {

}
