/*
 * Turns geocoding constraint flags and the input address into match preferences by passing both
 * straight to the inherited core converter, with nothing added for this region.
 */
package com.zalberio.mapmarker.EMEA.matcher;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatchConstraintsConverter;

/**
 * EMEA MatchConstraintsConverter.
 */
public class EMEA_MatchConstraintsConverter extends MatchConstraintsConverter {
	 
	/**
	 * Convert Geocoding Preference Flags Into Match Preferences.
	 */
	public IMatchPreferences repackageGeocodingConstraints(IConstraints preferences, Address inputAddress) {
		// The inherited result is returned unchanged.
		return super.repackageGeocodingConstraints(preferences, inputAddress);
	}

}
