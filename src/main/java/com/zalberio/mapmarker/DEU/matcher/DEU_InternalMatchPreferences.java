/*
 * Wraps IMatchPreferences for German matching, passing them unchanged to the EMEA base class.
 */
package com.zalberio.mapmarker.DEU.matcher;

import com.zalberio.mapmarker.EMEA.matcher.EMEA_InternalMatchPreferences;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;

public class DEU_InternalMatchPreferences extends EMEA_InternalMatchPreferences{


	
	public DEU_InternalMatchPreferences(IMatchPreferences preferences) {
		super(preferences);
	}

}
