/*
 * Builds internal match preferences through the EMEA conversion and sets an exact address-number
 * match when either must-match-address-number or must-match-input is set. It then returns the
 * result wrapped as DEU preferences.
 */
package com.zalberio.mapmarker.DEU.matcher;

import com.zalberio.mapmarker.EMEA.matcher.EMEA_MatchConstraintsConverter;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;

public class DEU_MatchConstraintsConverter extends EMEA_MatchConstraintsConverter {
	public IMatchPreferences repackageGeocodingConstraints(IConstraints preferences,Address inputAddress){
		IMatchPreferences internal = super.repackageGeocodingConstraints(preferences,inputAddress);
		if(preferences.isMustMatchAddressNumber() || preferences.isMustMatchInput()){
			internal.setExactMatchAddressNumber();
		}
		return new DEU_InternalMatchPreferences(internal);
	}

}
