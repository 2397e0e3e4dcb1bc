/*
 * Overrides the conversion of geocoding constraints into match preferences only to hand the
 * constraints and input address unchanged to MatchConstraintsConverter, so generic countries get
 * exactly the base behaviour.
 */
package com.zalberio.mapmarker.generic.matcher;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatchConstraintsConverter;

/** 
 * Converts geocoding constraints into match preferences for generic countries.
 */
public class GenericMatchConstraintsConverter extends MatchConstraintsConverter {

	@Override
	public IMatchPreferences repackageGeocodingConstraints(IConstraints inConstraints, Address inputAddress) {

	    return super.repackageGeocodingConstraints(inConstraints, inputAddress);
	}
	    
}
