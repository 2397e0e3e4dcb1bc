/*
 * Copies USA-specific request parameters into the geocode constraints as custom strings. Each of
 * eight element names is looked up in the request, and its value is set only when non-empty. An
 * absent or blank parameter therefore leaves whatever the constraints already hold. Values are
 * passed through as raw strings without parsing.
 */
package com.zalberio.mapmarker.USA.server;

import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.server.ICountryParametersHandler;
import com.zalberio.mapmarker.server.RequestParameters;
import com.zalberio.mapmarker.utils.StringUtilities;

public class USA_ParametersHandler implements ICountryParametersHandler {
	


	// Element names
	static final String EXPANDED_RADIUS = "EXPRADIUS";
	static final String EXPANDED_LIMIT_TO_STATE = "EXPSTATE";
	static final String SEARCH_LEVEL = "SEARCHLEVEL";	
	static final String DPV = "DPV";
	static final String LACS_LINK = "LACSLINK";
	static final String SUITE_LINK = "SUITELINK";
	static final String WIDE_SEARCH = "WIDESEARCH";
	static final String ZIP_OVER_CITY = "ZIPOVERCITY";
	
	public USA_ParametersHandler() {

	}

	//Overriding implementation of method from ICountryParametersHandler
	public void applyCountryParameters(RequestParameters params, Address address, IGeocodeConstraints constraints) {

		String searchLevel = params.get(SEARCH_LEVEL);
		if (! StringUtilities.isEmpty(searchLevel)) {
			// For example, SEARCHLEVEL=2 sets KEY_SEARCH_LEVEL to "2", while SEARCHLEVEL= with no
			// value sets nothing.
			constraints.setCustomString("KEY_SEARCH_LEVEL", searchLevel);
		}
		String expandedLimitToState = params.get(EXPANDED_LIMIT_TO_STATE);
		if (! StringUtilities.isEmpty(expandedLimitToState)) {
			constraints.setCustomString("KEY_EXPANDED_SEARCH_LIMIT_TO_STATE", expandedLimitToState);
		}
		String expandedRadius = params.get( EXPANDED_RADIUS );
		if (! StringUtilities.isEmpty(expandedRadius)) {
			constraints.setCustomString("KEY_EXPANDED_SEARCH_RADIUS", expandedRadius);
		}
		
		String dpv = params.get( DPV );
		if (! StringUtilities.isEmpty(dpv)) {
			// DPV is stored under the CASS-prefixed key, not its element name.
			constraints.setCustomString("KEY_CASS_DPV", dpv);
		}
		String lacslink = params.get( LACS_LINK );
		if (! StringUtilities.isEmpty(lacslink)) {
			// LACSLINK, SUITELINK and ZIPOVERCITY reuse their element names as keys.
			constraints.setCustomString(LACS_LINK, lacslink);
		}
		String suitelink = params.get( SUITE_LINK );
		if (! StringUtilities.isEmpty(suitelink)) {
			constraints.setCustomString(SUITE_LINK, suitelink);
		}
		String widesearch = params.get( WIDE_SEARCH );
		if (! StringUtilities.isEmpty(widesearch)) {
			// Stored under "WIDE_SEARCH" with an underscore, not the element name "WIDESEARCH", so
			// readers of the constraints must use this exact key.
			constraints.setCustomString("WIDE_SEARCH", widesearch);
		}
		String zipovercity = params.get( ZIP_OVER_CITY );
		if (! StringUtilities.isEmpty(zipovercity)) {
			constraints.setCustomString(ZIP_OVER_CITY, zipovercity);
		}
	}

}
